import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

//=============================================================================
//
//メインフレーム
//
//-----------------------------------------------------------------------------
//
class MainFrame extends JFrame implements ActionListener,Runnable {

   {
      // An instance initializer runs before the constructor body, so the icon is set before any
      // component exists; the image path is relative to the process working directory.
      setIconImage(new ImageIcon("rse2.png").getImage());
   }

   JPanel toolbarPanel;
   JPanel leftPanel;
   JPanel centerPanel;
   JPanel stopPanel;

   /**
    * For the data, trading, screening, simulation, settings and portfolio buttons, the enabled
    * state doubles as the "window not yet requested" flag, and the opener methods read it before
    * deciding whether to build or refocus a window.
    */
   JButton chartButton;
   JButton dataMenuButton;
   JButton tradingButton;
   JButton screeningButton;
   JButton simulationButton1;
   JButton simulationButton2;
   JButton simulationButton3;
   JButton settingsButton;
   JButton contractButton;
   JButton helpButton;
   JButton portfolioButton;
   JButton stopButton;

   JScrollPane messageScroll;
   JProgressBar progressBar;
   JLabel statusLabel;
   JLabel copyrightLabel;

   JPopupMenu contractMenu;
   JPopupMenu helpMenu;

   /**
    * The array index of each contract item is the case number actionPerformed dispatches on, so
    * the four slots must stay in the order they are filled in the constructor.
    */
   JMenuItem[] contractMenuItems=new JMenuItem[4];
   /**
    * Help items are matched by index and shifted by 100 in actionPerformed, giving cases 100 to
    * 105.
    */
   JMenuItem[] helpMenuItems=new JMenuItem[6];

   /**
    * Log panel shown in the left column; the constructor writes the first line to it once the
    * frame is visible.
    */
   ScrollingLogPanel messageBoard;

   /**
    * Shared application state holding chart settings, screening and simulation stores, the update
    * checker, the notice window and the date index the openers test.
    */
   FrameState app;

   /**
    * Holds this frame so the anonymous Runnables below can pass it to child constructors, where a
    * bare this would mean the Runnable.
    */
   MainFrame mainFrame;

   /**
    * Raw Vector of ChartFrame objects, appended in openChartWindow and pruned of hidden frames
    * there and in run; both of those touch it only on the event dispatch thread.
    */
   Vector chartWindows=new Vector();
   Thread dataMenuThread;
   /**
    * Each child-window field is null until its deferred constructor call runs, and run sets it
    * back to null once the window's own closed, finished or running flag says it is done.
    */
   DataUpdateDialog dataMenuWindow;
   SettingsDialog settingsWindow;
   TradingFrame tradingWindow;
   ScreeningFrame screeningWindow;
   ScreeningFrame simulationWindow1;
   ScreeningFrame simulationWindow2;
   ScreeningFrame simulationWindow3;
   PortfolioFrame portfolioWindow;

   /**
    * Loop condition for run; processWindowEvent clears it on window closing.
    */
   boolean running=true;

