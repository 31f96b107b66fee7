import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class QClosure19 extends KeyAdapter {
    final ScreeningFrame frame;

    QClosure19(ScreeningFrame frame) {
        this.frame = frame;
    }

    public void keyPressed(KeyEvent keyevent) {
        frame.onChartKey(keyevent);
    }
}
