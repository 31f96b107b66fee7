/*
 * Forwards each mouse release on the button it listens to to MainFrame.openTradingWindow, passing
 * the event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TradingButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    TradingButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openTradingWindow(mouseevent);
    }
}
