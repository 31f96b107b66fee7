import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainDataGetListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    MainDataGetListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.createNew(event);
    }
}
