import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class XClosure3 extends KeyAdapter {
    final PortfolioFrame frame;

    XClosure3(PortfolioFrame portfolioframe) {
        frame = portfolioframe;
    }

    public void keyPressed(KeyEvent keyevent) {
        frame.handleKey(keyevent);
    }
}
