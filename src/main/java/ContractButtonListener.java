/*
 * Forwards each mouse release on the button it listens to to MainFrame.showContractMenu, passing
 * the event unchanged.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ContractButtonListener extends MouseAdapter {
    final MainFrame mainFrame;

    ContractButtonListener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.showContractMenu(mouseevent);
    }
}
