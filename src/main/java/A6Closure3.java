import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class A6Closure3 extends MouseMotionAdapter {
    final ChartPanel panel;

    A6Closure3(ChartPanel chartpanel) {
      panel = chartpanel;
    }

    public void mouseDragged(MouseEvent mouseevent) {
      panel.beginDrag(mouseevent);
    }

    public void mouseMoved(MouseEvent mouseevent) {
      panel.onMouseMoved(mouseevent);
    }
  }
