import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure16 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure16(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mousePressed(MouseEvent mouseevent) {
        frame.openSimulationDetail(mouseevent);
    }
}
