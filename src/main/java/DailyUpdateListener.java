import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards button releases to applyDailyFormat, which checks the release landed on the button.
 */
final class DailyUpdateListener extends MouseAdapter {

    final AutoSetupDialog dialog;

    DailyUpdateListener(AutoSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.applyDailyFormat(event);
    }
}
