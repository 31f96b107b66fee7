import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$8 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$8(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openSettingsWindow(mouseevent);
    }
}
