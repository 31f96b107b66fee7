import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$2 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$2(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openDataMenu(mouseevent);
    }
}
