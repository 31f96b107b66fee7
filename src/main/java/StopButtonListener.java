/*
 * Forwards each mouse release on the button it listens to to MainFrame.stopBackgroundWork, passing
 * the event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StopButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    StopButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.stopBackgroundWork(mouseevent);
    }
}
