import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure5 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure5(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onSimulationListClicked(mouseevent);
    }
}
