import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure4 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure4(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onSettingsButtonClicked(mouseevent);
    }
}
