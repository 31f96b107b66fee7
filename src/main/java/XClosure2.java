import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class XClosure2 extends MouseAdapter {
    final PortfolioFrame frame;

    XClosure2(PortfolioFrame portfolioframe) {
        frame = portfolioframe;
    }

    public void mousePressed(MouseEvent mouseevent) {
        frame.handleMouse(mouseevent);
    }
}
