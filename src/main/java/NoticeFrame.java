/*
 * Shows a notice as a small frame holding one button, and builds that UI on the Swing event
 * thread. A second thread started by the constructor disposes the frame after 60 seconds unless
 * the details were opened. Opening, by a click or by showImmediately, swaps the button for a
 * header, a close button and a read-only text area. The text comes from a serialized String in a
 * file. Closing by the button or the window sets closed, drops the component references and
 * disposes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class NoticeFrame extends JFrame implements Runnable {
  JButton showButton, closeButton;
  JTextArea textArea;
  JScrollPane scrollPane;
  JPanel topPanel;
  JLabel headerLabel;
  /**
   * opened is set when the details are requested and read by the timeout thread; closed is set
   * only by closeNotice.
   */
  boolean opened = false, showImmediately, closed = false;
  
  // コンストラクタ
  public NoticeFrame(boolean showImmediately) {
    super("お知らせがあります--Market#Code//Sample Corp");
    this.showImmediately = showImmediately;
    // The view is built on the event thread; showImmediately passes a null event, which skips the
    // pointer-bounds check.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        buildInitialView();
        if(NoticeFrame.this.showImmediately) {
          onShowClicked(null);
        }
      }
    });
    // The timeout thread starts at once, in parallel with the deferred UI build.
    Thread thread = new Thread(this);
    thread.start();
  }

  // 初期レイアウト
  void buildInitialView() {
    showButton = new JButton("表示");
    showButton.setForeground(Color.black);
    showButton.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // Reacting to mouseReleased instead of an action means a release after dragging off the button
    // also arrives here, so onShowClicked filters by position.
    showButton.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent ev) {
        onShowClicked(ev);
      }
    });
    getContentPane().setLayout(new BorderLayout(0, 5));
    getContentPane().add(showButton, BorderLayout.CENTER);
    setSize(200, 80);
    setLocation(100, 120);
    show();
  }

  // 詳細表示
  void showDetails() {
    // Replaces the single button in place, resizing the frame from 200x80 to 600x350 at the same
    // location.
    remove(showButton);
    topPanel = new JPanel(new BorderLayout(0, 0));
    closeButton = new JButton("閉じる");
    closeButton.setForeground(Color.black);
    closeButton.setFont(new Font("Monospaced", Font.PLAIN, 12));
    closeButton.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent ev) {
        onCloseClicked(ev);
      }
    });
    headerLabel = new JLabel("次のお知らせがあります", JLabel.LEFT);
    headerLabel.setForeground(new Color(0, 64, 128));
    headerLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));
    topPanel.add(closeButton, BorderLayout.EAST);
    topPanel.add(headerLabel, BorderLayout.WEST);
    textArea = new JTextArea(loadNotice());
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 11));
    textArea.setEditable(false);
    scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setForeground(Color.black);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    getContentPane().add(scrollPane, BorderLayout.CENTER);
    setSize(600, 350);
    setLocation(100, 120);
    doLayout();
    setVisible(true);
  }
  
  // 表示ボタン
  void onShowClicked(MouseEvent ev) {
    // Event coordinates are relative to the button, so with a 200-pixel-wide button a release at
    // x=210 is ignored.
    Dimension size = showButton.getSize();
    if(showButton.isEnabled() && 
       ((ev == null) || ((ev.getX() >= 0) && (ev.getX() <= size.width) &&
                         (ev.getY() >= 0) && (ev.getY() <= size.height)))) {
      opened = true;
      // Sets opened before the details are built so the timeout thread will not dispose a frame
      // that is being opened.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          showDetails();
        }
      });
    }
  }
  
  // 閉じるボタン
  void onCloseClicked(MouseEvent ev) {
    Dimension size = closeButton.getSize();
    if(showButton.isEnabled() && 
       ((ev == null) || ((ev.getX() >= 0) && (ev.getX() <= size.width) &&
                         (ev.getY() >= 0) && (ev.getY() <= size.height)))) {
      closeNotice();
    }
  }
  
  // お知らせを読み込む
  static String loadNotice() {
    // Any failure, including a missing file or an object that is not a String, yields the error
    // text; both streams are closed on either path.
    String text = "";
    FileInputStream fi = null;
    ObjectInputStream oi = null;
    try {
      fi = new FileInputStream("..\\tmp\\information");
      oi = new ObjectInputStream(fi);
      text = (String) oi.readObject();
      oi.close();
      fi.close();
    }
    catch(Exception e) {
      text = "データ取得エラー";
      if(oi != null) {
        try {
          oi.close();
        }
        catch(Exception e2) {
        }
      }
      if(fi != null) {
        try {
          fi.close();
        }
        catch(Exception e2) {
        }
      }
    }
    return text;
  }
  
  public void run() {
    try {
      // Sleeps 60000 ms; an interruption is ignored and the opened check still runs.
      Thread.sleep(60000);
    }
    catch(Exception e) {
    }
    if(!opened) {
      dispose();
    }
  } 
  
  // コンポーネント解放
  void clearComponents() {
    showButton = null;
    closeButton = null;
    textArea = null;
    scrollPane = null;
    topPanel = null;
    headerLabel = null;
  }
  
  // テキスト更新
  void refreshText() {
    // Does nothing before the details are shown or after closeNotice, since textArea is null then.
    if(textArea != null) {
      textArea.setText(loadNotice());
    }
  }
  
  // お知らせを閉じる
  private void closeNotice() {
    closed = true;
    clearComponents();
    dispose();
  }
  
  // ウインドウ破棄
  protected void processWindowEvent(WindowEvent ev) {
    // Default close handling runs first, then closing also releases the components.
    super.processWindowEvent(ev);
    if(ev.getID() == WindowEvent.WINDOW_CLOSING) {
      closeNotice();
    }
  }
}
