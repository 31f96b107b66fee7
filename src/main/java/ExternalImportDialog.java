/*
 * Collects import settings for reading price data from external text files and passes the chosen
 * import to appState.updateChecker as a task request. The parent window is disabled while this
 * window is open. The constructor clones the shared settings and queues buildUi on the event
 * thread; buildUi seeds every control from appState.bitStream and shows the dialog. Test reads and
 * auto setup copy the form into the private clone only. Update and create-new copy the form into
 * appState.bitStream, save it and request a task. readSettings and loadSettings are the two
 * directions of one mapping between controls and UserSettings fields. closeDialog is where every
 * exit path ends: it re-enables the opener and the parent, then nulls all references.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Controls are package-visible fields that are null until buildUi has run on the event thread, and
 * null again after clearFields, so any method touching them is only valid between those two
 * points.
 */
class ExternalImportDialog extends JDialog {

    /**
     * Labels carry display text only; readSettings reads none of them back.
     */
    JLabel titleLabel, fileSectionLabel, attributeLabel, autoSetHintLabel, separatorLabel,
      codeItemLabel, dateItemLabel, openValueLabel, highValueLabel, lowValueLabel,
      closeValueLabel, volumeLabel,
      extensionLabel, nikkeiCodeLabel, topixCodeLabel, prefixLabel, suffixLabel,
      marketLabel, marketNoteLabel;
    /**
     * westPanel and eastPanel stay empty and sit in the content pane's WEST and EAST slots purely
     * as side margins; the other panels each hold one row of the form or the button bar.
     */
    JPanel mainPanel, westPanel, eastPanel, spacerPanel, buttonPanel, formPanel,
      pathPanel, extensionPanel, subfolderPanel, attributePanel, autoSettingPanel,
      separatorPanel, codeItemPanel, dateItemPanel, openValuePanel, highValuePanel,
      lowValuePanel, closeValuePanel, volumePanel, indexCodePanel,
      affixPanel, marketPanel;
    /**
     * Each button gets exactly one mouse listener in buildUi, and its handler method rechecks the
     * event position against that button's own size before acting.
     */
    JButton testButton, updateButton, cancelButton, createNewButton, autoSetButton,
      browseButton;
    /**
     * All text fields map to String settings except nikkeiCodeField and topixCodeField, whose text
     * readSettings turns into the int fields primaryCodeNum and secondaryCodeNum through
     * NumberParser.parseIntSafe.
     */
    JTextField pathField, extensionField, nikkeiCodeField, topixCodeField, prefixField,
      suffixField, marketField;
    /**
     * The three check boxes map one to one onto exportEnabled, showToolbar and compact.
     */
    JCheckBox subfolderCheckBox, dateFormatCheckBox, volumeMultiplyCheckBox;
    /**
     * Most combo indexes are stored as is, but codeItemCombo, dateItemCombo and marketCombo are
     * shifted by one so that index 0 stands for the setting value -1.
     */
    JComboBox separatorCombo, codeItemCombo,
      dateItemCombo, openValueCombo, highValueCombo, lowValueCombo, closeValueCombo,
      volumeCombo, marketCombo;
    JButton openerButton; /* 呼び出し元ボタン 終了時に有効に戻す */
    /**
     * Written by browseFiles from the file chooser and nulled in clearFields; readSettings takes
     * the paths from pathField text, not from this array.
     */
    File[] selectedFiles; /* 選択ファイル */
    /**
     * Owner window: the constructor disables it and only closeDialog enables it again; its context
     * field supplies appState.
     */
    DataUpdateDialog parentFrame;
    /**
     * Shared application state; updateData and createNew overwrite its bitStream from the form and
     * then call its updateChecker.
     */
    FrameState appState;
    /**
     * Private working copy of appState.bitStream; testLoad and autoSetup write the form into it,
     * so trying settings leaves the shared settings untouched until update or create-new is
     * confirmed.
     */
    UserSettings settings;

/* コンストラクタ */
    public ExternalImportDialog(DataUpdateDialog parentFrame, JButton openerButton) {
        // parentFrame becomes the JDialog owner, which the later getX/getY positioning also relies
        // on.
        super(parentFrame, "外部データ(ファイル)インポート設定");
        this.parentFrame = parentFrame; /* 親をセット */
        // Because the parent stays disabled until closeDialog runs, every path that ends this
        // dialog has to go through closeDialog, or the parent window remains unusable.
        this.parentFrame.setEnabled(false); /* 親画面を無効化 */
        appState = this.parentFrame.context;
        // Object.clone returns Object, hence the cast; from here on settings and
        // appState.bitStream are separate objects.
        settings = (UserSettings) appState.bitStream.clone();
        this.openerButton = openerButton; /* 呼び出し元ボタン */
/* ウィンドウの位置設定 */
        this.setLocation(this.parentFrame.getX() + 50, this.parentFrame.getY() + 50);
        // Fixed 600 by 480 and not resizable, so the 17-row grid keeps the same row height.
        this.setSize(600, 480);
        this.setResizable(false);
/* レイアウトのセット */
/* パネル生成 */
        mainPanel = new JPanel(new BorderLayout(10, 0));
        westPanel = new JPanel();
        eastPanel = new JPanel();
/* this(ダイアログ)へのレイアウト設定 */
        this.getContentPane().setLayout(new BorderLayout(10, 0));
/* mainPanelをダイアログのセンターへ */
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
/* West, Eastをダイアログのウェスト、イーストへ　余白作成用 */
        this.getContentPane().add(westPanel, BorderLayout.WEST);
        this.getContentPane().add(eastPanel, BorderLayout.EAST);
/* その他コンポーネントのレイアウト */
        SwingUtilities.invokeLater(new Runnable() {
                                     public void run() {
                                       buildUi();
                                     }
                                   });
    }

/* 画面表示用 */
    void buildUi() {
/* Titleラベル */
        titleLabel = new JLabel("外部ファイルインポート設定", SwingConstants.CENTER);
        titleLabel.setForeground(new Color(0xe8ffe8)); /* 文字色 */
        titleLabel.setBackground(new Color(0x004000)); /* 背景色 */
        titleLabel.setFont(new Font("Monospaced", Font.BOLD, 12)); /* フォント等の指定 */
        // JLabel is transparent by default, so without setOpaque(true) the dark green background
        // would not be painted.
        titleLabel.setOpaque(true);
/* ボタンパネル */
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        testButton = new JButton("データ取込みテスト"); /* テスト */
        testButton.setForeground(Color.black);
        testButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        updateButton = new JButton("外部データでデータ更新"); /* 上書き */
        updateButton.setForeground(Color.black);
        updateButton.setToolTipText("既存のデータを更新します");
        updateButton.setFont(new Font("Monospaced", Font.BOLD, 12));
        createNewButton = new JButton("外部データで新たにデータ作成"); /* データクリア */
        createNewButton.setForeground(Color.gray);
        createNewButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        createNewButton.setToolTipText("既存のデータを破棄し､新たに作成します");
        cancelButton = new JButton("キャンセル");
        cancelButton.setForeground(Color.gray);
        cancelButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        buttonPanel.add(testButton);
        buttonPanel.add(updateButton);
        buttonPanel.add(createNewButton);
        buttonPanel.add(cancelButton);
/* メインパネル 設定項目 */
        formPanel = new JPanel(new GridLayout(17, 1, 5, 1));
/* 第1段 ファイル/フォルダ選択 */
        fileSectionLabel = new JLabel("1.　ファイルおよびフォルダ選択", SwingConstants.LEFT);
        fileSectionLabel.setForeground(Color.black);
        fileSectionLabel.setFont(new Font("Monospaced", Font.BOLD, 11));
        pathPanel = new JPanel(new BorderLayout(15, 0));
        // The note field holds the path text, which after a multiple selection in browseFiles is
        // several paths each followed by "\r".
        pathField = new JTextField(appState.bitStream.note);
        pathField.setForeground(Color.black);
        pathField.setFont(new Font("Monospaced", Font.PLAIN, 11));
        browseButton = new JButton("参照..");
        browseButton.setForeground(Color.black);
        browseButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        pathPanel.add(pathField, BorderLayout.CENTER);
        pathPanel.add(browseButton, BorderLayout.EAST);
        // Empty panel that takes up a grid row as a visual gap between the file section and the
        // attribute section.
        spacerPanel = new JPanel();
/* サブフォルダもチェックボックス 拡張子テキストフィールド */
        subfolderPanel = new JPanel(new BorderLayout(20, 0));
        subfolderCheckBox = new JCheckBox("サブフォルダも含める", appState.bitStream.exportEnabled);
        subfolderCheckBox.setForeground(Color.black);
        subfolderCheckBox.setFont(new Font("Monospaced", Font.PLAIN, 11));
        extensionPanel = new JPanel(new BorderLayout(10, 0));
        extensionLabel = new JLabel("  拡張子(.txtや.csv等)", SwingConstants.LEFT);
        extensionLabel.setForeground(Color.black);
        extensionLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        // Sixteen columns sets the preferred width of the extension field inside the EAST slot.
        extensionField = new JTextField(appState.bitStream.csvExtension, 16);
        extensionPanel.add(extensionLabel, BorderLayout.WEST);
        extensionPanel.add(extensionField, BorderLayout.EAST);
        subfolderPanel.add(subfolderCheckBox, BorderLayout.CENTER);
        subfolderPanel.add(extensionPanel, BorderLayout.EAST);
/* 第2段 外部データの属性登録 */
        attributePanel = new JPanel(new BorderLayout(0, 0));
        attributeLabel = new JLabel("2.　外部ファイルデータの属性登録", SwingConstants.LEFT);
        attributeLabel.setForeground(Color.black);
        attributeLabel.setFont(new Font("Monospaced", Font.BOLD, 11));
        autoSettingPanel = new JPanel(new BorderLayout(0, 0));
        autoSetHintLabel = new JLabel("→　自動設定を行う場合", SwingConstants.LEFT);
        autoSetHintLabel.setForeground(new Color(0x804040));
        autoSetHintLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        autoSetButton = new JButton("自動設定");
        autoSetButton.setForeground(Color.black);
        autoSetButton.setBackground(new Color(0xffd5a6));
        autoSetButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        autoSettingPanel.add(autoSetHintLabel, BorderLayout.WEST);
        autoSettingPanel.add(autoSetButton, BorderLayout.EAST);
        attributePanel.add(attributeLabel, BorderLayout.WEST);
        attributePanel.add(autoSettingPanel, BorderLayout.EAST);
/* データファイルのCSVセパレータ選択 */
        separatorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        separatorLabel = new JLabel("    セパレータ選択", SwingConstants.LEFT);
        separatorLabel.setForeground(Color.black);
        separatorLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        // The separator choice is stored in rowCount as a plain index; setSelectedIndex throws
        // IllegalArgumentException if the stored value is below -1 or not less than the number of
        // csvSeparatorNames entries.
        separatorCombo = new JComboBox(MarketCodeConstants.csvSeparatorNames);
        separatorCombo.setForeground(Color.black);
        separatorCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        separatorCombo.setEditable(false);
        separatorCombo.setSelectedIndex(appState.bitStream.rowCount);
        separatorPanel.add(separatorLabel);
        separatorPanel.add(separatorCombo);
/* 銘柄コード項目 */
        codeItemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        codeItemLabel = new JLabel("    銘柄コード項目", SwingConstants.LEFT);
        codeItemLabel.setForeground(Color.black);
        codeItemLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        codeItemCombo = new JComboBox(MarketCodeConstants.itemLabels16);
        codeItemCombo.setForeground(Color.black);
        codeItemCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        codeItemCombo.setEditable(false);
        // maxRows of -1 means no column chosen and shows entry 0; any other value is shifted by
        // one, e.g. maxRows 3 selects index 4, and readSettings subtracts the one again.
        if (appState.bitStream.maxRows != -1) {
            codeItemCombo.setSelectedIndex(appState.bitStream.maxRows + 1);
        } else {
            codeItemCombo.setSelectedIndex(0);
        }
        codeItemPanel.add(codeItemLabel, BorderLayout.CENTER);
        codeItemPanel.add(codeItemCombo, BorderLayout.EAST);
/* 追加文字列 */
        affixPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        prefixLabel = new JLabel("       - 銘柄コードの前に文字が付く場合", SwingConstants.LEFT);
        prefixLabel.setForeground(Color.black);
        prefixLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        // Prefix text comes from fontName and suffix text from colorScheme; readSettings trims
        // both on the way back.
        prefixField = new JTextField(appState.bitStream.fontName, 10);
        prefixField.setForeground(Color.black);
        prefixField.setFont(new Font("Monospaced", Font.PLAIN, 11));
        suffixLabel = new JLabel(" 後に文字が付く場合", SwingConstants.LEFT);
        suffixLabel.setForeground(Color.black);
        suffixLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        suffixField = new JTextField(appState.bitStream.colorScheme, 10);
        suffixField.setForeground(Color.black);
        suffixField.setFont(new Font("Monospaced", Font.PLAIN, 11));
        affixPanel.add(prefixLabel);
        affixPanel.add(prefixField);
        affixPanel.add(suffixLabel);
        affixPanel.add(suffixField);
/* 日付項目 */
        dateItemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        dateItemLabel = new JLabel("    日付項目     ", SwingConstants.LEFT);
        dateItemLabel.setForeground(Color.black);
        dateItemLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dateItemCombo = new JComboBox(MarketCodeConstants.itemLabels16);
        dateItemCombo.setForeground(Color.black);
        dateItemCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dateItemCombo.setEditable(false);
        // Same shift by one as the code item, using fontSize: -1 selects entry 0, and 2 selects
        // index 3.
        if (appState.bitStream.fontSize != -1) {
            dateItemCombo.setSelectedIndex(appState.bitStream.fontSize + 1);
        } else {
            dateItemCombo.setSelectedIndex(0);
        }
        dateFormatCheckBox = new JCheckBox("年号が4桁になっている(yyyy/MM/dd)", appState.bitStream.showToolbar);
        dateFormatCheckBox.setForeground(Color.black);
        dateFormatCheckBox.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dateItemPanel.add(dateItemLabel);
        dateItemPanel.add(dateItemCombo);
        dateItemPanel.add(dateFormatCheckBox);
/* 始値項目 */
        openValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        openValueLabel = new JLabel("    始値項目     ", SwingConstants.LEFT);
        openValueLabel.setForeground(new Color(0x000077));
        openValueLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        // Price and volume combos use itemLabels16Plain and store their index with no offset, so
        // tableStyle 0 selects the first entry.
        openValueCombo = new JComboBox(MarketCodeConstants.itemLabels16Plain);
        openValueCombo.setForeground(Color.black);
        openValueCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        openValueCombo.setEditable(false);
        openValueCombo.setSelectedIndex(appState.bitStream.tableStyle);
        openValuePanel.add(openValueLabel, BorderLayout.CENTER);
        openValuePanel.add(openValueCombo, BorderLayout.EAST);
/* 高値項目 */
        highValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        highValueLabel = new JLabel("    高値項目     ", SwingConstants.LEFT);
        highValueLabel.setForeground(new Color(0x000077));
        highValueLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        highValueCombo = new JComboBox(MarketCodeConstants.itemLabels16Plain);
        highValueCombo.setForeground(Color.black);
        highValueCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        highValueCombo.setEditable(false);
        highValueCombo.setSelectedIndex(appState.bitStream.padding);
        highValuePanel.add(highValueLabel, BorderLayout.CENTER);
        highValuePanel.add(highValueCombo, BorderLayout.EAST);
/* 安値項目 */
        lowValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        lowValueLabel = new JLabel("    安値項目     ", SwingConstants.LEFT);
        lowValueLabel.setForeground(new Color(0x000077));
        lowValueLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        lowValueCombo = new JComboBox(MarketCodeConstants.itemLabels16Plain);
        lowValueCombo.setForeground(Color.black);
        lowValueCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        lowValueCombo.setEditable(false);
        lowValueCombo.setSelectedIndex(appState.bitStream.lineWidth);
        lowValuePanel.add(lowValueLabel, BorderLayout.CENTER);
        lowValuePanel.add(lowValueCombo, BorderLayout.EAST);
/* 終値項目 */
        closeValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        closeValueLabel = new JLabel("    終値項目     ", SwingConstants.LEFT);
        closeValueLabel.setForeground(new Color(0x000077));
        closeValueLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        closeValueCombo = new JComboBox(MarketCodeConstants.itemLabels16Plain);
        closeValueCombo.setForeground(Color.black);
        closeValueCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        closeValueCombo.setEditable(false);
        closeValueCombo.setSelectedIndex(appState.bitStream.gridStyle);
        closeValuePanel.add(closeValueLabel, BorderLayout.CENTER);
        closeValuePanel.add(closeValueCombo, BorderLayout.EAST);
/* 出来高項目 */
        volumePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        volumeLabel = new JLabel("    出来高項目   ", SwingConstants.LEFT);
        volumeLabel.setForeground(new Color(0x000077));
        volumeLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        volumeCombo = new JComboBox(MarketCodeConstants.itemLabels16Plain);
        volumeCombo.setForeground(Color.black);
        volumeCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        volumeCombo.setEditable(false);
        volumeCombo.setSelectedIndex(appState.bitStream.tickStep);
        // Check box state comes from compact and goes back there in readSettings.
        volumeMultiplyCheckBox = new JCheckBox("出来高データを1000倍にする(単位が1000株データ)", appState.bitStream.compact);
        volumeMultiplyCheckBox.setForeground(Color.black);
        volumeMultiplyCheckBox.setFont(new Font("Monospaced", Font.PLAIN, 11));
        volumePanel.add(volumeLabel, BorderLayout.CENTER);
        volumePanel.add(volumeCombo, BorderLayout.EAST);
        // Added after the combo; in this FlowLayout the order of the add calls decides the order
        // on screen.
        volumePanel.add(volumeMultiplyCheckBox, BorderLayout.EAST);
/* 日経平均銘柄コード TOPIX銘柄コード */
        indexCodePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        nikkeiCodeLabel = new JLabel("    日経平均銘柄コード ", SwingConstants.LEFT);
        nikkeiCodeLabel.setForeground(new Color(0x000077));
        nikkeiCodeLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        // The int code number is turned into text by concatenating it with an empty string;
        // readSettings parses it back.
        nikkeiCodeField = new JTextField(appState.bitStream.primaryCodeNum + "", 12);
        nikkeiCodeField.setForeground(Color.black);
        nikkeiCodeField.setFont(new Font("Monospaced", Font.PLAIN, 11));
        topixCodeLabel = new JLabel(" TOPIX銘柄コード ", SwingConstants.LEFT);
        topixCodeLabel.setForeground(new Color(0x000077));
        topixCodeLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        topixCodeField = new JTextField(appState.bitStream.secondaryCodeNum + "", 12);
        topixCodeField.setForeground(Color.black);
        topixCodeField.setFont(new Font("Monospaced", Font.PLAIN, 11));
        indexCodePanel.add(nikkeiCodeLabel);
        indexCodePanel.add(nikkeiCodeField);
        indexCodePanel.add(topixCodeLabel);
        indexCodePanel.add(topixCodeField);
/* 取引市場 */
        marketPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 0));
        marketLabel = new JLabel("    取引市場項目  ", SwingConstants.LEFT);
        marketLabel.setForeground(new Color(0x000077));
        marketLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        marketCombo = new JComboBox(MarketCodeConstants.itemLabelsWithNone);
        marketCombo.setForeground(Color.black);
        marketCombo.setFont(new Font("Monospaced", Font.PLAIN, 11));
        marketCombo.setEditable(false);
        // Same minus-one convention as the code and date items, here with level and the
        // itemLabelsWithNone list.
        if (appState.bitStream.level != -1) {
            marketCombo.setSelectedIndex(appState.bitStream.level + 1);
        } else {
            marketCombo.setSelectedIndex(0);
        }
        marketNoteLabel = new JLabel("  東証もしくは東証1部の実データ", SwingConstants.LEFT);
        marketNoteLabel.setForeground(new Color(0x000077));
        marketNoteLabel.setFont(new Font("Monospaced", Font.PLAIN, 11));
        marketField = new JTextField(appState.bitStream.timeframeLabel, 10);
        marketField.setForeground(Color.black);
        marketField.setFont(new Font("Monospaced", Font.PLAIN, 11));
        marketPanel.add(marketLabel);
        marketPanel.add(marketCombo);
        marketPanel.add(marketNoteLabel);
        marketPanel.add(marketField);
