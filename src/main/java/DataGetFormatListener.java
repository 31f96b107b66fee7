import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards button releases to applyDataGetFormat, which checks the release landed on the button.
 */
final class DataGetFormatListener extends MouseAdapter {

    final AutoSetupDialog dialog;

    DataGetFormatListener(AutoSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.applyDataGetFormat(event);
    }
}
