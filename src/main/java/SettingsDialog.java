/*
 * Builds a settings dialog over the running frame's state. It edits a clone of app.chartSettings
 * and a freshly loaded UserSettings, so nothing shared changes until OK is released. The
 * constructor prepares those copies and defers all component creation to buildUi on the event
 * queue. buildUi preselects each radio button from the stored codes and wires every button to a
 * release handler. onOkClicked turns the selections back into codes; when the data source changes,
 * it waits for the update checker and loader to go idle and installs a new loader in app.stage
 * before saving both objects into app. Leaving by OK, cancel or the window's close box ends in
 * closeDialog, which re-enables the owner's settings button and drops the dialog's references
 * before disposing it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * The component fields stay null until buildUi has run on the event queue, and are null again
 * after clearReferences, so the handlers below are only meaningful between those two points.
 */
public class SettingsDialog extends JDialog{

        JPanel contentPanel;
        JPanel mainPanel;
        JPanel buttonPanel;
        JPanel leftPanel;
        JPanel rightPanel;
        JPanel dataSourcePanel;
        JPanel dataManagePanel;
        JPanel proxyPanel;
        JPanel eastPanel;
        JPanel westPanel;
        JLabel titleLabel;
        JLabel copyrightLabel;
        JLabel chartSettingsLabel;
        JLabel chartTypeLabel;
        JLabel dataFetchLabel;
        JLabel chartSizeLabel;
        JLabel chartColorLabel;
        JLabel stockUpdateLabel;
        JLabel stockCheckLabel;
        JLabel dataManageLabel;
        JLabel dataStartInfoLabel;
        JLabel noteLabelOne;
        JLabel noteLabelTwo;
        JLabel dataSelectLabel;
        JLabel environmentLabel;
        JLabel proxyLabel;

        JButton okButton;
        JButton cancelButton;
        JButton startDateButton;
        JButton dataSourceButton;
        JButton proxySettingsButton;

        JRadioButton normalSizeRadio;
        JRadioButton doubleSizeRadio;
        JRadioButton blackBaseRadio;
        JRadioButton whiteBaseRadio;
        JRadioButton grayScaleRadio;
        JRadioButton blueBaseRadio;
        JRadioButton yellowBaseRadio;
        JRadioButton pastelRadio;
        JRadioButton vividRadio;
        JRadioButton autoNoConfirmRadio;
        JRadioButton autoConfirmRadio;
        JRadioButton manualUpdateRadio;
        JRadioButton interval15Radio;
        JRadioButton interval30Radio;
        JRadioButton interval60Radio;
        JRadioButton interval180Radio;
        JRadioButton interval1440Radio;
        JRadioButton yahooRadio;
        JRadioButton odbcRadio;
        JRadioButton csvRadio;
        JRadioButton ichimokuRadio;
        JRadioButton movingAverageRadio;
        JRadioButton bollingerRadio;
        JRadioButton parabolicRadio;
        JRadioButton rsiRadio;

        JCheckBox slowModeCheckBox;
        JCheckBox leadingIndicatorCheckBox;
        ButtonGroup chartTypeGroup;
        ButtonGroup chartSizeGroup;
        ButtonGroup chartColorGroup;
        ButtonGroup updateModeGroup;
        ButtonGroup updateIntervalGroup;
        ButtonGroup dataSourceGroup;

        /**
         * Shared frame state: onOkClicked replaces its chartSettings, bitStream and, on a source
         * change, stage; closeDialog reaches the owner's settings button through it.
         */
        FrameState   app;
	MainFrame    owner;
        /**
         * Chosen data start date as a yyyymmdd integer, for example 20040531; seeded from
         * prefs.chartWidth and written back to it only on OK.
         */
        int          startDate= 0;
        /**
         * A separate UserSettings loaded from storage, not app.bitStream itself, so edits stay
         * local until onOkClicked assigns it to app.bitStream.
         */
        UserSettings             prefs;
        /**
         * Clone of app.chartSettings edited by the dialog; becomes app.chartSettings on OK and is
         * set to null there so clearReferences does not reset it.
         */
        ChartSettings      workingSettings;
        /**
         * Together with an ODBC selection this flag forces the source-change path in onOkClicked
         * even when decimalPlaces itself is unchanged.
         */
        boolean dataSourceChanged = false;
        /**
         * Set by closeDialog once the references have been cleared and the window disposed.
         */
        boolean closed = false;

