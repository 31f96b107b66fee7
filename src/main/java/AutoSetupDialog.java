import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Preset picker that disables the owning import dialog while open and hands a chosen settings
 * preset back to it through loadSettings.
 */
class AutoSetupDialog extends JDialog {

    JPanel gridPanel;
    JPanel westPanel;
    JPanel eastPanel;
    JPanel spacerPanel;
    JPanel northPanel;
    JPanel southPanel;
    JLabel noticeLabel1;
    JLabel noticeLabel2;
    JButton vectorFormatButton;
    JButton dataGetFormatButton;
    JButton unlimitedSiteButton;
    JButton stockSiteButton;
    JButton dailyUpdateButton;
    JButton autoFetchButton;
    ExternalImportDialog owner;
    FrameState appState;
    UserSettings fileSettings;

    /**
     * The owner stays disabled until closeDialog runs, so every exit path, including the window
     * close box, has to go through closeDialog.
     */
    public AutoSetupDialog(ExternalImportDialog owner, UserSettings userSettings) {
        super(owner, "外部ファイル属性自動設定メニュー");
        this.owner = owner;
        this.owner.setEnabled(false);
        this.appState = owner.appState;
        // Presets are written into a clone, so the caller's UserSettings is untouched unless the
        // owner adopts the copy via loadSettings.
        this.fileSettings = (UserSettings) userSettings.clone();
        this.setLocation(owner.getX() + 50, owner.getY() + 50);
        this.setSize(420, 320);
        this.setResizable(false);
        // Components are built later on the event thread; the component fields stay null until
        // buildUI has run, so nothing may touch them from the constructor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                buildUI();
            }
        });
    }

    void buildUI() {
        this.getContentPane().setLayout(new BorderLayout(10, 10));
        // Nine rows match the nine children added below: two notice lines, five preset buttons, a
        // spacer and the auto-fetch button. Adding a child needs the row count raised.
        gridPanel = new JPanel(new GridLayout(9, 1, 10, 2));
        westPanel = new JPanel();
        eastPanel = new JPanel();
        northPanel = new JPanel();
        southPanel = new JPanel();
        this.getContentPane().add(gridPanel, "Center");
        this.getContentPane().add(westPanel, "West");
        this.getContentPane().add(eastPanel, "East");
        this.getContentPane().add(northPanel, "North");
        this.getContentPane().add(southPanel, "South");
        noticeLabel1 = new JLabel("以下は2004/8/3現在の各種フォーマットです｡あくまでもサンプルと", SwingConstants.LEFT);
        noticeLabel1.setForeground(Color.black);
        noticeLabel1.setFont(new Font("Monospaced", Font.PLAIN, 11));
        noticeLabel2 = new JLabel("なりますので､将来にわたってメンテナンスする予定はありません｡", SwingConstants.LEFT);
        noticeLabel2.setForeground(Color.black);
        noticeLabel2.setFont(new Font("Monospaced", Font.PLAIN, 11));
        vectorFormatButton = new JButton("パンローリング社フォーマット(CDやVectorなど)SAMPLE");
        vectorFormatButton.setForeground(Color.black);
        vectorFormatButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dataGetFormatButton = new JButton("データゲット社フォーマットSAMPLE");
        dataGetFormatButton.setForeground(Color.black);
        dataGetFormatButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        unlimitedSiteButton = new JButton("無尽蔵サイトフォーマットSAMPLE");
        unlimitedSiteButton.setForeground(Color.black);
        unlimitedSiteButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        stockSiteButton = new JButton("株価情報サイトフォーマットSAMPLE");
        stockSiteButton.setForeground(Color.black);
        stockSiteButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dailyUpdateButton = new JButton("パンローリング社フォーマット(日々更新分)SAMPLE");
        dailyUpdateButton.setForeground(Color.black);
        dailyUpdateButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        spacerPanel = new JPanel();
        autoFetchButton = new JButton("- 自動取得 -");
        autoFetchButton.setForeground(Color.blue);
        autoFetchButton.setFont(new Font("Monospaced", Font.BOLD, 11));
        vectorFormatButton.addMouseListener(new VectorFormatListener(this));
        dataGetFormatButton.addMouseListener(new DataGetFormatListener(this));
        unlimitedSiteButton.addMouseListener(new UnlimitedSiteListener(this));
        stockSiteButton.addMouseListener(new StockSiteListener(this));
        dailyUpdateButton.addMouseListener(new DailyUpdateListener(this));
        autoFetchButton.addMouseListener(new AutoFetchListener(this));
        gridPanel.add(noticeLabel1);
        gridPanel.add(noticeLabel2);
        gridPanel.add(vectorFormatButton);
        gridPanel.add(dataGetFormatButton);
        gridPanel.add(unlimitedSiteButton);
        gridPanel.add(stockSiteButton);
        gridPanel.add(dailyUpdateButton);
        gridPanel.add(spacerPanel);
        gridPanel.add(autoFetchButton);
        // Shown only after all children are added, so the first layout already includes them.
        this.show();
    }

    /**
     * Writes one fixed preset into the working copy, hands it to the owner and closes. The other
     * apply methods follow the same pattern with their own values.
     */
    void applyVectorFormat(MouseEvent event) {
        Dimension size = vectorFormatButton.getSize();
        // mouseReleased also fires when a press on the button ends outside it, so the release
        // point is checked against the button size; bounds are inclusive, and a null event skips
        // the check for direct calls.
        if (event == null || (event.getX() >= 0 && event.getX() <= size.width
                && event.getY() >= 0 && event.getY() <= size.height)) {
            fileSettings.csvExtension = ".TXT";
            fileSettings.rowCount = 2;
            fileSettings.showToolbar = false;
            fileSettings.maxRows = -1;
            fileSettings.fontSize = 0;
            fileSettings.tableStyle = 1;
            fileSettings.padding = 2;
            fileSettings.lineWidth = 3;
            fileSettings.gridStyle = 4;
            fileSettings.tickStep = 5;
            fileSettings.confirmOnExit = false;
            fileSettings.fontName = "";
            fileSettings.colorScheme = "T";
            fileSettings.level = -1;
            fileSettings.timeframeLabel = "";
            fileSettings.primaryCodeNum = 1001;
            fileSettings.secondaryCodeNum = 1002;
            fileSettings.compact = true;
            owner.loadSettings(fileSettings);
            this.closeDialog();
        }
    }

    void applyDataGetFormat(MouseEvent event) {
        Dimension size = dataGetFormatButton.getSize();
        if (event == null || (event.getX() >= 0 && event.getX() <= size.width
                && event.getY() >= 0 && event.getY() <= size.height)) {
            fileSettings.csvExtension = ".txt";
            fileSettings.rowCount = 0;
            fileSettings.showToolbar = true;
            fileSettings.maxRows = 1;
            fileSettings.fontSize = 0;
            fileSettings.tableStyle = 3;
            fileSettings.padding = 4;
            fileSettings.lineWidth = 5;
            fileSettings.gridStyle = 6;
            fileSettings.tickStep = 7;
            fileSettings.confirmOnExit = true;
            fileSettings.fontName = "";
            fileSettings.colorScheme = "";
            fileSettings.level = 2;
            fileSettings.timeframeLabel = "t1";
            fileSettings.primaryCodeNum = 101;
            fileSettings.secondaryCodeNum = 102;
            fileSettings.compact = false;
            owner.loadSettings(fileSettings);
            this.closeDialog();
        }
    }

    void applyUnlimitedFormat(MouseEvent event) {
        Dimension size = unlimitedSiteButton.getSize();
        if (event == null || (event.getX() >= 0 && event.getX() <= size.width
                && event.getY() >= 0 && event.getY() <= size.height)) {
            fileSettings.csvExtension = ".txt";
            fileSettings.rowCount = 0;
            fileSettings.showToolbar = true;
            fileSettings.maxRows = 1;
            fileSettings.fontSize = 0;
            fileSettings.tableStyle = 4;
            fileSettings.padding = 5;
            fileSettings.lineWidth = 6;
            fileSettings.gridStyle = 7;
            fileSettings.tickStep = 8;
            fileSettings.confirmOnExit = true;
            fileSettings.fontName = "";
            fileSettings.colorScheme = "";
            fileSettings.level = 1;
            fileSettings.timeframeLabel = "11";
            fileSettings.primaryCodeNum = 1001;
            fileSettings.secondaryCodeNum = 1002;
            fileSettings.compact = false;
            owner.loadSettings(fileSettings);
            this.closeDialog();
        }
    }

    void applyStockFormat(MouseEvent event) {
        Dimension size = stockSiteButton.getSize();
        if (event == null || (event.getX() >= 0 && event.getX() <= size.width
                && event.getY() >= 0 && event.getY() <= size.height)) {
            fileSettings.csvExtension = ".csv";
            fileSettings.rowCount = 0;
            fileSettings.showToolbar = true;
            fileSettings.maxRows = 1;
            fileSettings.fontSize = 0;
            fileSettings.tableStyle = 3;
            fileSettings.padding = 4;
            fileSettings.lineWidth = 5;
            fileSettings.gridStyle = 6;
            fileSettings.tickStep = 7;
            fileSettings.confirmOnExit = true;
            fileSettings.fontName = "";
            fileSettings.colorScheme = "";
            fileSettings.level = -1;
            fileSettings.timeframeLabel = "";
            fileSettings.primaryCodeNum = 1001;
            fileSettings.secondaryCodeNum = 1002;
            fileSettings.compact = false;
            owner.loadSettings(fileSettings);
            this.closeDialog();
        }
    }

    void applyDailyFormat(MouseEvent event) {
        Dimension size = dailyUpdateButton.getSize();
        if (event == null || (event.getX() >= 0 && event.getX() <= size.width
                && event.getY() >= 0 && event.getY() <= size.height)) {
            fileSettings.csvExtension = ".txt";
            fileSettings.rowCount = 2;
            fileSettings.showToolbar = true;
            fileSettings.maxRows = 0;
            fileSettings.fontSize = -1;
            fileSettings.tableStyle = 2;
            fileSettings.padding = 3;
            fileSettings.lineWidth = 4;
            fileSettings.gridStyle = 5;
            fileSettings.tickStep = 6;
            fileSettings.confirmOnExit = true;
            fileSettings.fontName = "";
            fileSettings.colorScheme = "";
            fileSettings.level = -1;
            fileSettings.timeframeLabel = "";
            fileSettings.primaryCodeNum = 1001;
            fileSettings.secondaryCodeNum = 1002;
            fileSettings.compact = true;
            owner.loadSettings(fileSettings);
            this.closeDialog();
        }
    }

    /**
     * Samples a file through StockFileLoader and applies whatever it detects; on a null result
     * nothing reaches the owner and a warning is shown instead.
     */
    void autoDetectSettings(MouseEvent event) {
        Dimension size = autoFetchButton.getSize();
        if (event == null || (event.getX() >= 0 && event.getX() <= size.width
                && event.getY() >= 0 && event.getY() <= size.height)) {
            // Disabled while loading and while the message box is up, so the buttons cannot start
            // a second run.
            this.setEnabled(false);
            // The loader's result replaces the working copy; when it is null, clearReferences
            // later has nothing to pass to FieldClearer.
            fileSettings = StockFileLoader.loadStockFile(fileSettings, this);
            if (fileSettings != null) {
                owner.loadSettings(fileSettings);
                JOptionPane.showMessageDialog(this, "サンプリング結果を設定しました\r\nデータ取込みテストで確認してください", "情報", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "データ項目の自動設定に失敗しました\r\n手動で設定して下さい", "情報", JOptionPane.WARNING_MESSAGE);
            }
            this.setEnabled(true);
            this.closeDialog();
        }
    }

    /**
     * Order matters: the owner has to be re-enabled before clearReferences nulls the owner field.
     */
    void closeDialog() {
        owner.setEnabled(true);
        this.clearReferences();
        this.dispose();
        System.gc();
    }

    protected void processWindowEvent(WindowEvent event) {
        // Closing via the window frame is routed through closeDialog instead of the default
        // handling, so the owner is re-enabled there as well.
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            this.closeDialog();
        } else {
            super.processWindowEvent(event);
        }
    }

    /**
     * Drops every reference the dialog holds. After this the apply methods would fail on the
     * nulled buttons, so it must only run as part of closing.
     */
    void clearReferences() {
        gridPanel = null;
        westPanel = null;
        eastPanel = null;
        spacerPanel = null;
        northPanel = null;
        southPanel = null;
        noticeLabel1 = null;
        noticeLabel2 = null;
        vectorFormatButton = null;
        dataGetFormatButton = null;
        unlimitedSiteButton = null;
        stockSiteButton = null;
        dailyUpdateButton = null;
        autoFetchButton = null;
        owner = null;
        appState = null;
        if (fileSettings != null) {
            // This is the same object last given to owner.loadSettings, so it reaches
            // FieldClearer.clearFields after the owner has received it.
            FieldClearer.clearFields(fileSettings);
        }
        fileSettings = null;
    }
}
