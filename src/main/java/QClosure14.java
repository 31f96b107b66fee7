import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure14 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure14(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mousePressed(MouseEvent mouseevent) {
        frame.openScreeningDetail(mouseevent);
    }
}
