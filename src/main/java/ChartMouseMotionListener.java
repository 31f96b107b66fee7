/*
 * Relays each drag and each move event unchanged to the ChartPanel given at construction, through
 * onMouseDragged and onMouseMoved respectively.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class ChartMouseMotionListener extends MouseMotionAdapter {
    final ChartPanel panel;

    ChartMouseMotionListener(ChartPanel chartpanel) {
      panel = chartpanel;
    }

    public void mouseDragged(MouseEvent mouseevent) {
      panel.onMouseDragged(mouseevent);
    }

    public void mouseMoved(MouseEvent mouseevent) {
      panel.onMouseMoved(mouseevent);
    }
  }