/* リスナ登録 */
        testButton.addMouseListener(new ImportTestListener(this));
        updateButton.addMouseListener(new ImportUpdateListener(this));
        cancelButton.addMouseListener(new ImportCancelListener(this));
        browseButton.addMouseListener(new ImportBrowseListener(this));
        autoSetButton.addMouseListener(new ImportAutoSetListener(this));
        createNewButton.addMouseListener(new ImportCreateNewListener(this));
/* フォームパネル */
        formPanel.add(fileSectionLabel, BorderLayout.NORTH);
        formPanel.add(pathPanel);
        formPanel.add(subfolderPanel);
        formPanel.add(spacerPanel);
        formPanel.add(attributePanel);
        formPanel.add(separatorPanel);
        formPanel.add(codeItemPanel);
        formPanel.add(affixPanel);
        formPanel.add(dateItemPanel);
        formPanel.add(openValuePanel);
        formPanel.add(highValuePanel);
        formPanel.add(lowValuePanel);
        formPanel.add(closeValuePanel);
        formPanel.add(volumePanel);
        formPanel.add(indexCodePanel);
        formPanel.add(marketPanel);
/* 最終配置 */
        this.getContentPane().add(titleLabel, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        mainPanel.add(formPanel, BorderLayout.CENTER);
/* ダイアログ表示 */
        this.show();
    }

