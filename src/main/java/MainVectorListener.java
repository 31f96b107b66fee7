import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MainVectorListener extends MouseAdapter {

    final ExternalImportDialog dialog;

    MainVectorListener(ExternalImportDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.testLoad(event);
    }
}
