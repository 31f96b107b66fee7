import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure8 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure8(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCopyClicked(mouseevent);
    }
}
