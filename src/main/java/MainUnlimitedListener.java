import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainUnlimitedListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    MainUnlimitedListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.cancel(event);
    }
}
