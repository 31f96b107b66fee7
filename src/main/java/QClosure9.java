import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure9 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure9(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onCsvClicked(mouseevent);
    }
}
