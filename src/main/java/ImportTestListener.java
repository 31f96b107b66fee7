import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts only on mouse release, passing the event to the dialog's testLoad.
 */
final class ImportTestListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    ImportTestListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.testLoad(event);
    }
}
