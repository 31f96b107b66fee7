import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TradeGamePanel$2 extends MouseAdapter {
    final TradeGamePanel tradeGamePanel;

    TradeGamePanel$2(TradeGamePanel tradegamepanel) {
        tradeGamePanel = tradegamepanel;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        tradeGamePanel.adv_mouseEntered(mouseevent);
    }
}
