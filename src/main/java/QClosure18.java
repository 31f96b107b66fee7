import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure18 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure18(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mousePressed(MouseEvent mouseevent) {
        frame.openChartForCode(mouseevent);
    }
}
