import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainStockListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    MainStockListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.browseFiles(event);
    }
}
