import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards button releases to autoDetectSettings, which checks the release landed on the button.
 */
final class AutoFetchListener extends MouseAdapter {

    final AutoSetupDialog dialog;

    AutoFetchListener(AutoSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.autoDetectSettings(event);
    }
}
