import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards button releases to applyUnlimitedFormat, which checks the release landed on the button.
 */
final class UnlimitedSiteListener extends MouseAdapter {

    final AutoSetupDialog dialog;

    UnlimitedSiteListener(AutoSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.applyUnlimitedFormat(event);
    }
}
