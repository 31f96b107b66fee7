import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class A6Closure2 extends MouseAdapter {
    final ChartPanel panel;

    A6Closure2(ChartPanel chartpanel) {
      panel = chartpanel;
    }

    public void mousePressed(MouseEvent mouseevent) {
      panel.onMousePressed(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
      panel.scrollByMouse(mouseevent);
    }
  }
