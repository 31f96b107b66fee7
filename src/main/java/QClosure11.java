import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure11 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure11(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCsvClicked(mouseevent);
    }
}
