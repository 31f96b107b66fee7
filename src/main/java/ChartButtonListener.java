/*
 * Forwards each mouse release on the button it listens to to MainFrame.openChartWindow, passing
 * the event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ChartButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    ChartButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openChartWindow(mouseevent);
    }
}