/* データ取込みテスト */
    void testLoad(MouseEvent e) {
        Dimension d = testButton.getSize();
        // MouseEvent coordinates are relative to the button, so a point outside 0..width and
        // 0..height (e.g. getX() of -5) returns without acting; a null event skips the check, so
        // the method can also be called directly.
        if (e != null) {
            if (e.getX() < 0 ||
                e.getX() > d.width ||
                e.getY() < 0 ||
                e.getY() > d.height) {
                return;
            }
        }
/* 現在のユーザ設定取得 */
        settings = readSettings(settings);
        File[] fileList = DataUpdater.listImportFiles(settings);
        // A null list stops the test with a warning before any file is read.
        if (fileList == null) {
            JOptionPane.showMessageDialog(this, "インポートファイルが見つかりません", "情報", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Only the first listed file is parsed, so a selection of several files is tested by the
        // first alone.
        PriceBar chartData = DataUpdater.scanFile(settings, fileList[0]);
        String codeName;
        if (chartData != null) {
            codeName = chartData.code + "";
            // Codes 999 and 998 are shown together with the source code numbers from settings,
            // e.g. code 999 with primaryCodeNum 123 shows "999(元データ123 日経平均)".
            if (chartData.code == 999) { /* 日経平均 */
                codeName = "999" + "(元データ" + settings.primaryCodeNum + " 日経平均)";
            } else if (chartData.code == 998) { /* TOPIX */
                codeName = "998" + "(元データ" + settings.secondaryCodeNum + " TOPIX)";
            }

            JOptionPane.showMessageDialog(this,
                                          "以下のデータが認識できました\r\n"
                                          + "銘柄名：" + codeName + "\r\n"
                                          + "日付：" + chartData.date + "\r\n"
                                          + "始値：" + chartData.open + "\r\n"
                                          + "高値：" + chartData.high + "\r\n"
                                          + "安値：" + chartData.low + "\r\n"
                                          + "終値：" + chartData.close + "\r\n"
                                          + "出来高：" + chartData.volume + "\r\n"
                                          + "異なる場合は、訂正してください",
                                          "情報",
                                          JOptionPane.INFORMATION_MESSAGE);
        } else {
            // When scanFile returns null, the message names the absolute path of the file that
            // could not be read.
            JOptionPane.showMessageDialog(this,
                                          "データが読み取れません" + "\r\n"
                                          + fileList[0].getAbsolutePath(),
                                          "情報",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

/* データ取込み */
    void updateData(MouseEvent e) {
        Dimension d = updateButton.getSize();
        if (e != null) {
            if (e.getX() < 0 ||
                e.getX() > d.width ||
                e.getY() < 0 ||
                e.getY() > d.height) {
                return;
            }
        }
        // The start date in the prompt comes from appState.bitStream.chartWidth formatted by
        // DateUtil.formatDateInt; answering NO or closing the prompt leaves the dialog open and
        // unchanged.
        if (JOptionPane.showConfirmDialog(this,
                                          DateUtil.formatDateInt(appState.bitStream.chartWidth) + "以降のデータを取得します｡\r\n"
                                          + "(以前のデータも含める場合は､[データ管理]のデータ開始日設定ボタンを利用してください)\r\n"
                                          + "データ更新処理が現在実行中の場合は処理を中断し､\r\n"
                                          + "データ取得処理要求致します｡\r\n"
                                          + "実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n"
                                          + "既存のデータを更新します。\r\n"
                                          + "実行しても宜しいでしょうか｡",
                                          "情報",
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Writes into the shared object rather than the clone; the copy and the save both come
            // before setTask.
            appState.bitStream = readSettings(appState.bitStream);
            appState.bitStream.save();
            // This request passes 10 as its first argument, where createNew passes 9; otherwise
            // the two confirmed paths are the same.
            appState.updateChecker.setTask(10, 0, 0); /* データ取得処理を要求 */
            // Has to come last, because closeDialog nulls the controls and appState that the lines
            // above read.
            closeDialog(); /* 自身(Dialog)を閉じる */
        }
    }

/* ダイアログのキャンセル */
    void cancel(MouseEvent e) {
        Dimension d = cancelButton.getSize();
        if (e != null) {
            if (e.getX() < 0 ||
                e.getX() > d.width ||
                e.getY() < 0 ||
                e.getY() > d.height) {
                return;
            }
        }
        closeDialog();
    }

/* ファイル選択 */
    void browseFiles(MouseEvent e) {
        Dimension d = browseButton.getSize();
        if (e != null) {
            if (e.getX() < 0 ||
                e.getX() > d.width ||
                e.getY() < 0 ||
                e.getY() > d.height) {
                return;
            }
        }
/* 選択中はダイアログを無効化 */
        this.setEnabled(false);
/* パス欄の1行目を初期フォルダとする */
        String path = pathField.getText();
        // BufferedReader.readLine treats "\r" as a line end, so after a multiple selection stored
        // as "A\rB\r" only "A" is used; an empty field gives null, and JFileChooser with a null
        // path starts in its default directory.
        try {
            StringReader sr = new StringReader(path);
            BufferedReader br = new BufferedReader(sr);
            path = br.readLine();
            br.close();
            sr.close();
        } catch (IOException ex) {
        }
        JFileChooser fileChooser = new JFileChooser(path);
/* 複数ファイル選択可とする */
        fileChooser.setMultiSelectionEnabled(true);
/* 選択種別 ファイルおよびフォルダ */
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
/* ドラッグ無効化 */
        fileChooser.setDragEnabled(false);
/* ユーザがファイルを選択し、終了するまでスレッドブロック */
        fileChooser.showOpenDialog(this);
        // The showOpenDialog result is not checked; the fields change whenever getSelectedFiles
        // reports entries, and with zero entries neither branch below runs.
        selectedFiles = fileChooser.getSelectedFiles();
        if (selectedFiles != null) {
            // A single pick replaces the path text with its absolute path.
            if (selectedFiles.length == 1) {
                pathField.setText(selectedFiles[0].getAbsolutePath());
                if (selectedFiles[0].isFile()) { /* ファイルを選択した場合 */
                    // Takes the text from the last dot, e.g. "prices.2020.csv" gives ".csv"; a
                    // name with no dot leaves the extension field as it was.
                    int index = selectedFiles[0].getName().lastIndexOf('.');
                    if (index != -1) { /* 拡張子を設定 */
                        extensionField.setText(selectedFiles[0].getName().substring(index));
                    }
                    // Only a file unticks the subfolder option; choosing a single directory leaves
                    // the check box unchanged.
                    subfolderCheckBox.setSelected(false); /* サブフォルダチェック外し */
                }
            } else if (selectedFiles.length > 1) { /* 複数選択 */
                // Each absolute path is followed by "\r", e.g. two files give "A\rB\r", which
                // browseFiles and the path field's first-line rule read back.
                String selection = "";
                for (int i = 0; i < selectedFiles.length; i++) {
                    selection += selectedFiles[i].getAbsoluteFile() + "\r";
                }
                pathField.setText(selection);
            }
        }
        this.setEnabled(true);
    }

/* 自動登録 自動設定ダイアログ起動 */
    void autoSetup(MouseEvent e) {
        Dimension d = autoSetButton.getSize();
        if (e != null) {
            if (e.getX() < 0 ||
                e.getX() > d.width ||
                e.getY() < 0 ||
                e.getY() > d.height) {
                return;
            }
        }
        // Checks only for empty text, not whether the path exists.
        if (pathField.getText() == null || pathField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "ファイルが選択されていません");
            return;
        }
        settings = readSettings(settings);
        new AutoSetupDialog(this, settings);
    }

/* 全件新規取込 */
    void createNew(MouseEvent e) {
        Dimension d = createNewButton.getSize();
        if (e != null) {
            if (e.getX() < 0 ||
                e.getX() > d.width ||
                e.getY() < 0 ||
                e.getY() > d.height) {
                return;
            }
        }
        if (JOptionPane.showConfirmDialog(this,
                                          "データ更新処理が現在実行中の場合は処理を中断し､\r\n"
                                          + "データ取得処理要求致します｡\r\n"
                                          + "実行中にキャンセルする場合は､コンソール右の[中止]ボタンを押してください｡\r\n"
                                          + "また､既存データを破棄して外部データで置き換わります｡\r\n"
                                          + "実行しても宜しいでしょうか｡",
                                          "情報",
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // As in updateData, copying and saving happen before the task request, and closeDialog
            // runs last.
            appState.bitStream = readSettings(appState.bitStream);
            appState.bitStream.save();
            appState.updateChecker.setTask(9, 0, 0); /* データ取得処理を要求 */
            closeDialog(); /* 自身(Dialog)を閉じる */
        }
    }

/* パラメーターを各画面項目に反映する */
    void loadSettings(UserSettings settings) {
        pathField.setText(settings.note);
        subfolderCheckBox.setSelected(settings.exportEnabled);
        extensionField.setText(settings.csvExtension);
        separatorCombo.setSelectedIndex(settings.rowCount);
        // Adds one unconditionally; for -1 this gives index 0, the same result as the explicit
        // branch in buildUi.
        codeItemCombo.setSelectedIndex(settings.maxRows + 1);
        prefixField.setText(settings.fontName);
        suffixField.setText(settings.colorScheme);
        dateItemCombo.setSelectedIndex(settings.fontSize + 1);
        dateFormatCheckBox.setSelected(settings.showToolbar);
        openValueCombo.setSelectedIndex(settings.tableStyle);
        highValueCombo.setSelectedIndex(settings.padding);
        lowValueCombo.setSelectedIndex(settings.lineWidth);
        closeValueCombo.setSelectedIndex(settings.gridStyle);
        volumeCombo.setSelectedIndex(settings.tickStep);
        nikkeiCodeField.setText(settings.primaryCodeNum + "");
        topixCodeField.setText(settings.secondaryCodeNum + "");
        marketCombo.setSelectedIndex(settings.level + 1);
        marketField.setText(settings.timeframeLabel);
        volumeMultiplyCheckBox.setSelected(settings.compact);
    }

/* 各画面の設定からパラメーターに読み込む */
    UserSettings readSettings(UserSettings settings) {
        settings.note = pathField.getText();
        settings.exportEnabled = subfolderCheckBox.isSelected();
        settings.csvExtension = extensionField.getText();
        settings.rowCount = separatorCombo.getSelectedIndex();
        // Undoes the display offset, e.g. index 0 becomes maxRows -1 and index 4 becomes 3.
        settings.maxRows = codeItemCombo.getSelectedIndex() - 1;
        // Surrounding spaces are removed, e.g. " J " is stored as "J".
        settings.fontName = prefixField.getText().trim();
        settings.colorScheme = suffixField.getText().trim();
        if (settings.fontName == null) {
            settings.fontName = "";
        }
        if (settings.colorScheme == null) {
            settings.colorScheme = "";
        }
        // confirmOnExit is derived here: it is true only when both trimmed affixes are empty, e.g.
        // prefix " " with suffix "" gives true, while prefix "J" gives false; loadSettings does
        // not show it.
        if (settings.fontName.length() == 0 && settings.colorScheme.length() == 0) {
            settings.confirmOnExit = true;
        } else {
            settings.confirmOnExit = false;
        }
        settings.fontSize = dateItemCombo.getSelectedIndex() - 1;
        settings.showToolbar = dateFormatCheckBox.isSelected();
        settings.tableStyle = openValueCombo.getSelectedIndex();
        settings.padding = highValueCombo.getSelectedIndex();
        settings.lineWidth = lowValueCombo.getSelectedIndex();
        settings.gridStyle = closeValueCombo.getSelectedIndex();
        settings.tickStep = volumeCombo.getSelectedIndex();
        // Code fields are parsed through NumberParser.parseIntSafe rather than Integer.parseInt.
        settings.primaryCodeNum = NumberParser.parseIntSafe(nikkeiCodeField.getText());
        settings.secondaryCodeNum = NumberParser.parseIntSafe(topixCodeField.getText());
        // Same minus-one shift as maxRows and fontSize.
        settings.level = marketCombo.getSelectedIndex() - 1;
        settings.timeframeLabel = marketField.getText();
        settings.compact = volumeMultiplyCheckBox.isSelected();
        return settings;
    }

/* ダイアログ終了 */
    void closeDialog() {
        openerButton.setEnabled(true);
        this.parentFrame.setEnabled(true);
        clearFields();
        dispose();
        // System.gc is only a request to the JVM to run collection.
        System.gc();
    }

/* ウィンドウ終了時イベント */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) { /* 途中で×ボタンを押された場合 */
            closeDialog();
        } else {
            super.processWindowEvent(e);
        }
    }

    /**
     * Nulls every control, the selected files, the owner, the shared-state reference and the
     * working settings, so any handler invoked afterwards would meet null fields.
     */
    void clearFields() {
        titleLabel = null;
        fileSectionLabel = null;
        attributeLabel = null;
        autoSetHintLabel = null;
        separatorLabel = null;
        codeItemLabel = null;
        dateItemLabel = null;
        openValueLabel = null;
        highValueLabel = null;
        lowValueLabel = null;
        closeValueLabel = null;
        volumeLabel = null;
        extensionLabel = null;
        nikkeiCodeLabel = null;
        topixCodeLabel = null;
        prefixLabel = null;
        suffixLabel = null;
        marketLabel = null;
        marketNoteLabel = null;

        mainPanel = null;
        westPanel = null;
        eastPanel = null;
        spacerPanel = null;
        buttonPanel = null;
        formPanel = null;
        pathPanel = null;
        extensionPanel = null;
        subfolderPanel = null;
        attributePanel = null;
        autoSettingPanel = null;
        separatorPanel = null;
        codeItemPanel = null;
        dateItemPanel = null;
        openValuePanel = null;
        highValuePanel = null;
        lowValuePanel = null;
        closeValuePanel = null;
        volumePanel = null;
        indexCodePanel = null;
        affixPanel = null;
        marketPanel = null;

        testButton = null;
        updateButton = null;
        cancelButton = null;
        createNewButton = null;
        autoSetButton = null;
        browseButton = null;

        pathField = null;
        extensionField = null;
        nikkeiCodeField = null;
        topixCodeField = null;
        prefixField = null;
        suffixField = null;
        marketField = null;

        subfolderCheckBox = null;
        dateFormatCheckBox = null;
        volumeMultiplyCheckBox = null;

        separatorCombo = null;
        codeItemCombo = null;
        dateItemCombo = null;
        openValueCombo = null;
        highValueCombo = null;
        lowValueCombo = null;
        closeValueCombo = null;
        volumeCombo = null;
        marketCombo = null;

        openerButton = null;

        // Array entries are nulled in place before the array reference itself is dropped.
        if (selectedFiles != null) {
            for (int i = 0; i < selectedFiles.length; i++) {
                selectedFiles[i] = null;
            }
        }
        selectedFiles = null;

        parentFrame = null;
        appState = null;
        if (settings != null) {
            // settings still refers to the clone made in the constructor, since readSettings
            // returns the object it is given; appState.bitStream is never passed here.
            FieldClearer.clearFields(settings);
        }
        settings = null;
    }
}
