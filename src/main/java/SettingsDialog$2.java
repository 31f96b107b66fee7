import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SettingsDialog$2 extends MouseAdapter {
    final SettingsDialog settingsDialog;

    SettingsDialog$2(SettingsDialog settingsdialog) {
        settingsDialog = settingsdialog;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        settingsDialog.onOkClicked(mouseevent);
    }
}
