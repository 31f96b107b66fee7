import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$11 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$11(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openPortfolioWindow(mouseevent);
    }
}
