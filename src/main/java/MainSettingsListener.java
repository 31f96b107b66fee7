import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainSettingsListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    MainSettingsListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.updateData(event);
    }
}
