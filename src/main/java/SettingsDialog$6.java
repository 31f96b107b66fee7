import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SettingsDialog$6 extends MouseAdapter {
    final SettingsDialog settingsDialog;

    SettingsDialog$6(SettingsDialog settingsdialog) {
        settingsDialog = settingsdialog;
    }

    public void mouseReleased(MouseEvent mouseevent) {
        settingsDialog.onProxySettingsClicked(mouseevent);
    }
}
