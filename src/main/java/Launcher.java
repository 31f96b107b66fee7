import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

// 起動: PROXY設定 (proxypara/proxyjava.txt) をシステムプロパティに入れてからサービスを開始する
class Launcher {

    public static void main(String[] args) {
        // The path is relative to the working directory. A missing file means no proxy settings
        // and no warning.
        File file = new File("proxypara" + File.separator + "proxyjava.txt");
        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                Properties proxy = new Properties();
                proxy.load(in);
                // proxySet=false は PROXY を使わない (proxyHost を入れると Java はそれを使う)
                if (Boolean.parseBoolean(proxy.getProperty("proxySet"))) {
                    // Every key in the file is copied into the system properties, not only the
                    // proxy keys.
                    System.getProperties().putAll(proxy);
                }
            } catch (IOException e) {
                // After this warning, startup still continues without proxy settings.
                JOptionPane.showMessageDialog(null, "PROXY設定が読めません: " + e.getMessage(), "警告", JOptionPane.WARNING_MESSAGE);
            }
        }
        new UpdateChecker().initialize();
    }
}