        /**
         * Only prepares data and window geometry here; the components are created later by
         * buildUi, which also makes the dialog visible, so the caller need not call show.
         */
        public SettingsDialog(String title,FrameState frameState,MainFrame mainFrame){
                super(mainFrame,title);
                owner = mainFrame;
                app = frameState;
                prefs = new UserSettings();
                prefs.load();
		// Cloning keeps radio changes away from the live chart settings, so cancelling needs no
		// undo of app.chartSettings.
		workingSettings = (ChartSettings)app.chartSettings.clone();
                // prefs.chartWidth is reused as storage for the data start date; onOkClicked
                // copies startDate back into it.
                startDate = prefs.chartWidth;

                getContentPane().setLayout(new BorderLayout(5,5));
                setSize(580,550);
                setLocation(140,120);

		// buildUi is queued to run after the constructor returns, so code that reads component
		// fields right after construction sees null.
		SwingUtilities.invokeLater(
                new Runnable(){public void run(){buildUi();}});
        }
	/**
	 * Creates every component, preselects it from workingSettings or prefs, attaches release
	 * listeners, and stacks everything into the two-column body before calling show.
	 */
	void buildUi(){
         contentPanel = new JPanel(new BorderLayout(5,5));contentPanel.setFont(new Font("Dialog",Font.PLAIN,12));  // ＵＩエレメント総生成

        titleLabel = new JLabel("設定",JLabel.CENTER);titleLabel.setForeground(new Color(0,128,0));titleLabel.setBackground(new Color(230,255,230));titleLabel.setFont(new Font("Monospaced",Font.BOLD,14));titleLabel.setOpaque(true);
        copyrightLabel = new JLabel("Copyright Example Market Systems",JLabel.RIGHT);copyrightLabel.setForeground(Color.white);copyrightLabel.setBackground(new Color(0,0,119));copyrightLabel.setFont(new Font("Dialog",Font.PLAIN,10));copyrightLabel.setOpaque(true);
        mainPanel = new JPanel(new GridLayout(1,2,10,5));mainPanel.setFont(new Font("Dialog",Font.PLAIN,12));
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));buttonPanel.setFont(new Font("Dialog",Font.PLAIN,12));
        okButton = new JButton("設定");okButton.setForeground(Color.black);okButton.setFont(new Font("Monospaced",Font.BOLD,12));
        cancelButton = new JButton("キャンセル");cancelButton.setForeground(Color.black);cancelButton.setFont(new Font("Monospaced",Font.PLAIN,12));
        // With a nonzero row count GridLayout ignores the column argument, so each side panel is a
        // single column of 22 equal rows, one component per row in the order added below.
        leftPanel = new JPanel(new GridLayout(22,2,1,1));leftPanel.setFont(new Font("Dialog",Font.PLAIN,12));
        rightPanel = new JPanel(new GridLayout(22,2,1,1));rightPanel.setFont(new Font("Dialog",Font.PLAIN,12));

        chartSettingsLabel = new JLabel("チャート設定",JLabel.LEFT);chartSettingsLabel.setForeground(new Color(255,236,236));chartSettingsLabel.setBackground(new Color(247,0,0));chartSettingsLabel.setFont(new Font("Monospaced",Font.BOLD,12));chartSettingsLabel.setOpaque(true);
        chartTypeLabel = new JLabel("チャート種類",JLabel.LEFT);chartTypeLabel.setForeground(Color.black);chartTypeLabel.setFont(new Font("Monospaced",Font.BOLD,11));
        dataFetchLabel = new JLabel("データ取得設定",JLabel.LEFT);dataFetchLabel.setForeground(new Color(255,255,223));dataFetchLabel.setBackground(new Color(147,147,0));dataFetchLabel.setFont(new Font("Monospaced",Font.BOLD,12));dataFetchLabel.setOpaque(true);
        // チャート種類ラジオボタン生成
        chartTypeGroup= new ButtonGroup();
        // versionNumber encodes the chart type as 0 to 4 in this radio order; any other value
        // leaves the whole group unselected.
        ichimokuRadio = new JRadioButton("一目均衡表",(workingSettings.versionNumber==0));
        ichimokuRadio.setForeground(Color.black);ichimokuRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartTypeGroup.add(ichimokuRadio);
        movingAverageRadio = new JRadioButton("移動平均線(6日/13日/26日/39日/52日)",(workingSettings.versionNumber==1));
        movingAverageRadio.setForeground(Color.black);movingAverageRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartTypeGroup.add(movingAverageRadio);
        bollingerRadio = new JRadioButton("ボリンジャーバンド",(workingSettings.versionNumber==2));
        bollingerRadio.setForeground(Color.black);bollingerRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartTypeGroup.add(bollingerRadio);
        parabolicRadio = new JRadioButton("パラボリック SAR+ (標準+開始点移動)",(workingSettings.versionNumber==3));
        parabolicRadio.setForeground(Color.black);parabolicRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartTypeGroup.add(parabolicRadio);
        rsiRadio = new JRadioButton("RSI/ストキャスティック/%Rオシレータ",(workingSettings.versionNumber==4));
        rsiRadio.setForeground(Color.black);rsiRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartTypeGroup.add(rsiRadio);
        // presetId packs two choices: the thousands part is 1 when the leading indicator is on,
        // for example 1003 ticks this box and 3 selects the fourth colour.
        leadingIndicatorCheckBox = new JCheckBox("先行指標を表示する",((workingSettings.presetId/1000)==1));
        leadingIndicatorCheckBox.setForeground(Color.black);leadingIndicatorCheckBox.setFont(new Font("Monospaced",Font.PLAIN,11));

        chartSizeLabel = new JLabel("チャート表示サイズ",JLabel.LEFT);chartSizeLabel.setForeground(Color.black);chartSizeLabel.setFont(new Font("Monospaced",Font.BOLD,11));
        // チャート表示サイズラジオボタン生成
        chartSizeGroup= new ButtonGroup();
        normalSizeRadio = new JRadioButton("標準サイズ",(workingSettings.revision==0));
        normalSizeRadio.setForeground(Color.black);normalSizeRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartSizeGroup.add(normalSizeRadio);
        doubleSizeRadio = new JRadioButton("２倍サイズ",(workingSettings.revision==1));
        doubleSizeRadio.setForeground(Color.black);doubleSizeRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartSizeGroup.add(doubleSizeRadio);
        chartColorLabel = new JLabel("チャート表示色",JLabel.LEFT);chartColorLabel.setForeground(Color.black);chartColorLabel.setFont(new Font("Monospaced",Font.BOLD,11));
        // チャート色設定ボタン生成
        chartColorGroup= new ButtonGroup();
        // The remainder presetId % 1000 picks the colour, 0 to 6 in radio order; a value such as 7
        // selects no colour radio.
        blackBaseRadio = new JRadioButton("ブラックベース",(workingSettings.presetId%1000)==0);
        blackBaseRadio.setForeground(Color.black);blackBaseRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(blackBaseRadio);
        whiteBaseRadio = new JRadioButton("ホワイトベース",(workingSettings.presetId%1000)==1);
        whiteBaseRadio.setForeground(Color.black);whiteBaseRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(whiteBaseRadio);
        grayScaleRadio = new JRadioButton("グレースケール",(workingSettings.presetId%1000)==2);
        grayScaleRadio.setForeground(Color.black);grayScaleRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(grayScaleRadio);
        blueBaseRadio = new JRadioButton("ブルーベース",(workingSettings.presetId%1000)==3);
        blueBaseRadio.setForeground(Color.black);blueBaseRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(blueBaseRadio);
        yellowBaseRadio = new JRadioButton("イエローベース",(workingSettings.presetId%1000)==4);
        yellowBaseRadio.setForeground(Color.black);yellowBaseRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(yellowBaseRadio);
        pastelRadio = new JRadioButton("パステル",(workingSettings.presetId%1000)==5);
        pastelRadio.setForeground(Color.black);pastelRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(pastelRadio);
        vividRadio = new JRadioButton("ビビッド",(workingSettings.presetId%1000)==6);
        vividRadio.setForeground(Color.black);vividRadio.setFont(new Font("Monospaced",Font.PLAIN,11));chartColorGroup.add(vividRadio);

        environmentLabel = new JLabel("ユーザ環境設定",JLabel.LEFT);environmentLabel.setForeground(new Color(236,236,255));environmentLabel.setBackground(new Color(0,0,247));environmentLabel.setFont(new Font("Monospaced",Font.BOLD,12));environmentLabel.setOpaque(true);
        // The slow-mode checkbox is stored in prefs.showGrid.
        slowModeCheckBox = new JCheckBox("低速にし､コンピュータの負荷を下げる",(prefs.showGrid));
        slowModeCheckBox.setForeground(Color.black);slowModeCheckBox.setFont(new Font("Monospaced",Font.PLAIN,11));
        proxyLabel = new JLabel("ネットワーク(PROXY)設定");
	proxyPanel = new JPanel(new BorderLayout(0,0));
        proxyPanel.add(proxyLabel, BorderLayout.WEST);
        proxySettingsButton = new JButton("設定ボタン");proxySettingsButton.setForeground(Color.black);proxySettingsButton.setFont(new Font("Monospaced",Font.PLAIN,11));proxySettingsButton.setMargin(new Insets(0,0,0,0));proxyPanel.add(proxySettingsButton, BorderLayout.CENTER);

        stockUpdateLabel = new JLabel("株価データ更新方法",JLabel.LEFT);stockUpdateLabel.setForeground(Color.black);stockUpdateLabel.setFont(new Font("Monospaced",Font.BOLD,11));
        // 情報自動更新モードラジオボタン生成
        updateModeGroup= new ButtonGroup();
        // The update mode is encoded in two flags: showLegend with showVolume means automatic
        // without confirmation, showLegend alone means automatic with confirmation, and no
        // showLegend means manual.
        autoNoConfirmRadio = new JRadioButton("自動更新(実行確認なし)",(prefs.showLegend && prefs.showVolume));
        autoNoConfirmRadio.setForeground(Color.black);autoNoConfirmRadio.setFont(new Font("Monospaced",Font.PLAIN,11));updateModeGroup.add(autoNoConfirmRadio);
        autoConfirmRadio = new JRadioButton("自動更新(実行確認あり)",(prefs.showLegend && !prefs.showVolume));
        autoConfirmRadio.setForeground(Color.black);autoConfirmRadio.setFont(new Font("Monospaced",Font.PLAIN,11));updateModeGroup.add(autoConfirmRadio);
        manualUpdateRadio = new JRadioButton("手動更新",(!prefs.showLegend));
        manualUpdateRadio.setForeground(Color.black);manualUpdateRadio.setFont(new Font("Monospaced",Font.PLAIN,11));updateModeGroup.add(manualUpdateRadio);
        stockCheckLabel = new JLabel("株価更新チェック (上記更新確認のタイミング)",JLabel.LEFT);stockCheckLabel.setForeground(Color.black);stockCheckLabel.setFont(new Font("Monospaced",Font.BOLD,11));stockCheckLabel.setOpaque(true);
        // 株価更新チェックラジオボタン生成
        updateIntervalGroup= new ButtonGroup();
        // Only 15, 30, 60, 180 and 1440 minutes match a radio; any other stored value, such as 45,
        // leaves the group empty, and OK then keeps 45 unless the user picks one.
        interval15Radio = new JRadioButton("15分 (常時接続の場合推奨)",(prefs.refreshMinutes==15));
        interval15Radio.setForeground(Color.black);interval15Radio.setFont(new Font("Monospaced",Font.PLAIN,11));updateIntervalGroup.add(interval15Radio);
        interval30Radio = new JRadioButton("30分",(prefs.refreshMinutes==30));
        interval30Radio.setForeground(Color.black);interval30Radio.setFont(new Font("Monospaced",Font.PLAIN,11));updateIntervalGroup.add(interval30Radio);
        interval60Radio = new JRadioButton("1時間",(prefs.refreshMinutes==60));
        interval60Radio.setForeground(Color.black);interval60Radio.setFont(new Font("Monospaced",Font.PLAIN,11));updateIntervalGroup.add(interval60Radio);
        interval180Radio = new JRadioButton("3時間",(prefs.refreshMinutes==180));
        interval180Radio.setForeground(Color.black);interval180Radio.setFont(new Font("Monospaced",Font.PLAIN,11));updateIntervalGroup.add(interval180Radio);
        interval1440Radio = new JRadioButton("初回起動時のみ",(prefs.refreshMinutes==1440));
        interval1440Radio.setForeground(Color.black);interval1440Radio.setFont(new Font("Monospaced",Font.PLAIN,11));updateIntervalGroup.add(interval1440Radio);

	dataManagePanel = new JPanel();
        dataManageLabel = new JLabel("データ管理設定",JLabel.LEFT);dataManageLabel.setForeground(new Color(236,255,255));dataManageLabel.setBackground(new Color(0,159,159));dataManageLabel.setFont(new Font("Monospaced",Font.BOLD,12));dataManageLabel.setOpaque(true);
        dataStartInfoLabel = new JLabel("以下のボタンで全体データ開始日を設定します",JLabel.CENTER);dataStartInfoLabel.setForeground(Color.black);dataStartInfoLabel.setFont(new Font("Monospaced",Font.PLAIN,11));
        startDateButton = new JButton("データ開始日設定ボタン");startDateButton.setForeground(Color.black);startDateButton.setFont(new Font("Monospaced",Font.BOLD,12));
        noteLabelOne = new JLabel("※ データ表示は分割調整等を行う場合も御座います",JLabel.LEFT);noteLabelOne.setForeground(Color.black);noteLabelOne.setFont(new Font("Monospaced",Font.PLAIN,11));
        noteLabelTwo = new JLabel("   表示形式はマニュアルで必ず御確認下さい",JLabel.LEFT);noteLabelTwo.setForeground(Color.black);noteLabelTwo.setFont(new Font("Monospaced",Font.PLAIN,11));

        dataSelectLabel = new JLabel("利用データ選択",JLabel.LEFT);dataSelectLabel.setForeground(Color.black);dataSelectLabel.setFont(new Font("Monospaced",Font.BOLD,11));dataSelectLabel.setOpaque(true);
        dataSourceGroup= new ButtonGroup();
        // prefs.decimalPlaces holds the data source: 0, 1 for ODBC, or 2 for external file import.
        yahooRadio = new JRadioButton("Yahoo! Financeより取得",(prefs.decimalPlaces==0));
        yahooRadio.setForeground(Color.black);yahooRadio.setFont(new Font("Monospaced",Font.PLAIN,11));dataSourceGroup.add(yahooRadio);
        odbcRadio = new JRadioButton("お客様側データベース(ODBC接続)",(prefs.decimalPlaces==1));
        odbcRadio.setForeground(Color.black);odbcRadio.setFont(new Font("Monospaced",Font.PLAIN,11));
	// The ODBC radio shares a row with its settings button, so it sits in this sub-panel rather
	// than directly in rightPanel; it still joins dataSourceGroup at the end of the next line.
	dataSourcePanel = new JPanel(new BorderLayout(0,0));
        dataSourcePanel.add(odbcRadio, BorderLayout.WEST);
        dataSourceButton = new JButton("設定");dataSourceButton.setForeground(Color.black);dataSourceButton.setFont(new Font("Monospaced",Font.PLAIN,11));dataSourceButton.setMargin(new Insets(0,0,0,0));dataSourcePanel.add(dataSourceButton, BorderLayout.CENTER);dataSourceGroup.add(odbcRadio);
        csvRadio = new JRadioButton("外部ファイル取込み",(prefs.decimalPlaces==2));
        csvRadio.setForeground(Color.black);csvRadio.setFont(new Font("Monospaced",Font.PLAIN,11));dataSourceGroup.add(csvRadio);
	dataSourceButton.revalidate();

        // Handlers run on mouse release; each one checks that the release point is still inside
        // its button before acting.
        okButton.addMouseListener(new MouseAdapter(){
                public void mouseReleased(MouseEvent e){
                        onOkClicked(e);
                }
        });
        cancelButton.addMouseListener(new MouseAdapter(){
                public void mouseReleased(MouseEvent e){
                        onCancelClicked(e);
                }
        });
        startDateButton.addMouseListener(new MouseAdapter(){
                public void mouseReleased(MouseEvent e){
                        onStartDateClicked(e);
                }
        });
        dataSourceButton.addMouseListener(new MouseAdapter(){
                public void mouseReleased(MouseEvent e){
                        onDataSourceClicked(e);
                }
        });
        proxySettingsButton.addMouseListener(new MouseAdapter(){
                public void mouseReleased(MouseEvent e){
                        onProxySettingsClicked(e);
                }
        });

        // Adding order is the on-screen top-to-bottom order, because each grid cell is filled in
        // turn.
        leftPanel.add(chartSettingsLabel);  // 左パネル
        leftPanel.add(chartTypeLabel);
        leftPanel.add(ichimokuRadio);
        leftPanel.add(movingAverageRadio);
        leftPanel.add(bollingerRadio);
        leftPanel.add(parabolicRadio);
        leftPanel.add(rsiRadio);
        leftPanel.add(leadingIndicatorCheckBox);
        leftPanel.add(chartSizeLabel);
        leftPanel.add(normalSizeRadio);
        leftPanel.add(doubleSizeRadio);
        leftPanel.add(chartColorLabel);
        leftPanel.add(blackBaseRadio);
        leftPanel.add(whiteBaseRadio);
        leftPanel.add(grayScaleRadio);
        leftPanel.add(blueBaseRadio);
        leftPanel.add(yellowBaseRadio);
        leftPanel.add(pastelRadio);
        leftPanel.add(vividRadio);
        leftPanel.add(environmentLabel);
        leftPanel.add(slowModeCheckBox);
        leftPanel.add(proxyPanel);
        mainPanel.add(leftPanel);  // メインパネル
        rightPanel.add(dataFetchLabel);  // 右パネル
        rightPanel.add(dataSelectLabel);
        rightPanel.add(yahooRadio);
        rightPanel.add(dataSourcePanel);
        rightPanel.add(csvRadio);
        rightPanel.add(stockUpdateLabel);
        rightPanel.add(autoNoConfirmRadio);
        rightPanel.add(autoConfirmRadio);
        rightPanel.add(manualUpdateRadio);
        rightPanel.add(stockCheckLabel);
        rightPanel.add(interval15Radio);
        rightPanel.add(interval30Radio);
        rightPanel.add(interval60Radio);
        rightPanel.add(interval180Radio);
        rightPanel.add(interval1440Radio);
        // The empty dataManagePanel occupies one grid row, leaving a blank gap before the data
        // management header.
        rightPanel.add(dataManagePanel);
        rightPanel.add(dataManageLabel);
        rightPanel.add(dataStartInfoLabel);
        rightPanel.add(startDateButton);
        rightPanel.add(noteLabelOne);
        rightPanel.add(noteLabelTwo);
        mainPanel.add(rightPanel);  // メインパネル
        eastPanel = new JPanel();
        westPanel = new JPanel();
        contentPanel.add(mainPanel,BorderLayout.CENTER);
        contentPanel.add(eastPanel,BorderLayout.EAST);
        contentPanel.add(westPanel,BorderLayout.WEST);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        contentPanel.add(buttonPanel,BorderLayout.SOUTH);
        getContentPane().add(contentPanel,BorderLayout.CENTER);
        getContentPane().add(titleLabel,BorderLayout.NORTH);
        getContentPane().add(copyrightLabel,BorderLayout.SOUTH);
        setResizable(false);
        // show makes the dialog visible once every component has been added.
        show();
		 
	}

        /**
         * Release events also arrive when the press started on the button and the pointer was
         * dragged off it, so a release outside 0..width by 0..height is ignored, as is a disabled
         * button; a null event skips the bounds test.
         */
        void onOkClicked(MouseEvent me){
                Dimension d = okButton.getSize();
                if ((!okButton.isEnabled()) ||
		   ((me != null) &&
		    ((me.getX() < 0) || (me.getX() > d.width)
                     ||(me.getY() < 0) || (me.getY() > d.height))))
                    return ;

                // チャート種類
                if (ichimokuRadio.isSelected()) {
                    // If no chart type radio is selected, none of these branches runs and the
                    // cloned versionNumber is kept.
                    workingSettings.versionNumber = 0;
                } else if (movingAverageRadio.isSelected()) {
                    workingSettings.versionNumber = 1;
                } else if (bollingerRadio.isSelected()) {
                    workingSettings.versionNumber = 2;
                } else if (parabolicRadio.isSelected()) {
                    workingSettings.versionNumber = 3;
                } else if (rsiRadio.isSelected()) {
                    workingSettings.versionNumber = 4;
                }

                // 先行指標
                if (leadingIndicatorCheckBox.isSelected()) workingSettings.presetId = 1000;
                else workingSettings.presetId = 0;

                // チャートサイズ
                if (normalSizeRadio.isSelected()) {
                    // presetId has just been reset to 1000 or 0 from the checkbox, and the colour
                    // block below adds 0 to 6 to it, so this order matters; with no colour
                    // selected the old colour code is lost, for example 1007 becomes 1000.
                    workingSettings.revision = 0;
                } else if (doubleSizeRadio.isSelected()) {
                    workingSettings.revision = 1;
                }

                // チャート色
                if (blackBaseRadio.isSelected()) workingSettings.presetId += 0;
                else if (whiteBaseRadio.isSelected()) workingSettings.presetId += 1;
                else if (grayScaleRadio.isSelected()) workingSettings.presetId += 2;
                else if (blueBaseRadio.isSelected()) workingSettings.presetId += 3;
                else if (yellowBaseRadio.isSelected()) workingSettings.presetId += 4;
                else if (pastelRadio.isSelected()) workingSettings.presetId += 5;
                else if (vividRadio.isSelected()) workingSettings.presetId += 6;

                // 低速モード
                prefs.showGrid = slowModeCheckBox.isSelected();

		// Proxy設定 (変更は無し 現在設定はProxySettingsDialogで行う)

		// 更新データ選択
                if (yahooRadio.isSelected()) {
			// As with the other groups, an unselected source group leaves the loaded decimalPlaces
			// unchanged.
			prefs.decimalPlaces = 0;
                } else if (odbcRadio.isSelected()) {
			prefs.decimalPlaces = 1;
		} else if (csvRadio.isSelected()) {
                        prefs.decimalPlaces = 2;
		}

                // 更新状況
                if (autoNoConfirmRadio.isSelected()) {
			// Writes the same two-flag encoding that buildUi read for the update mode radios.
			prefs.showLegend = true;
			prefs.showVolume = true;
                } else if (autoConfirmRadio.isSelected()) {
			prefs.showLegend = true;
			prefs.showVolume = false;
                } else if (manualUpdateRadio.isSelected()) {
			prefs.showLegend = false;
			prefs.showVolume = false;
                }

                // 更新間隔
                if (interval15Radio.isSelected()) {
			prefs.refreshMinutes = 15;
                } else if (interval30Radio.isSelected()) {
			prefs.refreshMinutes = 30;
                } else if (interval60Radio.isSelected()) {
			prefs.refreshMinutes = 60;
                } else if (interval180Radio.isSelected()) {
			prefs.refreshMinutes = 180;
                } else if (interval1440Radio.isSelected()) {
			// This runs after the update mode block, so picking the 1440 interval forces
			// showLegend off even when an automatic mode was chosen; showVolume keeps whatever
			// that block set.
			prefs.showLegend = false;
			prefs.refreshMinutes = 1440;
                }

		// The date chosen through onStartDateClicked is persisted through this field.
		prefs.chartWidth = startDate;
		// データ更新のスレッドを作り直さなければならないか
                boolean restartNeeded = false;
                // Compares the new prefs with the still-installed app.bitStream, so it must run
                // before app.bitStream is replaced. It is true when automatic updating is switched
                // on, or when it stays on while the source changes to anything but file import,
                // for example 0 to 1 with showLegend true.
                if ((( prefs.showLegend && !app.bitStream.showLegend) ||
		     ( prefs.showLegend && // 外部ファイル取込みを除く
		       prefs.decimalPlaces != 2 &&
		       prefs.decimalPlaces != app.bitStream.decimalPlaces))) {
                	restartNeeded = true;
		}

		// データ提供元を変更した場合  さらに ODBCだったらコネクトされたか
                if (prefs.decimalPlaces != app.bitStream.decimalPlaces ||
                     (prefs.decimalPlaces == 1 && dataSourceChanged)) {
                    // Answering No returns with the dialog still open and nothing saved, so the
                    // user can adjust the choices or cancel.
                    if(JOptionPane.showConfirmDialog(this,
			  "利用データを変更した為､\r\n"+
			  "現在実行中のデータ取得サービスが中断します｡実行しますか｡",
		          "情報", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                            return;
                    // ThreadStop
                    app.updateChecker.waitForTicks(80);
                    // Waits until both the update checker and the current loader report idle.
                    // After each pause it logs which one is still busy and offers to quit the
                    // program instead.
                    while(app.updateChecker.checking || app.stage.loading) {
                    	if (app.updateChecker.checking)
                        	app.huffman.messageBoard.appendLine("基本サービスが反応しません", Color.red);
                    	if (app.stage.loading)
                        	app.huffman.messageBoard.appendLine("データ取得サービスが反応しません", Color.red);
                    	if(JOptionPane.showConfirmDialog(this,
			  "サービスが終了できません｡\r\n"+
			  "Market#Codeを終了しても\r\n"+
			  "よろしいですか",
		          "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				  // Quitting from here still saves the edited chart settings and prefs before
				  // System.exit, so the user's choices survive the forced end.
				  if(app.huffman.portfolioWindow != null) app.huffman.portfolioWindow.closeWindow();
			    	  app.chartSettings = workingSettings; app.chartSettings.save(); 
                    		  app.bitStream = prefs; app.bitStream.save();  System.exit(0);// 強制終了
			    	}
                        // Pauses again before the loop re-tests the checking and loading flags.
                        app.updateChecker.waitForTicks(80);
			}
                    // ThreadStart
                    app.bitStream = prefs; // 新しい取得元は新しい設定(ODBCのDSN等)で接続する
                    // app.bitStream already holds the new prefs at this point, so the loader
                    // constructed below sees the new source settings through app. The loader class
                    // is chosen from decimalPlaces.
                    if (prefs.decimalPlaces == 0) { // Yahoo! Finance
                        app.stage = new QuoteLoader(app);
                    } else if (prefs.decimalPlaces == 1) { // ODBC接続データベース参照
                        app.stage = new OdbcStockLoader(app);
                    } else if (prefs.decimalPlaces == 2) { // 外部ファイル取込
                        app.stage = new BandAssigner(app);
		    } else { // その他
                        // Values outside 0 to 2 fall back to DataUpdater.
                        app.stage = new DataUpdater(app);
		    }
                }			
                // The edited clone becomes the live chart settings.
                app.chartSettings = workingSettings;
                // Nulling the field makes clearReferences skip StateReset.reset, which would
                // otherwise act on the object app now uses.
                workingSettings = null;  // 本体の設定となったので閉じる時に消去しない
                // Saves the chart settings that are now live in app.
                app.chartSettings.save();  // 基本設定変更
                // ユーザ環境設定
		app.bitStream = prefs;
                // The edited prefs are now the frame's live user settings and are saved.
                app.bitStream.save();
                // データ取得部分の再設定
                if(restartNeeded == true){
                    // Restarts the check service only when the comparison above found that
                    // automatic updating begins or its source changed; the arguments to setTask
                    // are passed as they stand.
                    app.updateChecker.startCheckService();
                    app.updateChecker.setTask(1, 0, 0);
		}
                // closeDialog also clears references and disposes the window, so nothing here may
                // touch dialog fields afterwards.
                closeDialog();
        }

        /**
         * Cancel discards the loaded prefs and the cloned chart settings; closeDialog sends the
         * still non-null clone to StateReset.reset.
         */
        void onCancelClicked(MouseEvent me){
                Dimension d = cancelButton.getSize();
                if ((!cancelButton.isEnabled()) ||
		   ((me != null) &&
                    ((me.getX() < 0) || (me.getX() > d.width)
                     ||(me.getY() < 0) || (me.getY() > d.height))))
                    return ;
                closeDialog();
        }

        /**
         * Asks for a start date until it is a real calendar date inside the loaded range, then
         * stores it only in startDate; OK persists it.
         */
        void onStartDateClicked(MouseEvent me){
                Dimension d = startDateButton.getSize();
                if ((!startDateButton.isEnabled()) ||
		   ((me != null) &&
		    ((me.getX() < 0) || (me.getX() > d.width)
                     ||(me.getY() < 0) || (me.getY() > d.height))))
                    return ;
		// The allowed range runs from app.lineIndex[1499] up to app.lineIndex[0], so lineIndex
		// needs at least 1500 entries with the earliest bound at the higher index. The current
		// startDate is offered as the default text.
		String input = JOptionPane.showInputDialog(this,
             	   "開始日付を入力してください｡\r\n"+"(yy/MM/dd形式  例:2004/05/31)\r\n"+
		   "期間は"+DateUtil.formatDateInt(app.lineIndex[1499])+"から"
                   +DateUtil.formatDateInt(app.lineIndex[0])+"までの間となります｡",
		   DateUtil.formatDateInt(startDate));
		// A null result means the prompt was cancelled; startDate stays as it was.
		if(input == null) return;
		// The raw input is first normalised by DateUtil.padDateString before parsing.
		String date = DateUtil.padDateString(input);
    		int inputDateInt = 0;
    		int testInputDate = -1;
		// Starts with 0 and -1 so the body runs at least once.
		while(inputDateInt != testInputDate || 
			inputDateInt < app.lineIndex[1499] || inputDateInt > app.lineIndex[0]){
    		inputDateInt = DateUtil.parseDateInt(date);
        	GregorianCalendar temp = new GregorianCalendar();
        	// GregorianCalendar is lenient by default and months are zero-based here, so an
        	// impossible date rolls forward. For example, 20040230 becomes 1 March 2004.
        	temp.set(inputDateInt/10000,(inputDateInt/100%100-1),inputDateInt%100);
    		// The date is rebuilt from the rolled calendar. For 20040531 the text is 2004/5/31,
    		// which should read back as the same number; for 20040230 it is 2004/3/1, which
    		// differs, so the input is rejected.
    		date = temp.get(Calendar.YEAR) +"/"+(temp.get(Calendar.MONTH) + 1)+"/"+temp.get(Calendar.DATE);
    		testInputDate = DateUtil.parseDateInt(date);
    		// The date is accepted only when the round trip kept it unchanged and it lies inside
    		// the range.
    		if(inputDateInt == testInputDate && inputDateInt >= app.lineIndex[1499] && inputDateInt <= app.lineIndex[0]) break;
                // The re-prompt shows the rolled date as its default, so the user sees the nearest
                // real date; the new text goes straight to parseDateInt on the next pass without
                // padding.
                date = JOptionPane.showInputDialog(this,
             	   "開始日付を入力してください｡:入力日付が無効です｡\r\n"+
		   "(yy/MM/dd形式  例:2004/05/31)",
		   date);
	        if(date == null) return;
        	}
		// inputDateInt holds the last accepted value when the loop ends.
		startDate = inputDateInt;
        }

        /**
         * Opens the ODBC settings dialog and selects the ODBC radio, so OK will treat ODBC as the
         * chosen source.
         */
        void onDataSourceClicked(MouseEvent me){
                Dimension d = dataSourceButton.getSize();
                if ((!dataSourceButton.isEnabled()) ||
		   ((me != null) &&
                    ((me.getX() < 0) || (me.getX() > d.width)
                     ||(me.getY() < 0) || (me.getY() > d.height))))
                    return ;
		// While disabled, the button's own guard rejects further releases.
		dataSourceButton.setEnabled(false);
		odbcRadio.setSelected(true);
		// OdbcSettingsDialog receives this dialog as its argument.
		new OdbcSettingsDialog(this).show();

		// The button is enabled again as soon as show returns.
		dataSourceButton.setEnabled(true);
        }

        /**
         * Proxy settings are handled entirely by ProxySettingsDialog; onOkClicked collects nothing
         * from it.
         */
        void onProxySettingsClicked(MouseEvent me){
                Dimension d = proxySettingsButton.getSize();
                if ((!proxySettingsButton.isEnabled()) ||
		   ((me != null) &&
                    ((me.getX() < 0) || (me.getX() > d.width)
                     ||(me.getY() < 0) || (me.getY() > d.height))))
                    return ;
		proxySettingsButton.setEnabled(false);
		// The dialog is only constructed here, with true as its second argument, and no show call
		// follows in this method.
		new ProxySettingsDialog(this, true);
		proxySettingsButton.setEnabled(true);
        }

        /**
         * Closing the window from its title bar is routed to closeDialog instead of the default
         * handling, so it behaves like cancel; every other window event goes to the superclass.
         */
        protected void processWindowEvent(WindowEvent e){
            if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                  closeDialog();
            } else {
                super.processWindowEvent(e);
            }
        }

        /**
         * The owner's settings button is used before clearReferences nulls app, so these steps
         * must stay in this order.
         */
        void closeDialog(){
		// Re-enables the owner's settings button, which lets the user open the settings command
		// again.
		app.huffman.settingsButton.setEnabled(true);  // コマンドロック解除
                app.huffman.settingsButton.requestFocus();

                /* 荒いdeleteと言えるかも */
                clearReferences();
                // Set after the references have been cleared, just before the window is disposed.
                closed = true;
		// dispose releases the window itself; the nulling before it only drops this object's field
		// references.
		dispose();
        }
        /**
         * Nulls every component, group and link to the frame, so any handler running after this
         * would hit null fields.
         */
        void clearReferences(){
		eastPanel = null; westPanel = null; titleLabel = null;
		copyrightLabel = null; chartSettingsLabel = null;
		chartTypeLabel = null; dataFetchLabel = null; chartSizeLabel = null;
		chartColorLabel = null; stockUpdateLabel = null; stockCheckLabel = null;
		dataManageLabel = null; dataStartInfoLabel = null; noteLabelOne = null;
		noteLabelTwo = null; dataSelectLabel = null; environmentLabel = null;
		proxyLabel = null;
		okButton = null; cancelButton = null; startDateButton = null;
		dataSourceButton = null; proxySettingsButton = null;
		ichimokuRadio = null; movingAverageRadio = null; bollingerRadio = null;
		parabolicRadio = null; rsiRadio = null;
		normalSizeRadio = null; doubleSizeRadio = null;
		blackBaseRadio = null; whiteBaseRadio = null; grayScaleRadio = null;
		blueBaseRadio = null; yellowBaseRadio = null; pastelRadio = null;
		vividRadio = null;
		autoNoConfirmRadio = null; autoConfirmRadio = null; manualUpdateRadio = null;
		interval15Radio = null; interval30Radio = null; interval60Radio = null;
		interval180Radio = null; interval1440Radio = null;
		yahooRadio = null; odbcRadio = null; csvRadio = null;
		slowModeCheckBox = null; leadingIndicatorCheckBox = null;
		chartTypeGroup = null; chartSizeGroup = null; chartColorGroup = null;
		updateModeGroup = null; updateIntervalGroup = null; dataSourceGroup = null;
		app = null; owner = null; prefs = null;
		// workingSettings is still set only on cancel, on window close, or on any other path that
		// reaches here without OK committing it; the adopted object is never reset because OK
		// nulled the field.
		if (workingSettings != null) StateReset.reset(workingSettings);
		workingSettings = null;
	}
}
