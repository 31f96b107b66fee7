/*
 * Forwards each mouse release on the button it listens to to MainFrame.openSimulationWindow1,
 * passing the event unchanged, with no other handling.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SimulationButton1Listener extends MouseAdapter {
    final MainFrame mainFrame;

    SimulationButton1Listener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSimulationWindow1(mouseevent);
    }
}
