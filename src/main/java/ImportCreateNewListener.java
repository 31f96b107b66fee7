import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts only on mouse release, passing the event to the dialog's createNew.
 */
final class ImportCreateNewListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    ImportCreateNewListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.createNew(event);
    }
}
