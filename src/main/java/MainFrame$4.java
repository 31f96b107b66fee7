import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$4 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$4(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openScreeningWindow(mouseevent);
    }
}
