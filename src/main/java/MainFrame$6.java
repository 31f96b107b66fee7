import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$6 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$6(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSimulationWindow2(mouseevent);
    }
}
