/*
 * Forwards each mouse release on the button it listens to to MainFrame.openSimulationWindow3,
 * passing the event unchanged, with no other handling.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SimulationButton3Listener extends MouseAdapter {
    final MainFrame mainFrame;

    SimulationButton3Listener(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSimulationWindow3(mouseevent);
    }
}
