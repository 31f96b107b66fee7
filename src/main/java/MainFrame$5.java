import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$5 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$5(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSimulationWindow1(mouseevent);
    }
}
