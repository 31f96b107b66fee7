import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$3 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$3(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openTradingWindow(mouseevent);
    }
}
