import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure10 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure10(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCopyClicked(mouseevent);
    }
}
