import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts only on mouse release, passing the event to the dialog's cancel.
 */
final class ImportCancelListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    ImportCancelListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.cancel(event);
    }
}
