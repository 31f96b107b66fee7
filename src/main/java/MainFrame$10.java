import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$10 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$10(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.showHelpMenu(mouseevent);
    }
}
