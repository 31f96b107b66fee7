import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

final class XClosure4 extends DefaultCellEditor {
    final PortfolioFrame frame;

    XClosure4(PortfolioFrame portfolioframe, JComboBox jcombobox) {
        super(jcombobox);
        frame = portfolioframe;
    }

    public Object getCellEditorValue() {
        return ((JComboBox) getComponent()).getSelectedItem();
    }

    public int getClickCountToStart() {
        return 0;
    }
}
