import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure6 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure6(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCopyClicked(mouseevent);
    }
}
