import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QClosure3 extends MouseAdapter {
    final ScreeningFrame frame;

    QClosure3(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        frame.onSettingsButtonClicked(mouseevent);
    }
}
