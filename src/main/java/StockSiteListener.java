import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards button releases to applyStockFormat, which checks the release landed on the button.
 */
final class StockSiteListener extends MouseAdapter {

    final AutoSetupDialog dialog;

    StockSiteListener(AutoSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.applyStockFormat(event);
    }
}
