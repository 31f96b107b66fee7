import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TradeGamePanel$3 extends MouseAdapter {
    final TradeGamePanel tradeGamePanel;

    TradeGamePanel$3(TradeGamePanel tradegamepanel) {
        tradeGamePanel = tradegamepanel;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        tradeGamePanel.sett_mouseEntered(mouseevent);
    }
}
