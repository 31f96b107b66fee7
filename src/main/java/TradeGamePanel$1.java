import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TradeGamePanel$1 extends MouseAdapter {
    final TradeGamePanel tradeGamePanel;

    TradeGamePanel$1(TradeGamePanel tradegamepanel) {
        tradeGamePanel = tradegamepanel;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        tradeGamePanel.trans_mouseEntered(mouseevent);
    }
}
