/*
 * Forwards each mouse release on the button it listens to to MainFrame.openSettingsWindow, passing
 * the event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SettingsButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    SettingsButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSettingsWindow(mouseevent);
    }
}
