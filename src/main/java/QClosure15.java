import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class QClosure15 extends KeyAdapter {
    final ScreeningFrame frame;

    QClosure15(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void keyPressed(KeyEvent keyevent) {
        frame.onScreeningKey(keyevent);
    }
}
