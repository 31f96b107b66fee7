import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards button releases to applyVectorFormat, which checks the release landed on the button.
 */
final class VectorFormatListener extends MouseAdapter {

    final AutoSetupDialog dialog;

    VectorFormatListener(AutoSetupDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(MouseEvent event) {
        dialog.applyVectorFormat(event);
    }
}