   //-----------------------------------------------------------------------------
   //
   //コンストラクタ
   //
   public MainFrame(String title,FrameState app) {
      // Passes the caller's title to JFrame before any layout is built.
      super(title);
      mainFrame=this;
      //======== UIコンポーネント作成 ========
      this.app=app;
      // BorderLayout with a 5-pixel horizontal gap separates the left message column from the
      // center status area.
      getContentPane().setLayout(new BorderLayout(5,0));
      // The frame is fixed at 800 by 120 pixels, and setResizable(false) further down keeps it
      // there, so the toolbar, 40-pixel message area and status rows have to fit inside that
      // height.
      setSize(800,120);
      {
         toolbarPanel=new JPanel(new FlowLayout(FlowLayout.LEFT,2,5));
         toolbarPanel.setSize(800,30);
         toolbarPanel.setFont(new Font("Dialog",Font.PLAIN,12));
         {
            //チャートパネルボタン
            chartButton=new JButton("チャ-ト");
            // Most toolbar buttons get a black label, their own background color and a 12-point
            // monospaced font; the settings, contract and help buttons use bold, and the contract
            // button alone has a light label.
            chartButton.setForeground(java.awt.Color.black);
            chartButton.setBackground(new Color(253,213,23));
            chartButton.setFont(new Font("Monospaced",Font.PLAIN,12));

            dataMenuButton=new JButton("ﾃﾞｰﾀ管理");
            dataMenuButton.setForeground(java.awt.Color.black);
            dataMenuButton.setBackground(new Color(253,228,144));
            dataMenuButton.setFont(new Font("Monospaced",Font.PLAIN,12));

            tradingButton=new JButton("ﾄﾚｰﾆﾝｸﾞ");
            tradingButton.setForeground(java.awt.Color.black);
            tradingButton.setBackground(new Color(248,242,153));
            tradingButton.setFont(new Font("Monospaced",Font.PLAIN,12));

            screeningButton=new JButton("銘柄選定");
            screeningButton.setForeground(java.awt.Color.black);
            screeningButton.setBackground(new Color(250,245,130));
            screeningButton.setFont(new Font("Monospaced",Font.PLAIN,12));
            screeningButton.setMargin(new Insets(2,5,2,5));

            simulationButton1=new JButton("ｼﾐｭﾚｰｼｮﾝ1");
            simulationButton1.setForeground(java.awt.Color.black);
            simulationButton1.setBackground(new Color(254,252,160));
            simulationButton1.setFont(new Font("Monospaced",Font.PLAIN,12));
            simulationButton1.setMargin(new Insets(2,5,2,5));

            simulationButton2=new JButton("ｼﾐｭﾚｰｼｮﾝ2");
            simulationButton2.setForeground(java.awt.Color.black);
            simulationButton2.setBackground(new Color(254,252,182));
            simulationButton2.setFont(new Font("Monospaced",Font.PLAIN,12));
            simulationButton2.setMargin(new Insets(2,5,2,5));

            simulationButton3=new JButton("ｼﾐｭﾚｰｼｮﾝ3");
            simulationButton3.setForeground(java.awt.Color.black);
            simulationButton3.setBackground(new Color(255,254,208));
            simulationButton3.setFont(new Font("Monospaced",Font.PLAIN,12));
            simulationButton3.setMargin(new Insets(2,5,2,5));

            settingsButton=new JButton("設定");
            settingsButton.setForeground(java.awt.Color.black);
            settingsButton.setBackground(new Color(230,230,230));
            settingsButton.setFont(new Font("Monospaced",Font.BOLD,12));

            contractButton=new JButton("手続き");
            contractButton.setForeground(new Color(254,240,255));
            contractButton.setBackground(new Color(201,146,146));
            contractButton.setFont(new Font("Monospaced",Font.BOLD,12));

            helpButton=new JButton("?");
            helpButton.setForeground(java.awt.Color.black);
            helpButton.setBackground(new Color(231,231,231));
            helpButton.setFont(new Font("Monospaced",Font.BOLD,12));

            portfolioButton=new JButton("ﾎﾟｰﾄﾌｫﾘｵ");
            portfolioButton.setForeground(java.awt.Color.black);
            portfolioButton.setBackground(new Color(255,255,235));
            portfolioButton.setFont(new Font("Monospaced",Font.PLAIN,12));
            portfolioButton.setMargin(new Insets(2,10,2,10));

            leftPanel=new JPanel(new BorderLayout(0,0));
            leftPanel.setSize(500,40);
            leftPanel.setFont(new Font("Dialog",Font.PLAIN,12));
            { //メッセージボード
               // The message board is the component wrapped by the scroll pane below, so its lines
               // scroll inside the 500-pixel-wide left column.
               messageBoard=new ScrollingLogPanel("Market#Code Message Board",20,12,30,20,500,java.awt.Color.black);
               // The vertical scroll bar is always shown and the horizontal one never, so long
               // lines cannot widen the fixed left column.
               messageScroll=new JScrollPane(messageBoard,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
               messageScroll.setBounds(0,0,500,40);
               messageScroll.setForeground(java.awt.Color.black);
               messageScroll.setBackground(new Color(204,204,204));
               messageScroll.setFont(new Font("Dialog",Font.PLAIN,12));
            }
            centerPanel=new JPanel(new BorderLayout(1,1));
            centerPanel.setSize(200,40);
            centerPanel.setFont(new Font("Dialog",Font.PLAIN,12));
            {
               stopPanel=new JPanel(new BorderLayout(1,1));
               {
                  stopButton=new JButton("中止");
                  stopButton.setForeground(java.awt.Color.white);
                  stopButton.setBackground(new Color(255,24,24));
                  stopButton.setFont(new Font("Monospaced",Font.BOLD,12));
                  stopButton.setFocusTraversalPolicy(null);
                  // The range is 0 to 100 because setProgress converts its fraction to a whole
                  // percentage before calling setValue.
                  progressBar=new JProgressBar(JProgressBar.HORIZONTAL,0,100);
                  progressBar.setForeground(new Color(255,128,64));
                  progressBar.setFont(new Font("Dialog",Font.PLAIN,12));
                  // setProgress later replaces this text with the same prefix followed by the
                  // current percentage.
                  statusLabel=new JLabel("バックグラウンド処理",JLabel.LEFT);
                  statusLabel.setForeground(new Color(0,64,128));
                  statusLabel.setBackground(new Color(204,204,204));
                  statusLabel.setFont(new Font("Monospaced",Font.PLAIN,12));
                  copyrightLabel=new JLabel("Copyright Example Corp",JLabel.RIGHT);
                  copyrightLabel.setForeground(java.awt.Color.white);
                  copyrightLabel.setBackground(new Color(0,0,119));
                  copyrightLabel.setFont(new Font("Monospaced",Font.PLAIN,10));
                  // JLabel is transparent by default, so without this call the dark background
                  // color set above would not be painted.
                  copyrightLabel.setOpaque(true);
               }
            }
         }
         // Each of the four contract items registers this frame as its ActionListener, and
         // actionPerformed tells them apart by comparing the event source against the array
         // entries.
         contractMenu=new JPopupMenu();
         { //定期契約
            contractMenuItems[0]=new JMenuItem("定期契約");
            contractMenuItems[0].setFont(new Font("Monospaced",Font.PLAIN,11));
            contractMenuItems[0].addActionListener(this);
            contractMenu.add(contractMenuItems[0]);
         }
         { //利用権購入(当社ホームページ)
            contractMenuItems[1]=new JMenuItem("利用権購入(当社ホームページ)");
            contractMenuItems[1].setFont(new Font("Monospaced",Font.PLAIN,11));
            contractMenuItems[1].addActionListener(this);
            contractMenu.add(contractMenuItems[1]);
         }
         { //利用権購入(Vectorホームページ)
            contractMenuItems[2]=new JMenuItem("利用権購入(Vectorホームページ)");
            contractMenuItems[2].setFont(new Font("Monospaced",Font.PLAIN,11));
            contractMenuItems[2].addActionListener(this);
            contractMenu.add(contractMenuItems[2]);
         }
         { //認証キーの登録
            // Index 3 becomes case 3 in actionPerformed, which may end the process after a
            // successful key registration.
            contractMenuItems[3]=new JMenuItem("認証キーの登録");
            contractMenuItems[3].setFont(new Font("Monospaced",Font.PLAIN,11));
            contractMenuItems[3].addActionListener(this);
            contractMenu.add(contractMenuItems[3]);
         }
         // The six help items are created in the same index order that actionPerformed maps to
         // cases 100 to 105.
         helpMenu=new JPopupMenu();
         { // オンラインヘルプ
            helpMenuItems[0]=new JMenuItem("オンラインヘルプ");
            helpMenuItems[0].setFont(new Font("Monospaced",Font.PLAIN,11));
            helpMenuItems[0].addActionListener(this);
            helpMenu.add(helpMenuItems[0]);
         }
         { // ローカルヘルプ
            helpMenuItems[1]=new JMenuItem("ローカルヘルプ");
            helpMenuItems[1].setFont(new Font("Monospaced",Font.PLAIN,11));
            helpMenuItems[1].addActionListener(this);
            helpMenu.add(helpMenuItems[1]);
         }
         { // 株価データ取得ガイド(オンライン)
            helpMenuItems[2]=new JMenuItem("株価データ取得ガイド(オンライン)");
            helpMenuItems[2].setFont(new Font("Monospaced",Font.PLAIN,11));
            helpMenuItems[2].addActionListener(this);
            helpMenu.add(helpMenuItems[2]);
         }
         { // 株価データ取得ガイド(ローカル)
            helpMenuItems[3]=new JMenuItem("株価データ取得ガイド(ローカル)");
            helpMenuItems[3].setFont(new Font("Monospaced",Font.PLAIN,11));
            helpMenuItems[3].addActionListener(this);
            helpMenu.add(helpMenuItems[3]);
         }
         { // お知らせ
            // Index 4 becomes case 104, the only help entry that opens a window inside the
            // application rather than a browser or file.
            helpMenuItems[4]=new JMenuItem("お知らせ");
            helpMenuItems[4].setFont(new Font("Monospaced",Font.PLAIN,11));
            helpMenuItems[4].addActionListener(this);
            helpMenu.add(helpMenuItems[4]);
         }
         { // ホームページ
            helpMenuItems[5]=new JMenuItem("Example Corp HOMEPAGE");
            helpMenuItems[5].setFont(new Font("Monospaced",Font.PLAIN,11));
            helpMenuItems[5].addActionListener(this);
            helpMenu.add(helpMenuItems[5]);
         }
         { //イベント・ハンドラ登録
            // Every button is wired through mouseClicked to a method taking the MouseEvent, and
            // each of those methods accepts null to skip its bounds check, so code can also call
            // them directly.
            chartButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openChartWindow(e);
             }
            });
            dataMenuButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openDataMenu(e);
             }
            });
            tradingButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openTradingWindow(e);
             }
            });
            screeningButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openScreeningWindow(e);
             }
            });
            simulationButton1.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openSimulationWindow1(e);
             }
            });
            simulationButton2.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openSimulationWindow2(e);
             }
            });
            simulationButton3.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openSimulationWindow3(e);
             }
            });
            settingsButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openSettingsWindow(e);
             }
            });
            contractButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              showContractMenu(e);
             }
            });
            helpButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              showHelpMenu(e);
             }
            });
            portfolioButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              openPortfolioWindow(e);
             }
            });
            stopButton.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
              stopBackgroundWork(e);
             }
            });
         }
         { //コンポーネント配置
            // Toolbar order differs from creation order: the portfolio button is placed before
            // settings, contract and help.
            toolbarPanel.add(chartButton);
            toolbarPanel.add(dataMenuButton);
            toolbarPanel.add(tradingButton);
            toolbarPanel.add(screeningButton);
            toolbarPanel.add(simulationButton1);
            toolbarPanel.add(simulationButton2);
            toolbarPanel.add(simulationButton3);
            toolbarPanel.add(portfolioButton);
            toolbarPanel.add(settingsButton);
            toolbarPanel.add(contractButton);
            toolbarPanel.add(helpButton);
            leftPanel.add(messageScroll,BorderLayout.CENTER);
            stopPanel.add(stopButton,BorderLayout.EAST);
            stopPanel.add(progressBar,BorderLayout.CENTER);
            centerPanel.add(stopPanel,BorderLayout.CENTER);
            centerPanel.add(statusLabel,BorderLayout.NORTH);
            centerPanel.add(copyrightLabel,BorderLayout.SOUTH);
            // Toolbar goes north, the message column west, and the status area takes the remaining
            // center space.
            getContentPane().add(toolbarPanel,BorderLayout.NORTH);
            getContentPane().add(leftPanel,BorderLayout.WEST);
            getContentPane().add(centerPanel,BorderLayout.CENTER);
            // Layout is done and the size locked before setVisible, so the frame appears already
            // arranged; the constructor therefore shows the window itself.
            doLayout();
            setResizable(false);
            setVisible(true);
         }
      }
      //======== 状態設定 ========
      {
         // Written after setVisible so the welcome line appears on a board that is already on
         // screen.
         messageBoard.appendLine("ようこそ !",java.awt.Color.green);
      }
      //======== 関連スレッド作成 ========
      {
         // Starting the cleanup thread is the last step, so every field it reads in run is already
         // assigned.
         new Thread(this).start();
      }
   }

   //---------------------------------------------------------------------------
   //
   //チャートウィンドウの表示
   //
   void openChartWindow(MouseEvent e) {
    // A disabled button or a click point outside the button's current size ends the call; unlike
    // the other openers there is no single-window state, so each accepted click adds another chart
    // frame.
    Dimension d=chartButton.getSize();
    if(!chartButton.isEnabled() ||
      e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
     // The new frame is appended and then fetched back with lastElement to position it.
     chartWindows.add(new ChartFrame("Market#Code チャート",app));
     ChartFrame chartWindow=(ChartFrame)chartWindows.lastElement();
    // n includes the new frame and any closed frames not yet pruned, because pruning happens only
    // after placement.
    int n=chartWindows.size();
    // Revision 1 cascades: x = 20 + (n%10)*20 + (n/10%10)*20 and y = 120 + (n%10)*20, so n=3 gives
    // (80,180) and n=12 gives (80,160). Otherwise, with k = n-1, tiles use x = k%2*370 + k/2%2*180
    // + k/4%2*90 and y = 120 + k/3%3*90 + k/8%2*20, so n=1 gives (0,120), n=2 gives (370,120) and
    // n=6 gives (460,210).
    if(app.chartSettings.revision==1)
     //ずらして重ねる配置
     chartWindow.setLocation(20+n%10*20+n/10%10*20,120+n%10*20);
    else {
     //並べる配置
     chartWindow.setLocation((n-1)%2*370+(n-1)/2%2*180+(n-1)/4%2*90,120+(n-1)/3%3*90+(n-1)/8%2*20);
    }
    //閉じられたウィンドウをリストから除く
    for(int i=0;i<chartWindows.size();) {
    	// i advances only when a frame is kept, because remove(i) shifts the next element into
    	// slot i; a null entry or a hidden frame counts as closed.
    	ChartFrame window=(ChartFrame)chartWindows.get(i);
            if(window!=null&&window.isVisible())
             ++i;
            else {
             window=null;
             chartWindows.remove(i);
            }
    }
    // Asks the JVM to collect the frames just dropped from the list; the call is a request and may
    // have no effect.
    System.gc();
   }
   //---------------------------------------------------------------------------
   //
   //ﾃﾞｰﾀ管理メニューの表示
   //
    void openDataMenu(MouseEvent e) {
     final MouseEvent e2=e;
     final Dimension d=dataMenuButton.getSize();
     // Here the bounds check runs before the enabled check, and a null event skips it.
     if(
      e2!=null &&
      (e2.getX()<0 ||
      e2.getX()>d.width ||
      e2.getY()<0 ||
      e2.getY()>d.height)
     ) return;
     // A disabled button with a null dataMenuWindow means the dialog was requested but the
     // deferred constructor has not run yet, or run has already cleared it, so the click does
     // nothing.
     if(!dataMenuButton.isEnabled()) {
      if(dataMenuWindow==null) return;
      dataMenuWindow.requestFocus();
      return;
     }
     // Disabling first makes a second click before the dialog exists take the branch above instead
     // of building a second dialog.
     dataMenuButton.setEnabled(false);
     dataMenuWindow=null;
     System.gc();
     // The dialog is built in a later event-thread task, after this click has finished being
     // handled, and it receives mainFrame so it can reach this frame.
     SwingUtilities.invokeLater(new Runnable() {
        public void run() {
         dataMenuWindow=new DataUpdateDialog("データ管理メニュー",app,mainFrame);
        }
     });
    }
   //---------------------------------------------------------------------------
   //
   //トレーディングウィンドウの表示
   //
   void openTradingWindow(MouseEvent e) {
    Dimension d=tradingButton.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    // A restored NORMAL state un-minimizes the trading window before focus is requested, so a
    // minimized window comes back into view.
    if(!tradingButton.isEnabled()) {
     if(tradingWindow==null) return;
     tradingWindow.setExtendedState(Frame.NORMAL);
     tradingWindow.requestFocus();
     return;
    }
    // Button disabled and reference cleared before the deferred build, so run cannot clear a
    // reference that the new window is about to replace.
    tradingButton.setEnabled(false);
    tradingWindow=null;
    System.gc();
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        tradingWindow=new TradingFrame("トレーディング トレーニング",app);
       }
    });
   }
   //---------------------------------------------------------------------------
   //
   //銘柄選定ウィンドウの表示
   //
   void openScreeningWindow(MouseEvent e) {
    Dimension d=screeningButton.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    if(!screeningButton.isEnabled()) {
     if(screeningWindow==null) return;
     screeningWindow.setExtendedState(Frame.NORMAL);
     screeningWindow.requestFocus();
     return;
    }
    screeningButton.setEnabled(false);
    screeningWindow=null;
    System.gc();
    // When app.bitStream.chartWidth is greater than lineIndex[199], the 200th entry that the
    // warning formats as a date, the warning says the latest 200 business days of data are
    // required. The button is re-enabled so the user can retry after loading more data, and no
    // window is built.
    if(app.bitStream.chartWidth>app.lineIndex[199]) {
     JOptionPane.showMessageDialog(
      this,
      new StringBuffer("銘柄選定(スクリーニング)及びシミュレーションは最低\r\n")
       .append("最新200営業日間(")
       .append(DateUtil.formatDateInt(app.lineIndex[199]))
       .append("から本日まで)のデータが必要となります｡\r\n")
       .append("株価データに関しては｢株価データ取得ガイド｣を御覧下さい｡")
       .toString(),
      "警告",
      JOptionPane.WARNING_MESSAGE
     );
     screeningButton.setEnabled(true);
     return;
    }
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        // The false flag separates the screening window from the three simulation windows, which
        // pass true; each window gets its own store from app and its own button.
        screeningWindow=
         new ScreeningFrame("Market#Code  - Screening and Simulation -     銘柄検索",app,app.screeningStore,mainFrame,false,screeningButton);
       }
    });
   }
   //---------------------------------------------------------------------------
   //
   //シミュレーションウィンドウの表示
   //
   void openSimulationWindow1(MouseEvent e) {
    // Same flow as openScreeningWindow, including the 200-entry data check, but bound to
    // simulationButton1, simulationWindow1 and app.simulationStore1.
    Dimension d=simulationButton1.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    if(!simulationButton1.isEnabled()) {
     if(simulationWindow1==null) return;
     simulationWindow1.setExtendedState(Frame.NORMAL);
     simulationWindow1.requestFocus();
     return;
    }
    simulationButton1.setEnabled(false);
    simulationWindow1=null;
    System.gc();
    if(app.bitStream.chartWidth>app.lineIndex[199]) {
     JOptionPane.showMessageDialog(
      this,
      new StringBuffer("銘柄選定(スクリーニング)及びシミュレーションは最低\r\n")
       .append("最新200営業日間(")
       .append(DateUtil.formatDateInt(app.lineIndex[199]))
       .append("から本日まで)のデータが必要となります｡\r\n")
       .append("株価データに関しては｢株価データ取得ガイド｣を御覧下さい｡")
       .toString(),
      "警告",
      JOptionPane.WARNING_MESSAGE
     );
     simulationButton1.setEnabled(true);
     return;
    }
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        simulationWindow1=
         new ScreeningFrame("Market#Code  - Screening and Simulation -     シミュレーション1",app,app.simulationStore1,mainFrame,true,simulationButton1);
       }
    });
   }
   /**
    * Identical to openSimulationWindow1 except that it uses simulationButton2, simulationWindow2
    * and app.simulationStore2.
    */
   void openSimulationWindow2(MouseEvent e) {
    Dimension d=simulationButton2.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    if(!simulationButton2.isEnabled()) {
     if(simulationWindow2==null) return;
     simulationWindow2.setExtendedState(Frame.NORMAL);
     simulationWindow2.requestFocus();
     return;
    }
    simulationButton2.setEnabled(false);
    simulationWindow2=null;
    System.gc();
    if(app.bitStream.chartWidth>app.lineIndex[199]) {
     JOptionPane.showMessageDialog(
      this,
      new StringBuffer("銘柄選定(スクリーニング)及びシミュレーションは最低\r\n")
       .append("最新200営業日間(")
       .append(DateUtil.formatDateInt(app.lineIndex[199]))
       .append("から本日まで)のデータが必要となります｡\r\n")
       .append("株価データに関しては｢株価データ取得ガイド｣を御覧下さい｡")
       .toString(),
      "警告",
      JOptionPane.WARNING_MESSAGE
     );
     simulationButton2.setEnabled(true);
     return;
    }
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        simulationWindow2=
         new ScreeningFrame("Market#Code  - Screening and Simulation -     シミュレーション2",app,app.simulationStore2,mainFrame,true,simulationButton2);
       }
    });
   }
   /**
    * Identical to openSimulationWindow1 except that it uses simulationButton3, simulationWindow3
    * and app.simulationStore3.
    */
   void openSimulationWindow3(MouseEvent e) {
    Dimension d=simulationButton3.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    if(!simulationButton3.isEnabled()) {
     if(simulationWindow3==null) return;
     simulationWindow3.setExtendedState(Frame.NORMAL);
     simulationWindow3.requestFocus();
     return;
    }
    simulationButton3.setEnabled(false);
    simulationWindow3=null;
    System.gc();
    if(app.bitStream.chartWidth>app.lineIndex[199]) {
     JOptionPane.showMessageDialog(
      this,
      new StringBuffer("銘柄選定(スクリーニング)及びシミュレーションは最低\r\n")
       .append("最新200営業日間(")
       .append(DateUtil.formatDateInt(app.lineIndex[199]))
       .append("から本日まで)のデータが必要となります｡\r\n")
       .append("株価データに関しては｢株価データ取得ガイド｣を御覧下さい｡")
       .toString(),
      "警告",
      JOptionPane.WARNING_MESSAGE
     );
     simulationButton3.setEnabled(true);
     return;
    }
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        simulationWindow3=
         new ScreeningFrame("Market#Code  - Screening and Simulation -     シミュレーション3",app,app.simulationStore3,mainFrame,true,simulationButton3);
       }
    });
   }
   //---------------------------------------------------------------------------
   //
   //設定ダイアログの表示
   //
   void openSettingsWindow(MouseEvent e) {
    Dimension d=settingsButton.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    // A dialog has no extended state, so the already-open branch only requests focus.
    if(!settingsButton.isEnabled()) {
     if(settingsWindow==null) return;
     settingsWindow.requestFocus();
     return;
    }
    // Unlike the frame openers, this neither nulls settingsWindow nor calls gc first; run clears
    // the field once the dialog's closed flag is set.
    settingsButton.setEnabled(false);
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        settingsWindow=new SettingsDialog("設定メニュー",app,mainFrame);
       }
    });
   }
   //---------------------------------------------------------------------------
   //
   //契約メニューの表示
   //
   void showContractMenu(MouseEvent e) {
    Dimension d=contractButton.getSize();
    if(!contractButton.isEnabled() ||
      e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    // Anchoring at (0, button height) drops the popup directly below the button's left edge.
    contractMenu.show(contractButton,0,d.height);
   }
   //---------------------------------------------------------------------------
   //
   //ヘルプメニューの表示
   //
   void showHelpMenu(MouseEvent e) {
    Dimension d=helpButton.getSize();
    if(!helpButton.isEnabled() ||
      e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    // Shown below the help button the same way the contract menu is.
    helpMenu.show(helpButton,0,d.height);
   }
   //---------------------------------------------------------------------------
   //
   //ポートフォリオウィンドウの表示
   //
   void openPortfolioWindow(MouseEvent e) {
    Dimension d=portfolioButton.getSize();
    if( e!=null &&
      (e.getX()<0 ||
      e.getX()>d.width ||
      e.getY()<0 ||
      e.getY()>d.height)
     ) return;
    // If the deferred PortfolioFrame constructor has not run yet, the field is still null and the
    // click is ignored.
    if(!portfolioButton.isEnabled()) {
     if(portfolioWindow==null) return;
     portfolioWindow.setExtendedState(Frame.NORMAL);
     portfolioWindow.requestFocus();
     return;
    }
    // PortfolioFrame receives the button, not mainFrame.
    portfolioButton.setEnabled(false);
    SwingUtilities.invokeLater(new Runnable() {
       public void run() {
        portfolioWindow=new PortfolioFrame(app,portfolioButton);
       }
    });
   }
   //---------------------------------------------------------------------------
   //
   //バックグラウンド処理の中止
   //
    void stopBackgroundWork(MouseEvent e) {
     Dimension d=stopButton.getSize();
     if(!stopButton.isEnabled() ||
       e!=null &&
       (e.getX()<0 ||
       e.getX()>d.width ||
       e.getY()<0 ||
       e.getY()>d.height)
      ) return;
    { //ストリームのチェック
     // Waits 80 ticks on the update checker before first reading the service flags.
     app.updateChecker.waitForTicks(80);
     // Loops while the basic service is still checking or the data service is still loading;
     // waitCount only numbers the passes for the log line, and the loop ends only when both flags
     // are false or the user chooses to exit.
     for(int waitCount=0;app.updateChecker.checking||              //基本サービス
      app.stage.loading;++waitCount) {                                //データ取得サービス
      // The log line joins the checking flag, the current and previous task types, and the pass
      // count, and it goes to app.huffman.messageBoard rather than this frame's messageBoard
      // field.
      if(app.updateChecker.checking)
       app.huffman.messageBoard.appendLine(
        app.updateChecker.checking+" "+
         app.updateChecker.taskType+" "+
         app.updateChecker.prevTaskType+" "+
         waitCount+"基本サービスが反応しません"
       ,java.awt.Color.red);
      if(app.stage.loading)
       app.huffman.messageBoard.appendLine(
        "データ取得サービスが反応しません"
       ,java.awt.Color.red);
      // The confirm dialog is modal, so the event thread blocks on every pass until the user
      // answers; Yes ends the process, and No leads to another 80-tick wait and a fresh check.
      if(
       JOptionPane.showConfirmDialog(
        this,
        "サービスが終了できません｡\r\nMarket#Codeを終了しても\r\nよろしいですか",
        "情報",
        JOptionPane.YES_NO_OPTION
       )==JOptionPane.YES_OPTION) {
       // The portfolio window is closed through its own method before System.exit, the same order
       // used when the main window closes.
       if(portfolioWindow!=null)
        portfolioWindow.closeWindow();
       System.exit(0);
      }
      app.updateChecker.waitForTicks(80);
     }
     // Reached only after both services report idle, and the check service is then started again.
     app.updateChecker.startCheckService();
    }
   }
   //---------------------------------------------------------------------------
   //
   //メニューの処理
   //
    public void actionPerformed(ActionEvent e) {
     // Sentinel -1 means no item matched; contract items yield 0 to 3 and help items 100 to 105,
     // so the two ranges cannot collide.
     int n=-1;
     for(int i=0;i<contractMenuItems.length;++i)
      if(e.getSource()==contractMenuItems[i]) {
       n=i;
       break;
      }
     if(n==-1) {
      for(int i=0;i<helpMenuItems.length;++i)
       if(e.getSource()==helpMenuItems[i]) {
        n=i+100;
        break;
       }
     }
     // Events from any other source are ignored.
     if(n==-1) return;
     if(n==0) {
      // The outer test is true unless os.name contains "windows 2000", "windows xp" or "windows
      // nt" and os.arch contains "x86". Inside it, Windows 95 or 98 on x86 runs start directly and
      // every other system only gets a dialog with the address to open by hand. For example,
      // "Windows XP" on "x86" reaches the cmd /C start branch, while "Linux" on "amd64" gets the
      // dialog.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
         System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
         System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         // Runtime.exec throws IOException when the command cannot be started, and the catch then
         // shows the address instead.
         Runtime.getRuntime().exec("start http://www.vendor.example/commerce/marketcode/monthly.html");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/commerce/marketcode/monthly.html)",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
         "(http://www.vendor.example/commerce/marketcode/monthly.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        // The NT-family branch runs start through cmd /C.
        Runtime.getRuntime().exec("cmd /C start http://www.vendor.example/commerce/marketcode/monthly.html");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/commerce/marketcode/monthly.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==1) {
      // Same operating-system branching as case 0, with a different page address.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
         System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
         System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start http://www.vendor.example/commerce/index.html");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
           "(http://www.vendor.example/commerce/index.html)",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/commerce/index.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        Runtime.getRuntime().exec("cmd /C start http://www.vendor.example/commerce/index.html");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/commerce/index.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==2) {
      // Same operating-system branching as case 0, aimed at an outside site's top page.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
         System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
         System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start http://www.vector.co.jp/");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
           "(http://www.vector.co.jp/)",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vector.co.jp/)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        Runtime.getRuntime().exec("cmd /C start http://www.vector.co.jp/");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
         "(http://www.vector.co.jp/)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==3) {
       // Only a successful registration ends the process, after a 15-tick wait; a false result
       // leaves the application running without further action here.
       if(app.updateChecker.registerKey()) {
        app.updateChecker.waitForTicks(15);
        System.exit(0);
       }
     } else if(n==100) {
      // Same operating-system branching as case 0, opening the online manual.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
        System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
        System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start http://www.vendor.example/support/marketcode/manual/manual_frame.html");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/support/marketcode/manual/manual_frame.html)",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
         "(http://www.vendor.example/support/marketcode/manual/manual_frame.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        Runtime.getRuntime().exec("cmd /C start http://www.vendor.example/support/marketcode/manual/manual_frame.html");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/support/marketcode/manual/manual_frame.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==101) {
      // Local manual case: the ..\manual path resolves against the working directory, and each
      // failure dialog shows the absolute path that File computes from it.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
         System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
         System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start ..\\manual\\manual_frame.html");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "インストール先ディレクトリのmanualフォルダを参照して下さい｡\r\n"+
           "("+new File("..\\manual\\manual.html").getAbsolutePath()+")",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
            "インストール先ディレクトリのmanualフォルダを参照して下さい｡\r\n"+
          "("+new File("..\\manual\\manual.html").getAbsolutePath()+")",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
      } else {
       try {
        // Unlike the URL cases, this branch passes the file path straight to cmd /C without start.
        Runtime.getRuntime().exec("cmd /C ..\\manual\\manual_frame.html");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "インストール先ディレクトリのmanualフォルダを参照して下さい｡\r\n"+
          "("+new File("..\\manual\\manual.html").getAbsolutePath()+")",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==102) {
      // Same operating-system branching as case 0, opening the online data guide.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
        System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
        System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start http://www.vendor.example/support/marketcode/manual/dataguide/dataguide_menu.html");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/support/marketcode/manual/dataguide/dataguide_menu.html)",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
         "(http://www.vendor.example/support/marketcode/manual/dataguide/dataguide_menu.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        Runtime.getRuntime().exec("cmd /C start http://www.vendor.example/support/marketcode/manual/dataguide/dataguide_menu.html");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example/support/marketcode/manual/dataguide/dataguide_menu.html)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==103) {
      // Local data guide, built the same way as case 101 with a dataguide subfolder.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
         System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
         System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start  ..\\manual\\dataguide\\dataguide_menu.html");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "インストール先ディレクトリのmanualフォルダを参照して下さい｡\r\n"+
           "("+new File("..\\manual\\dataguide\\dataguide_menu.html").getAbsolutePath()+")",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
           "インストール先ディレクトリのmanualフォルダを参照して下さい｡\r\n"+
         "("+new File("..\\manual\\dataguide\\dataguide_menu.html").getAbsolutePath()+")",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        Runtime.getRuntime().exec("cmd /C ..\\manual\\dataguide\\dataguide_menu.html");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "インストール先ディレクトリのmanualフォルダを参照して下さい｡\r\n"+
         "("+new File("..\\manual\\dataguide\\dataguide_menu.html").getAbsolutePath()+")",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     } else if(n==104) {
      // A missing or closed notice window is replaced with a new NoticeFrame. An open one has its
      // text refreshed, and one that exists but is not open is shown through onShowClicked(null).
      // Every path then requests focus.
      if( app.synth==null ||
       app.synth.closed) {
       app.synth=new NoticeFrame(true);
       app.synth.requestFocus();
      } else {
       if(app.synth.opened) {
        app.synth.refreshText();
        app.synth.requestFocus();
       } else {
        app.synth.onShowClicked(null);
        app.synth.requestFocus();
       }
      }
     } else if(n==105) {
      // Same operating-system branching as case 0, opening the home page.
      if( (System.getProperty("os.name").toLowerCase().indexOf("windows 2000")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows xp")==-1 &&
        System.getProperty("os.name").toLowerCase().indexOf("windows nt")==-1) ||
        System.getProperty("os.arch").toLowerCase().indexOf("x86")==-1) {
       if((System.getProperty("os.name").toLowerCase().indexOf("windows 95")!=-1 ||
         System.getProperty("os.name").toLowerCase().indexOf("windows 98")!=-1) &&
         System.getProperty("os.arch").toLowerCase().indexOf("x86")!=-1) {
        try {
         Runtime.getRuntime().exec("start http://www.vendor.example");
        } catch(IOException ee1) {
         JOptionPane.showMessageDialog(
          this,
          "ブラウザが起動致しませんでした｡\r\n"+
           "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
           "(http://www.vendor.example)",
          "警告",
          JOptionPane.INFORMATION_MESSAGE
         );
        }
       } else
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
          "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
      } else {
       try {
        Runtime.getRuntime().exec("cmd /C start http://www.vendor.example");
       } catch(IOException ee1) {
        JOptionPane.showMessageDialog(
         this,
         "ブラウザが起動致しませんでした｡\r\n"+
         "ブラウザで以下のサイトへアクセスして下さい｡\r\n"+
          "(http://www.vendor.example)",
         "警告",
         JOptionPane.INFORMATION_MESSAGE
        );
       }
      }
     }
    }
   //---------------------------------------------------------------------------
   //
   //進捗状況の通知
   //
    void setProgress(float rate) {
     // The cast truncates toward zero, so 0.456 gives 45, and any rate above 1 is clamped, so 1.2
     // gives 100; no lower clamp is applied here.
     int n=(int)(rate*100);
     if(n>100) n=100;
     progressBar.setValue(n);
     statusLabel.setText("バックグラウンド処理"+n+"%");
    }
   //---------------------------------------------------------------------------
   //
   //ウィンドウ・イベントの処理
   //
   protected void processWindowEvent(WindowEvent e) {
    // super runs first so registered window listeners still see the event before the process
    // exits.
    super.processWindowEvent(e);
    if(e.getID()==WindowEvent.WINDOW_CLOSING) {
     // Clearing running lets the cleanup loop stop; the portfolio window is then closed and 15
     // ticks pass before the exit.
     running=false;
     if(portfolioWindow!=null)
      portfolioWindow.closeWindow();
     app.updateChecker.waitForTicks(15);
     System.exit(0);
    }
   }
   //---------------------------------------------------------------------------
   //
   //不要ウィンドウのクリーンアップ
   //
   public void run() {
    while(running) {
     // Pauses 8000 ms between passes; an interrupt is swallowed and the pass runs early.
     try { Thread.sleep(8000); } catch(Exception e) {}
     // ウィンドウを開くボタンと同じイベントスレッドで除く
     try { SwingUtilities.invokeAndWait(new Runnable() { public void run() {
      // Screening and simulation windows are dropped when their running flag is false, trading
      // when finished, and the others when closed, so each opener's refocus branch then finds null
      // and returns.
      if(screeningWindow!=null && !screeningWindow.running)
       screeningWindow=null;
      if(simulationWindow1!=null && !simulationWindow1.running)
       simulationWindow1=null;
      if(simulationWindow2!=null && !simulationWindow2.running)
       simulationWindow2=null;
      if(simulationWindow3!=null && !simulationWindow3.running)
       simulationWindow3=null;
      // Clearing a closed notice window makes the next notice click build a fresh one instead of
      // calling into the old frame.
      if(app.synth!=null && app.synth.closed)
       app.synth=null;
         int i=0;
        // Same prune rule as in openChartWindow: keep visible frames, remove null or hidden ones,
        // and advance only on keep.
        while(i<chartWindows.size()) {
         ChartFrame window=(ChartFrame)chartWindows.get(i);
              if(window!=null&&window.isVisible())
               ++i;
              else {
               window=null;
               chartWindows.remove(i);
              }
      }
      if(tradingWindow!=null && tradingWindow.finished)
       tradingWindow=null;
      // The data and settings dialogs are cleared by their closed flags, as the portfolio frame is
      // below.
      if(dataMenuWindow!=null && dataMenuWindow.closed)
       dataMenuWindow=null;
      if(settingsWindow!=null && settingsWindow.closed)
       settingsWindow=null;
      if(portfolioWindow!=null && portfolioWindow.closed) {
       portfolioWindow=null;
      }
     }}); } catch(Exception e) { throw new RuntimeException(e); }
      // Runs after the event-thread task has finished; any exception from invokeAndWait is
      // rethrown as RuntimeException above, which ends this thread.
      System.gc();
    }
   }
}
//=============================================================================
