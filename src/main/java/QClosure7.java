import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure7 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure7(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCsvClicked(mouseevent);
    }
}
