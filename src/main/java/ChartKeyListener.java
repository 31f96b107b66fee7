/*
 * Forwards every key press unchanged to handleKey on the ChartPanel given at construction; other
 * key events do nothing.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ChartKeyListener extends KeyAdapter {
    final ChartPanel panel;

    ChartKeyListener(ChartPanel chartpanel) {
      panel = chartpanel;
    }

    public void keyPressed(KeyEvent keyevent) {
      panel.handleKey(keyevent);
    }
  }
