import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TradeGamePanel$4 extends MouseAdapter {
    final TradeGamePanel tradeGamePanel;

    TradeGamePanel$4(TradeGamePanel tradegamepanel) {
        tradeGamePanel = tradegamepanel;
    }

    public void mousePressed(MouseEvent mouseevent) {
        tradeGamePanel.oth_mouseEntered(mouseevent);
    }
}
