import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts only on mouse release, passing the event to the dialog's updateData.
 */
final class ImportUpdateListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    ImportUpdateListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.updateData(event);
    }
}
