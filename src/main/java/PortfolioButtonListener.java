import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PortfolioButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    PortfolioButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openPortfolioWindow(mouseevent);
    }
}
