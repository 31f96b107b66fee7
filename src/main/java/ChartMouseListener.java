/*
 * Sends mouse presses to the panel's onMousePressed and mouse releases to its scrollByMouse;
 * clicks, enter and exit events do nothing here.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ChartMouseListener extends MouseAdapter {
    final ChartPanel panel;

    ChartMouseListener(ChartPanel chartpanel) {
      panel = chartpanel;
    }

    public void mousePressed(MouseEvent mouseevent) {
      panel.onMousePressed(mouseevent);
    }

    public void mouseReleased(MouseEvent mouseevent) {
      panel.scrollByMouse(mouseevent);
    }
  }
