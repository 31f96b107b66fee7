import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SettingsDialog$3 extends MouseAdapter {
    final SettingsDialog settingsDialog;

    SettingsDialog$3(SettingsDialog settingsdialog) {
        settingsDialog = settingsdialog;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        settingsDialog.onCancelClicked(mouseevent);
    }
}
