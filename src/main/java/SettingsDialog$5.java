import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SettingsDialog$5 extends MouseAdapter {
    final SettingsDialog settingsDialog;

    SettingsDialog$5(SettingsDialog settingsdialog) {
        settingsDialog = settingsdialog;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        settingsDialog.onDataSourceClicked(mouseevent);
    }
}
