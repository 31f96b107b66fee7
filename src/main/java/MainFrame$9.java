import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$9 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$9(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.showContractMenu(mouseevent);
    }
}
