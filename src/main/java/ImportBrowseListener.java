import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts only on mouse release, passing the event to the dialog's browseFiles.
 */
final class ImportBrowseListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    ImportBrowseListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.browseFiles(event);
    }
}
