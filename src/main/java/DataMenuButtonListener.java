/*
 * Forwards each mouse release on the button it listens to to MainFrame.openDataMenu, passing the
 * event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DataMenuButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    DataMenuButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openDataMenu(mouseevent);
    }
}
