/*
 * Forwards each mouse release on the button it listens to to MainFrame.openScreeningWindow,
 * passing the event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ScreeningButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    ScreeningButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openScreeningWindow(mouseevent);
    }
}
