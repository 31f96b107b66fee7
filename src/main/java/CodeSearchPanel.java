/*
 * A Swing panel that looks up a numeric code or a name and lists the matches in a two-column
 * table. Picking a match replaces the table with a ChartPanel showing the daily or weekly chart
 * for that code. The buttons, the Enter key in the code field, and a double-click or Enter/Space
 * in the table all lead to search, showDailyChart or showWeeklyChart, which swap the child
 * components and flip listShown. A thread started by every constructor calls tick, which advances
 * the chart on the event thread while autoRun is set or the chart is being dragged. The settings
 * popup edits a private clone of the shared chart settings, written back only by its save item,
 * and dispose stops the loop and releases the components.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Runnable drives the background advance loop, and ActionListener receives the popup menu items.
 */
public class CodeSearchPanel extends JPanel implements Runnable, ActionListener {
    JButton searchButton, dailyTableButton, weeklyTableButton, settingsButton;
    JTextField codeField;
    JLabel codeLabel;
    ReadOnlyTable resultTable;
    JScrollPane resultScroll;
    JPopupMenu settingsMenu;
    /**
     * Each slot's index is the action number that actionPerformed dispatches on. Slot 16 is
     * created right after slot 3, so it shows fifth in the menu while indices 4 to 15 keep their
     * meaning.
     */
    JMenuItem[] menuItems = new JMenuItem[17];
    ChartPanel chartPanel;
    /**
     * Rows of [code, name] for the result table. When nothing matches, a single row of spaces is
     * used so the table still has one row.
     */
    String[][] tableData = new String[1][2];
    String[] columnNames = new String[2];
    /**
     * True while the result table fills the area under the buttons, and false while a chart does.
     * search and the two chart methods keep it in step with which component was added.
     */
    boolean listShown = true;
    /**
     * While true, tick calls dragScroll on every pass. It is cleared when a chart is loaded and
     * once scrollPos drops to -26 or below.
     */
    boolean autoRun = true;
    /**
     * Volatile because the loop thread reads it through tick, while dispose clears it from another
     * thread.
     */
    volatile boolean running = true;
    /**
     * Code of the chart now loaded. Pressing the same chart button again with the same code
     * toggles autoRun instead of reloading. search sets it to 0 when it discards the chart.
     */
    int lastCode = 999;
    /**
     * The last press and drag points in the result table; lastX/lastY hold whichever of the two
     * came last.
     */
    int pressX = 0, pressY = 0;
    int dragX = 0, dragY = 0;
    int lastX = 0, lastY = 0;
    boolean dragged = false;     // ドラッグ中かどうか
    /**
     * Shared state whose arrays are read in parallel: scaleIndex[k] is the code and labels[k] the
     * name for each k below blockCount.
     */
    FrameState app;
    /**
     * A per-panel clone, so menu changes do not touch app.chartSettings until the save item copies
     * three fields back.
     */
    ChartSettings options;
    ChartFrame host;

    /**
     * Opens straight into a chart of the given code, with chartType as the indicator choice and
     * autoRun left true so the loop starts advancing at once. The thread starts before buildUi,
     * and run copes with a null chartPanel by sleeping one second.
     */
    public CodeSearchPanel(FrameState app, ChartFrame host, int code, int chartType) {
        this.app = app; this.host = host;
        this.options = (ChartSettings) this.app.chartSettings.clone();
        this.options.versionNumber = chartType;
        new Thread(this).start();
        buildUi(true, code, -26, Integer.MIN_VALUE);
    }
    /**
     * Same as the first constructor, but autoRun starts false and both scroll fields get the given
     * position, so the chart opens where that value puts it instead of advancing.
     */
    public CodeSearchPanel(FrameState app, ChartFrame host, int code, int chartType, int scrollPos) {
        this.app = app; this.host = host;
        this.options = (ChartSettings) this.app.chartSettings.clone();
        this.options.versionNumber = chartType;
        this.autoRun = false;
        new Thread(this).start();
        buildUi(true, code, scrollPos, scrollPos);
    }
    /**
     * Opens in list mode with the blank one-row table and no chart.
     */
    public CodeSearchPanel(FrameState app, ChartFrame host) {
        this.app = app; this.host = host;
        this.options = (ChartSettings) this.app.chartSettings.clone();
        new Thread(this).start();
        buildUi(false, 0, -26, Integer.MIN_VALUE);
    }

