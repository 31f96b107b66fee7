import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$12 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$12(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.stopBackgroundWork(mouseevent);
    }
}
