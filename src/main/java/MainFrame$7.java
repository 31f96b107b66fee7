import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$7 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$7(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSimulationWindow3(mouseevent);
    }
}
