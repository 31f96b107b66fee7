import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class ProgressSplashWindow extends JWindow {

  JProgressBar progressBar;
  JLabel messageLabel, percentLabel, copyrightLabel;
  Color backgroundColor = new Color(0, 0, 119);
  String message;

  // コンストラクタ
  public ProgressSplashWindow(String message) {
    this.message = message;
    buildLayout();
  }

  // コンストラクタ (背景色を指定)
  public ProgressSplashWindow(String message, Color color) {
    this.backgroundColor = color;
    this.message = message;
    buildLayout();
  }

  // レイアウト
  void buildLayout() {
    // buildLayout must run before setProgress, since it creates the bar and the percent label.
    getContentPane().setLayout(new BorderLayout(5, 5));
    getContentPane().setSize(350, 100);
    getContentPane().setForeground(Color.black);

    messageLabel = new JLabel(message, JLabel.CENTER);
    messageLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
    messageLabel.setForeground(Color.white);
    messageLabel.setBackground(backgroundColor);
    messageLabel.setOpaque(true);

    percentLabel = new JLabel("%", JLabel.CENTER);
    percentLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
    percentLabel.setForeground(Color.black);

    copyrightLabel = new JLabel("Copyright Sample Corp", JLabel.RIGHT);
    copyrightLabel.setForeground(Color.white);
    copyrightLabel.setBackground(backgroundColor);
    copyrightLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
    copyrightLabel.setOpaque(true);

    progressBar = new JProgressBar();
    progressBar.setBounds(20, 100, 300, 10);

    progressBar.setMaximum(100);
    progressBar.setMinimum(0);

    getContentPane().add(messageLabel, BorderLayout.NORTH);
    getContentPane().add(percentLabel, BorderLayout.WEST);
    getContentPane().add(copyrightLabel, BorderLayout.SOUTH);
    getContentPane().add(progressBar, BorderLayout.CENTER);
  }

  // 進捗を設定
  void setProgress(float progress) {
    // A fraction is scaled and truncated, so 0.456 gives 45 and the label reads "45%".
    int val = (int) (progress * 100);
    progressBar.setValue(val);
    percentLabel.setText(val + "%");
  }

  /**
   * An empty override does not call super, so registered window listeners never receive this
   * window's events.
   */
  protected void processWindowEvent(WindowEvent ev) {
  }
  
  public void dispose() {
    // After dispose the fields are null, so setProgress must not be called again.
    this.progressBar = null;
    this.messageLabel = null;
    this.percentLabel = null;
    this.copyrightLabel = null;
    this.backgroundColor = null;
    this.message = null;
    super.dispose();
  }
}
