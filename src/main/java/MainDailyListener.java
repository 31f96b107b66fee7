import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainDailyListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    MainDailyListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.autoSetup(event);
    }
}
