import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SettingsDialog$4 extends MouseAdapter {
    final SettingsDialog settingsDialog;

    SettingsDialog$4(SettingsDialog settingsdialog) {
        settingsDialog = settingsdialog;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        settingsDialog.onStartDateClicked(mouseevent);
    }
}
