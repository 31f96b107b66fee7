import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure13 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure13(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCalcClicked(mouseevent);
    }
}
