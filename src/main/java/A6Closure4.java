import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class A6Closure4 extends KeyAdapter {
    final ChartPanel panel;

    A6Closure4(ChartPanel chartpanel) {
      panel = chartpanel;
    }

    public void keyPressed(KeyEvent keyevent) {
      panel.handleKey(keyevent);
    }
  }
