import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure2 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure2(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onSettingsButtonClicked(mouseevent);
    }
}
