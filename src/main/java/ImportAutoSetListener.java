import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts only on mouse release, passing the event to the dialog's autoSetup.
 */
final class ImportAutoSetListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    ImportAutoSetListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.autoSetup(event);
    }
}
