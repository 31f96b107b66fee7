import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

final class XClosure extends JTable {
    final PortfolioFrame frame;

    XClosure(PortfolioFrame portfolioframe, Object aobj[][],
            Object aobj1[]) {
        super(aobj, aobj1);
        frame = portfolioframe;
    }

    public boolean isCellEditable(int i, int j) {
        if (i == 20)
            return false;
        return j == 0 || j >= 8 && j <= 11;
    }

    public void editingStopped(ChangeEvent changeevent) {
        try {
            super.editingStopped(changeevent);
            frame.onValueChanged(changeevent);
        } catch (Exception _ex) {
        }
    }
}
