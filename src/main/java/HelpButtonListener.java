/*
 * Forwards each mouse release on the button it listens to to MainFrame.showHelpMenu, passing the
 * event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HelpButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    HelpButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.showHelpMenu(mouseevent);
    }
}
