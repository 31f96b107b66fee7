import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure12 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure12(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onSimulationListClicked(mouseevent);
    }
}
