/*
 * Opens help/help.html, resolved against the working directory, in a 400x400 HelpFrame at (300,
 * 300), either on its own through main or from openHelp; any failure shows a message and ends the
 * whole process.
 */
import java.io.File;

import javax.swing.JOptionPane;

class HelpLauncher {
  // コンストラクタ
  HelpLauncher() {
  }

  // ヘルプだけを起動する
  public static void main(String[] args) {
    openHelp(args);
  }

  // ヘルプを開く
  public static void openHelp(String[] args) {
    // ヘルプ表示
    File help = new File("help" + File.separator + "help.html");
    try {
      HelpFrame frame = new HelpFrame(help.toURL());
      frame.setLocation(300, 300);
      frame.setSize(400, 400);
      frame.show();
    }
    catch(Exception e) {
      JOptionPane.showMessageDialog(null, "ページが開けません");
      System.exit(0);
    }
  }
}
