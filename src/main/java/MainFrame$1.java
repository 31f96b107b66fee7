import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainFrame$1 extends MouseAdapter {
    final MainFrame mainFrame;

    MainFrame$1(MainFrame mainframe) {
        mainFrame = mainframe;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        mainFrame.openChartWindow(mouseevent);
    }
}
