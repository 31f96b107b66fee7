import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class QClosure17 extends KeyAdapter {
    final ScreeningFrame frame;

    QClosure17(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void keyPressed(KeyEvent keyevent) {
        frame.onSimulationKey(keyevent);
    }
}