    /**
     * Lays out every child by absolute bounds, since the layout is null. showChart chooses whether
     * the area under the buttons holds a chart for code or the result table.
     */
    void buildUi(boolean showChart, int code, int scrollPos, int savedScrollPos) {
        setLayout(null);
        setSize(720, 560);
        // Pins the preferred size to the fixed 720x560 returned by the override below.
        setPreferredSize(getPreferredSize());

        columnNames[0] = "code";
        columnNames[1] = "銘柄名";
        tableData[0][0] = " ";
        tableData[0][1] = " ";

        // Alignment 2 is SwingConstants.LEFT.
        codeLabel = new JLabel("Code:", 2);
        codeLabel.setBounds(0, 10, 35, 20);
        codeLabel.setForeground(Color.black);
        codeLabel.setFont(new Font("Dialog", Font.BOLD, 12));

        searchButton = new JButton("検索");
        searchButton.setBounds(130, 10, 57, 20);
        searchButton.setForeground(Color.black);
        searchButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        searchButton.setToolTipText("検索");

        dailyTableButton = new JButton("日足表");
        dailyTableButton.setBounds(190, 10, 70, 20);
        dailyTableButton.setForeground(Color.black);
        dailyTableButton.setBackground(new Color(241, 241, 128));
        dailyTableButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        dailyTableButton.setToolTipText("チャート表示後はクリックで自動運転のオンオフができます");

        weeklyTableButton = new JButton("週足表");
        weeklyTableButton.setBounds(260, 10, 70, 20);
        weeklyTableButton.setForeground(Color.black);
        weeklyTableButton.setBackground(new Color(255, 225, 24));
        weeklyTableButton.setFont(new Font("Monospaced", Font.PLAIN, 11));
        weeklyTableButton.setToolTipText("チャート表示後はクリックで自動運転のオンオフができます");

        settingsButton = new JButton("！");
        settingsButton.setBounds(330, 10, 30, 20);
        settingsButton.setForeground(Color.black);
        settingsButton.setBackground(Color.blue);
        settingsButton.setFont(new Font("Monospaced", Font.PLAIN, 9));
        settingsButton.setToolTipText("表示設定");

        codeField = new JTextField();
        codeField.setBounds(35, 10, 95, 20);
        codeField.setFont(new Font("Monospaced", Font.PLAIN, 11));

        // Menu order groups the items as indicators, sizes, colour presets, data actions and save.
        // Each listener is this panel, which tells items apart by array identity.
        settingsMenu = new JPopupMenu();
        menuItems[0] = new JMenuItem("一目均衡表"); menuItems[0].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[0].addActionListener(this); settingsMenu.add(menuItems[0]);
        menuItems[1] = new JMenuItem("移動平均線"); menuItems[1].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[1].addActionListener(this); settingsMenu.add(menuItems[1]);
        menuItems[2] = new JMenuItem("ボリンジャーバンド"); menuItems[2].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[2].addActionListener(this); settingsMenu.add(menuItems[2]);
        menuItems[3] = new JMenuItem("パラボリックSAR+"); menuItems[3].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[3].addActionListener(this); settingsMenu.add(menuItems[3]);
        menuItems[16] = new JMenuItem("RSI/ストキャスティック/%R"); menuItems[16].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[16].addActionListener(this); settingsMenu.add(menuItems[16]);
        settingsMenu.addSeparator();
        menuItems[4] = new JMenuItem("標準サイズ"); menuItems[4].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[4].addActionListener(this); settingsMenu.add(menuItems[4]);
        menuItems[5] = new JMenuItem("２倍サイズ"); menuItems[5].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[5].addActionListener(this); settingsMenu.add(menuItems[5]);
        settingsMenu.addSeparator();
        menuItems[6] = new JMenuItem("色:ブラックベース"); menuItems[6].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[6].addActionListener(this); settingsMenu.add(menuItems[6]);
        menuItems[7] = new JMenuItem("色:ホワイトベース"); menuItems[7].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[7].addActionListener(this); settingsMenu.add(menuItems[7]);
        menuItems[8] = new JMenuItem("色:グレースケール"); menuItems[8].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[8].addActionListener(this); settingsMenu.add(menuItems[8]);
        menuItems[9] = new JMenuItem("色:ブルーベース"); menuItems[9].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[9].addActionListener(this); settingsMenu.add(menuItems[9]);
        menuItems[10] = new JMenuItem("色:イエローベース"); menuItems[10].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[10].addActionListener(this); settingsMenu.add(menuItems[10]);
        menuItems[11] = new JMenuItem("色:パステル"); menuItems[11].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[11].addActionListener(this); settingsMenu.add(menuItems[11]);
        menuItems[12] = new JMenuItem("色:ビビッド"); menuItems[12].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[12].addActionListener(this); settingsMenu.add(menuItems[12]);
        settingsMenu.addSeparator();
        menuItems[13] = new JMenuItem("最新株価反映"); menuItems[13].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[13].addActionListener(this); settingsMenu.add(menuItems[13]);
        menuItems[14] = new JMenuItem("シミュレーション反映"); menuItems[14].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[14].addActionListener(this); settingsMenu.add(menuItems[14]);
        settingsMenu.addSeparator();
        menuItems[15] = new JMenuItem("この設定で保存する"); menuItems[15].setFont(new Font("Monospaced", Font.PLAIN, 11));
        menuItems[15].addActionListener(this); settingsMenu.add(menuItems[15]);

        // The buttons act on release so that the handlers can ignore a release outside the button.
        // The settings button acts on press so the popup opens at once.
        searchButton.addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) { search(e); } });
        dailyTableButton.addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) { showDailyChart(e); } });
        weeklyTableButton.addMouseListener(new MouseAdapter() { public void mouseReleased(MouseEvent e) { showWeeklyChart(e); } });
        settingsButton.addMouseListener(new MouseAdapter() { public void mousePressed(MouseEvent e) { showSettingsMenu(e); } });
        codeField.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e) { onCodeKey(e); } });

        add(codeLabel); add(codeField); add(searchButton);
        add(dailyTableButton); add(weeklyTableButton); add(settingsButton);

        if (showChart) {
            codeField.setText(String.valueOf(code));
            String label = "";
            // Linear scan over the first blockCount codes. If the code is absent the chart gets an
            // empty label.
            for (int i = 0; i < app.blockCount; i++) {
                if (code == app.scaleIndex[i]) { label = app.labels[i]; break; }
            }
            chartPanel = new ChartPanel(code, label, app, options, true);
            chartPanel.setBounds(0, 40, 720, 500);
            chartPanel.setForeground(Color.white);
            chartPanel.setBackground(Color.black);
            chartPanel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(chartPanel);
            // The first and third constructors pass -26 and Integer.MIN_VALUE here; the second
            // passes its scrollPos for both.
            chartPanel.scrollPos = scrollPos;
            chartPanel.savedScrollPos = savedScrollPos;
            listShown = false;
        } else {
            rebuildResultTable();
            add(resultScroll);
            listShown = true;
        }
    }

    /**
     * Enter always goes to the daily chart, which itself falls back to search when the text is not
     * all digits.
     */
    void onCodeKey(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            showDailyChart(null);
            return;
        }
    }

    /**
     * Called with null from showDailyChart/showWeeklyChart. Digits-only text looks up one exact
     * code; any other text collects every name that contains it. Either way the result ends up as
     * a freshly built table.
     */
    void search(MouseEvent e) {
        Dimension d = searchButton.getSize();
        // Ignores a release outside the button's bounds, such as after dragging off it; a null
        // event skips the check.
        if (e != null && (e.getX() < 0 || e.getX() > d.width || e.getY() < 0 || e.getY() > d.height)) return;
        String input = codeField.getText();
        // Removes whatever occupies the area under the buttons before the table is rebuilt.
        // Leaving a chart also resets lastCode, so a later press on a chart button loads instead
        // of toggling.
        if (!listShown) {
            remove(chartPanel);
            if (chartPanel != null) chartPanel.disposeAll();
            chartPanel = null;
            listShown = true;
            lastCode = 0;
        } else {
            remove(resultScroll);
            resultTable = null;
            resultScroll = null;
        }
        int digitsOnly = 1;
        Vector results = new Vector();
        // Any non-digit clears the flag; for example "72a3" fails at 'a'. Empty text stays
        // digits-only and takes the code branch.
        for (int k = 0, len = input.toCharArray().length; k < len; k++) {
            if (!Character.isDigit(input.toCharArray()[k])) digitsOnly = 0;
        }
        String key = input;
        if (digitsOnly == 0) {
            for (int k = 0; k < app.blockCount; k++) {
                // The key and every label are both passed through normalizeKana, so matching
                // ignores whatever differences that folding removes. Matches are stored as flat
                // code/name pairs.
                key = KanaNormalizer.normalizeKana(key);
                String label = app.labels[k];
                label = KanaNormalizer.normalizeKana(label);
                if (label.indexOf(key) != -1) {
                    results.add(String.valueOf(app.scaleIndex[k]));
                    results.add(app.labels[k]);
                }
            }
        } else {
            // Only codes from 0 to 9999 are looked up, and the break keeps just the first entry
            // with that code.
            int typedCode = NumberParser.parseIntSafe(input);
            if (typedCode >= 0 && typedCode < 10000) {
                for (int k = 0; k < app.blockCount; k++) {
                    if (app.scaleIndex[k] == typedCode) {
                        results.add(String.valueOf(app.scaleIndex[k]));
                        results.add(app.labels[k]);
                        break;
                    }
                }
            }
        }
        if (results.size() != 0) {
            // The flat pairs fold into rows; for example six entries become three rows of [code,
            // name].
            tableData = new String[results.size() / 2][2];
            for (int k = 0; k < results.size() / 2; k++) {
                tableData[k][0] = (String) results.get(k * 2);
                tableData[k][1] = (String) results.get(k * 2 + 1);
            }
        } else {
            tableData = new String[1][2];
            tableData[0][0] = " ";
            tableData[0][1] = " ";
        }
        // The frame is resized with 0, the same value the standard-size menu item uses, before the
        // table is shown.
        host.resizeFrame(0);
        rebuildResultTable();
        add(resultScroll);
        return;
    }

    /**
     * Loads the daily chart for the typed code, or toggles auto-advance when that chart is already
     * shown. Non-digit text is handed to search instead.
     */
    void showDailyChart(MouseEvent e) {
        Dimension d = dailyTableButton.getSize();
        // Focus returns to the chart before the bounds check, so even an ignored release refocuses
        // it.
        if (chartPanel != null) chartPanel.requestFocus();
        if (e != null && (e.getX() < 0 || e.getX() > d.width || e.getY() < 0 || e.getY() > d.height)) return;
        String input = codeField.getText();
        int digitsOnly = 1;
        for (int k = 0, len = input.toCharArray().length; k < len; k++) {
            if (!Character.isDigit(input.toCharArray()[k])) digitsOnly = 0;
        }
        // The toggle applies only when the same code's chart is already daily. For example, with
        // autoRun false and scrollPos -30, it sets scrollPos to 49 and turns autoRun on; the next
        // press turns it off.
        if (lastCode == NumberParser.parseIntSafe(input) && chartPanel != null && chartPanel.daily) {
            if (autoRun == false) {
                if (chartPanel.scrollPos < -25) { chartPanel.scrollPos = 49; chartPanel.requestFocus(); }
                autoRun = true;
                return;
            }
            autoRun = false;
            return;
        }
        if (digitsOnly != 0) {
            int typedCode = NumberParser.parseIntSafe(input);
            if (typedCode >= 0 && typedCode < 10000) {
                for (int k = 0; k < app.blockCount; k++) {
                    if (app.scaleIndex[k] == typedCode) {
                        // Data counts as present if the cache flag is set or the per-code file
                        // exists; code 1234 checks ../data/n1234.rsed.
                        if (app.bitStream.useCache == true || new File(".." + File.separator + "data" + File.separator + "n" + typedCode + ".rsed").isFile()) {
                            lastCode = typedCode;
                            autoRun = false;
                            // From list mode, a new chart replaces the table and the frame is
                            // resized to the current size option. When a chart is already shown it
                            // is reused through setup, which switches it to daily.
                            if (listShown) {
                                if (resultScroll != null) { resultScroll.remove(resultTable); remove(resultScroll); resultTable = null; resultScroll = null; }
                                host.resizeFrame(options.revision);
                                if (chartPanel != null) { remove(chartPanel); chartPanel.disposeAll(); }
                                chartPanel = null;
                                chartPanel = new ChartPanel(app.scaleIndex[k], app.labels[k], app, options, true);
                                chartPanel.setBounds(0, 40, 720, 500);
                                chartPanel.setToolTipText("ドラッグして動かすと移動します");
                                add(chartPanel);
                            } else {
                                chartPanel.setup(app.scaleIndex[k], app.labels[k], app.lineIndex, options, true);
                            }
                            chartPanel.requestFocus();
                            // Loading resets scrollPos to -26 and autoRun is off, so a new chart
                            // does not advance until the button is pressed again.
                            chartPanel.scrollPos = -26;
                            listShown = false;
                            return;
                        } else JOptionPane.showMessageDialog(host, "データがありません｡\r\nデータを取得しているかどうか確認下さい\r\n※株価データの取得はヘルプもしくは\r\n｢株価データ取得ガイド｣で確認下さい｡");
                        return;
                    }
                }
            }
            // Reached when the code is outside 0 to 9999 or is not among the first blockCount
            // codes.
            JOptionPane.showMessageDialog(host, "銘柄が見つかりません");
            return;
        } else search(null);
    }

    /**
     * Mirrors showDailyChart with the daily flag false: the toggle needs the shown chart to be
     * weekly, and new or reused charts are built as weekly.
     */
    void showWeeklyChart(MouseEvent e) {
        Dimension d = this.weeklyTableButton.getSize();
        if (chartPanel != null) chartPanel.requestFocus();
        if (e != null && (e.getX() < 0 || e.getX() > d.width || e.getY() < 0 || e.getY() > d.height)) return;
        String input = codeField.getText();
        int digitsOnly = 1;
        for (int k = 0, len = input.toCharArray().length; k < len; k++) {
            if (!Character.isDigit(input.toCharArray()[k])) digitsOnly = 0;
        }
        if (lastCode == NumberParser.parseIntSafe(input) && chartPanel != null && !chartPanel.daily) {
            if (autoRun == false) {
                if (chartPanel.scrollPos < -25) { chartPanel.scrollPos = 49; chartPanel.requestFocus(); }
                autoRun = true;
                return;
            }
            autoRun = false;
            return;
        }
        if (digitsOnly != 0) {
            int typedCode = NumberParser.parseIntSafe(input);
            if (typedCode >= 0 && typedCode < 10000) {
                for (int k = 0; k < app.blockCount; k++) {
                    if (app.scaleIndex[k] == typedCode) {
                        if (app.bitStream.useCache == true || new File(".." + File.separator + "data" + File.separator + "n" + typedCode + ".rsed").isFile()) {
                            lastCode = typedCode;
                            autoRun = false;
                            if (listShown) {
                                if (resultScroll != null) { resultScroll.remove(resultTable); remove(resultScroll); resultTable = null; resultScroll = null; }
                                host.resizeFrame(options.revision);
                                if (chartPanel != null) { remove(chartPanel); chartPanel.disposeAll(); }
                                chartPanel = null;
                                chartPanel = new ChartPanel(app.scaleIndex[k], app.labels[k], app, options, false);
                                chartPanel.setBounds(0, 40, 720, 500);
                                chartPanel.setToolTipText("ドラッグ&ドロップで移動します");
                                add(chartPanel);
                            } else {
                                chartPanel.setup(app.scaleIndex[k], app.labels[k], app.lineIndex, options, false);
                            }
                            chartPanel.requestFocus();
                            chartPanel.scrollPos = -26;
                            listShown = false;
                            return;
                        } else JOptionPane.showMessageDialog(host, "データがありません｡\r\nデータを取得しているかどうか確認下さい\r\n※株価データの取得はヘルプもしくは\r\n｢株価データ取得ガイド｣で確認下さい｡");
                        return;
                    }
                }
            }
            JOptionPane.showMessageDialog(host, "銘柄が見つかりません");
            return;
        } else search(null);
    }

    /**
     * Opens the popup under the settings button, aligned with its left edge, after the same bounds
     * check the other buttons use.
     */
    void showSettingsMenu(MouseEvent e) {
        if (chartPanel != null) chartPanel.requestFocus();
        Dimension d = settingsButton.getSize();
        if (e != null && (e.getX() < 0 || e.getX() > d.width || e.getY() < 0 || e.getY() > d.height)) return;
        settingsMenu.show(this, settingsButton.getLocation().x, settingsButton.getLocation().y + d.height);
        return;
    }

    /**
     * Maps the menu item to its array index and applies it to the cloned options, refreshing the
     * chart in the way each group needs.
     */
    public void actionPerformed(ActionEvent e) {
        int item = -1;
        for (int k = 0; k < this.menuItems.length; k++) {
            if (e.getSource() == menuItems[k]) { item = k; break; }
        }
        if (item == -1) return;
        // Items 0 to 3 set versionNumber to their own index, and item 16 sets 4. Items 4 and 5 set
        // revision and resize the frame to match. Items 6 to 12 keep the thousands part of
        // presetId and replace the rest; for example, presetId 2005 with item 9 becomes 2000 + 3 =
        // 2003.
        if (item >= 0 && item <= 3) { options.versionNumber = item; if (chartPanel != null) chartPanel.refreshAll(); }
        else if (item == 16) { options.versionNumber = 4; if (chartPanel != null) chartPanel.refreshAll(); }
        else if (item == 4) { options.revision = 0; if (chartPanel != null) { host.resizeFrame(0); chartPanel.resetView(); } }
        else if (item == 5) { options.revision = 1; if (chartPanel != null) { host.resizeFrame(1); chartPanel.resetView(); } }
        else if (item >= 6 && item <= 12) { options.presetId = (options.presetId / 1000) * 1000 + (item - 6); if (chartPanel != null) chartPanel.updateAndRedraw(); }
        else if (item == 13) {
            // The latest-price refresh is refused for weekly charts. It starts only when app.sink
            // has processed its whole total and the chart's first date equals app.lineIndex[0].
            if (chartPanel != null && chartPanel.daily == false) { JOptionPane.showMessageDialog(host, "週足では御利用頂けません｡\r\n", "情報", JOptionPane.INFORMATION_MESSAGE); return; }
            if (chartPanel != null && app.sink.processed == app.sink.total && app.lineIndex[0] == chartPanel.dates[0]) { new PriceRefreshThread(chartPanel, app).start(); }
        }
        else if (item == 14 && chartPanel != null) {
            // Marks days chosen by the rules saved in slots 1 to 3 on the daily chart. Weekly
            // charts get the info message instead.
            if (chartPanel.daily == false) { JOptionPane.showMessageDialog(host, "週足では御利用頂けません｡\r\n", "情報", JOptionPane.INFORMATION_MESSAGE); return; }
            // Creates the label array if needed, then clears any markers left from an earlier run.
            if (chartPanel.labels == null) { chartPanel.labels = new String[ChartPanel.DATA_CAPACITY]; }
            for (int k = 0; k < ChartPanel.DATA_CAPACITY; k++) { if (chartPanel.labels[k] != null) chartPanel.labels[k] = null; }
            RuleEvaluator ruleEngine = new RuleEvaluator(app);
            for (int slotNumber = 1; slotNumber <= 3; slotNumber++) {
                SaveSlotStore slot = new SaveSlotStore(slotNumber);
                slot.loadWithBackup(false);
                // Slots that fell back to defaults while loading are skipped.
                if (slot.defaultsApplied == false) {
                    // screenSingle returns one flag per day, and the loop below reads
                    // DATA_CAPACITY of them. The first marker on a day starts with a bar and later
                    // ones are appended, so a slot 1 buy and a slot 3 sell on the same day give
                    // "|▲s1▼s3".
                    boolean[] result = ruleEngine.screenSingle(slot, chartPanel.openPrices, chartPanel.highPrices, chartPanel.lowPrices, chartPanel.closePrices, chartPanel.volumes, chartPanel.dataCount);
                    if (result != null) {
                        for (int day = 0; day < ChartPanel.DATA_CAPACITY; day++) {
                            if (result[day]) {
                                if (chartPanel.labels[day] == null) {
                                    if (slot.buying == true) chartPanel.labels[day] = "|▲s" + slotNumber;
                                    else chartPanel.labels[day] = "|▼s" + slotNumber;
                                } else {
                                    if (slot.buying == true) chartPanel.labels[day] = chartPanel.labels[day] + "▲s" + slotNumber;
                                    else chartPanel.labels[day] = chartPanel.labels[day] + "▼s" + slotNumber;
                                }
                            }
                        }
                    }
                }
                // Each slot is cleared before the next is loaded, and the engine is reset once
                // after all three.
                slot.clearAll();
                slot = null;
            }
            ruleEngine.reset();
            ruleEngine = null;
            chartPanel.redrawCurrent();
        }
        else if (item == 15) { app.chartSettings.versionNumber = options.versionNumber; app.chartSettings.revision = options.revision; app.chartSettings.presetId = options.presetId; app.chartSettings.save(); }
        // Returns keyboard focus to the chart after any item, including the ones that show a
        // dialog and return early.
        if (chartPanel != null) chartPanel.requestFocus();
        return;
    }

    /**
     * Builds a new table from tableData each time instead of updating a model. The scroll pane and
     * all three listeners are recreated with it, because the old table is discarded.
     */
    void rebuildResultTable() {
        if (resultTable != null) this.remove(resultTable);
        resultTable = new ReadOnlyTable(tableData, columnNames);
        this.resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.resultTable.setToolTipText("ダブルクリックでチャート表示");
        this.resultTable.getTableHeader().setReorderingAllowed(false);
        if (resultScroll != null) this.remove(resultScroll);
        resultScroll = new JScrollPane(resultTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The table sits under the buttons at 360 wide, with its columns set to 60 + 280 = 340.
        resultScroll.setBounds(0, 40, 360, 310);
        resultScroll.setForeground(Color.black);
        resultScroll.setBackground(new Color(204, 204, 204));
        resultScroll.setFont(new Font("Dialog", Font.PLAIN, 10));
        TableColumn colCode = this.resultTable.getColumnModel().getColumn(0);
        colCode.setPreferredWidth(60);
        colCode.setCellRenderer(new StyledCellRenderer(new Color(16, 96, 16), new Color(240, 240, 255), 0, 0));
        TableColumn colName = this.resultTable.getColumnModel().getColumn(1);
        colName.setPreferredWidth(280);
        colName.setCellRenderer(new StyledCellRenderer(new Color(16, 16, 0), new Color(255, 255, 240), 0, 0));

        this.resultTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { onResultPressed(e); }
        });
        this.resultTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) { onResultDragged(e); }
        });
        this.resultTable.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) { onResultKey(e); }
        });
    }

    /**
     * Records the press point and resets the drag flag. A double-click opens the daily chart for
     * the selected row's code by writing it into the code field.
     */
    void onResultPressed(MouseEvent e) {
        pressX = e.getX();
        pressY = e.getY();
        this.lastX = this.pressX;
        this.lastY = this.pressY;
        dragged = false;
        if (e.getClickCount() >= 2) {
            codeField.setText((String) resultTable.getValueAt(resultTable.getSelectedRow(), 0));
            showDailyChart(null);
        }
    }

    /**
     * Only records the drag point and sets dragged, which the code shown here never reads back.
     */
    void onResultDragged(MouseEvent e) {
        this.dragX = e.getX();
        this.dragY = e.getY();
        this.lastX = this.dragX;
        this.lastY = this.dragY;
        dragged = true;
    }

    /**
     * Enter or Space on the table opens the daily chart of the selected row, the same way a
     * double-click does.
     */
    void onResultKey(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
            codeField.setText((String) resultTable.getValueAt(resultTable.getSelectedRow(), 0));
            showDailyChart(null);
        }
    }

    /**
     * Performs one advance step and returns running, so the loop in run ends after dispose clears
     * it. Any failure inside invokeAndWait is rethrown unchecked and ends the loop thread.
     */
    boolean tick() {
        // 検索やチャートの切り替えと同じイベントスレッドで動かす
        try { SwingUtilities.invokeAndWait(new Runnable() { public void run() {
        // Advances the chart while auto-advance is on or the user is dragging it. Once scrollPos
        // reaches -26 or lower, auto-advance turns itself off.
        if (chartPanel != null && (autoRun || chartPanel.dragging)) {
            chartPanel.dragScroll();
            if (chartPanel.scrollPos <= -26) { autoRun = false; }
        }
        }}); } catch (Exception e) { throw new RuntimeException(e); }
        return running;
    }

    /**
     * Paces the loop at 80 ms while dragging. Otherwise it waits 240 ms, then 80 ms more at a time
     * while the chart reports busy. With no chart it waits 1 s.
     */
    public void run() {
        while (tick()) {
            // Copies chartPanel into a local, since the event thread may replace or clear it
            // between checks.
            ChartPanel chart = chartPanel;
            if (chart != null) {
                if (chart.dragging) {
                    try { Thread.sleep(80); } catch (InterruptedException ex) {}
                } else {
                    try { Thread.sleep(240); } catch (InterruptedException ex) {}
                    // chartPanel is read again on every pass, so the wait ends as soon as the
                    // chart is removed or stops being busy.
                    while ((chart = chartPanel) != null && chart.busy) { try { Thread.sleep(80); } catch (InterruptedException ex) {} }
                }
            } else {
                try { Thread.sleep(1000); } catch (InterruptedException e) {}
            }
        }
    }

    /**
     * Fixed size, matching the setSize call in buildUi.
     */
    public Dimension getPreferredSize() { return new Dimension(720, 560); }

    /**
     * Stops the loop and drops every reference. The loop may still run one more tick before it
     * sees running is false. Only the cloned options are reset, never app.chartSettings.
     */
    void dispose() {
        running = false;
        this.removeAll();
        searchButton = null;
        dailyTableButton = null;
        weeklyTableButton = null;
        settingsButton = null;
        codeField = null;
        codeLabel = null;
        resultTable = null;
        resultScroll = null;
        settingsMenu = null;
        if (menuItems != null) { for (int i = 0; i < menuItems.length; i++) menuItems[i] = null; }
        menuItems = null;
        if (chartPanel != null) chartPanel.disposeAll();
        chartPanel = null;
        tableData = null;
        columnNames = null;
        app = null;
        if (options != null) StateReset.reset(options);
        options = null;
        host = null;
    }
}
