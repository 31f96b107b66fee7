import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.IntUnaryOperator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 銘柄選定 and ｼﾐｭﾚｰｼｮﾝ1-3 on .rsed files the test writes: 300 days of flat prices (close 1000, a small white
// candle) with a black candle on a few days of each code (price()).
class ScreeningTest {

    static final int[] CODES = {1301, 7203, 6758, 6501};
    static final String[] NAMES = {"極洋", "トヨタ自動車", "ソニーグループ", "日立製作所"};

    static UpdateChecker checker;
    static MainFrame main;
    static int[] days;

    @BeforeAll
    static void start() throws Exception {
        TestSupport.layout();
        // the system-wide preferences cannot be written, as for a user who is no administrator
        File system = new File(".." + File.separator + "systemprefs");
        system.mkdirs();
        new File(system, ".systemPrefs").createNewFile();
        // The preferences read this directory as their system root instead of the platform
        // default.
        System.setProperty("java.util.prefs.systemRoot", system.getAbsolutePath());
        for (String dir : new String[] {"data", "tmp"}) {
            // listFiles returns null for a missing directory, so both ../data and ../tmp must
            // exist. Emptying them leaves only the files this class writes.
            for (File file : new File(".." + File.separator + dir).listFiles()) {
                file.delete();
            }
        }
        noSlots();
        days = TestSupport.calendar(20261210);
        for (int code : CODES) {
            TestSupport.store(code, days[0], 300, i -> price(code, i));
        }
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker = TestSupport.behindGate(CODES, NAMES);
        checker.ctx.bitStream.showLegend = false;
        checker.startServices();
        main = checker.ctx.huffman;
    }

    // the price tables are stale, as after each data update
    @BeforeEach
    void stale() {
        // With the tables stale, 計算実行 asks to rebuild the simulation data, and every helper here
        // expects and answers that question.
        checker.ctx.firstFrame = true;
    }

    @AfterAll
    static void stop() {
        main.dispose();
        noSlots();
    }

    // no slot saved: a chart's シミュレーション反映 reads them too
    static void noSlots() {
        for (int slot = 0; slot < 4; slot++) {
            // Four slots, each with an _org file and a _bkup file.
            new File("..\\profile\\n2ssset" + slot + "_org.rse").delete();
            new File("..\\profile\\n2ssset" + slot + "_bkup.rse").delete();
        }
    }

    // open, high, low, close, volume: a white candle at 1000, a black one on the code's days; 1301 closes at 1020
    // on day 18, 6758 reaches 1060 on day 39, 6501 ranges from 940 to 1060 on day 29
    static float[] price(int code, int i) {
        // A black candle opens at 1004, above its close of 1000; a white one opens at 996. i
        // counts days back from the newest, so a smaller i is a later day.
        boolean black = code == 7203 && i <= 1 || code == 1301 && i == 20 || code == 6501 && i == 30
            || code == 6758 && i == 40;
        float[] p = {black ? 1004 : 996, 1009, 989, 1000, 5000};
        if (code == 1301 && i == 18) {
            p = new float[] {1010, 1025, 1005, 1020, 5000};
        } else if (code == 6758 && i == 39 || code == 6501 && i == 29) {
            p[1] = 1060;
            p[2] = code == 6501 ? 940 : 989;
        }
        return p;
    }

    @Test
    void screeningListsTheStocksThatMeetTheCondition() throws Exception {
        // data from a start date later than 200 days ago are not enough
        checker.ctx.bitStream.chartWidth = days[150];
        Thread refused = TestSupport.answer("最新200営業日間", TestSupport.OK);
        TestSupport.click(main.screeningButton);
        TestSupport.answered(refused);
        TestSupport.waitFor(() -> main.screeningButton.isEnabled(), 10000);
        checker.ctx.bitStream.chartWidth = days[1499];

        ScreeningFrame frame = settings(main.screeningButton);
        pick(frame.conditionView.rows[0], "3営業日", "あるもの");
        Thread rebuild = TestSupport.answer("シミュレーション基礎データを更新", TestSupport.YES);
        TestSupport.click(frame.calcButton);
        TestSupport.answered(rebuild);
        TestSupport.waitFor(() -> frame.screeningTable != null && frame.screeningTable.isShowing(), 30000);
        assertArrayEquals(new String[][] {{"1301", "極洋"}, {"6758", "ソニーグループ"}, {"6501", "日立製作所"}},
            frame.simulationState.resultRows);
        assertEquals("該当数 : 3", frame.countLabel.getText());

        doubleClick(frame.screeningTable, 0);
        TestSupport.waitFor(() -> chart(1301) != null, 10000);
        TestSupport.click(frame.screenCopyButton);
        // clipboard() gives "" on any failure, so the wait just retries until the copy arrives.
        TestSupport.waitFor(() -> clipboard().startsWith("code"), 10000);
        // The copy is tab-separated, with a header line and a newline after each row.
        assertEquals("code\t銘柄名\n1301\t極洋\n6758\tソニーグループ\n6501\t日立製作所\n", clipboard());
        close(frame);
    }

    @Test
    void aSlotKeepsItsConditionsAndRules() throws Exception {
        ScreeningFrame frame = unsaved(main.simulationButton2);
        SwingUtilities.invokeAndWait(() -> frame.conditionView.setSelectedIndex(1));
        TestSupport.waitFor(() -> frame.conditionView.isEnabled() && frame.conditionView.currentTab == 1, 10000);
        pick(frame.conditionView.rows[25], "上昇", "いないもの");
        String[] picked = {"信用新規売", "5営業日", "翌日始値", "始値", "10%以上", "-5%以上", "随時取引(利益確定優先)"};
        Thread replace = TestSupport.answer("置き換え", TestSupport.YES);
        simulate(frame, picked);
        TestSupport.answered(replace);
        // the main window keeps the open window (its button brings it back) past its 8-second clean-up
        TestSupport.pause(8500);
        assertSame(frame, main.simulationWindow2);
        close(frame);

        // at the next start, from the backup copy: the last results, then the conditions and rules
        checker.ctx.simulationStore2 = new SaveSlotStore(2);
        new File("..\\profile\\n2ssset2_org.rse").delete();
        ScreeningFrame again = open(main.simulationButton2);
        TestSupport.waitFor(() -> again.simulationTable != null && again.simulationTable.isShowing(), 10000);
        TestSupport.click(again.simSettingsButton);
        TestSupport.waitFor(() -> again.conditionView != null && again.conditionView.isEnabled()
            && again.conditionView.rows[25].checkBox.isSelected(), 10000);
        OptionRow row = again.conditionView.rows[25];
        assertArrayEquals(new Object[] {1, "上昇", "いないもの"}, new Object[] {again.conditionView.getSelectedIndex(),
            row.firstCombo.getSelectedItem(), row.secondCombo.getSelectedItem()});
        assertArrayEquals(picked, Arrays.stream(rules(again.ruleEditor)).map(JComboBox::getSelectedItem).toArray());
        TestSupport.click(again.previousResultButton);
        TestSupport.waitFor(() -> again.simulationTable.isShowing(), 10000);
        close(again);
    }

    @Test
    void simulationTradesByTheRulesOverTheLast90Days() throws Exception {
        ScreeningFrame frame = unsaved(main.simulationButton1);
        pick(frame.conditionView.rows[1], "1営業日", "あるもの");
        // Exits are at +5% (1050) or −3% (970); the hold counts the buy day, so a day-20 buy ends
        // at the close of day 18, 1020, which is 2.00% over 3 days. 6501 ranges across both limits
        // on day 29, and 損失確定優先 takes the −3%. The average rate is (2 − 3 + 5) / 3 = 1.33%, and
        // the average hold is (3 + 2 + 2) / 3 = 2.33 days.
        simulate(frame, "現物･信用 新規買", "3営業日", "当日終値", "終値", "5%以上", "-3%以上", "随時取引(損失確定優先)");

        // bought at the close of each black candle; sold at +5 % or -3 % (the loss first) or at the close after 3 days
        String[][] expected = dayTable(new String[] {"0", "1", "0", "-", "-"}, new String[] {"1", "1", "0", "-", "-"},
            new String[] {"20", "1", "1", "2.00%", "3.00日"}, new String[] {"30", "1", "1", "-3.00%", "2.00日"},
            new String[] {"40", "1", "1", "5.00%", "2.00日"});
        assertArrayEquals(expected, cells(frame.simulationTable));
        assertEquals("全体数 : 3", frame.totalCountLabel.getText());
        assertEquals("全体平均利益率 : 1.33%", frame.avgProfitRateLabel.getText());
        assertEquals("全体平均取引日数 : 2.33日", frame.avgTradeDaysLabel.getText());

        doubleClick(frame.simulationTable, 40);
        TestSupport.waitFor(() -> frame.detailTable != null && frame.detailTable.isShowing(), 10000);
        assertArrayEquals(new String[][] {{DateUtil.formatDateInt(days[40]), "6758", "ソニーグループ", "買", "1000",
            "1050", "5.00%"}}, cells(frame.detailTable));
        doubleClick(frame.detailTable, 0);
        TestSupport.waitFor(() -> chart(6758) != null, 10000);
        assertEquals(40 - 26, chart(6758).scrollPos, "the chart shows the day of the trade");

        // 一覧表示 goes back to the days; today's trade has its price bought at and none sold at yet
        TestSupport.click(frame.detailListButton);
        TestSupport.waitFor(() -> frame.simulationTable.isShowing(), 10000);
        doubleClick(frame.simulationTable, 0);
        TestSupport.waitFor(() -> frame.detailTable.isShowing() && frame.detailTable.getValueAt(0, 1).equals("7203"),
            10000);
        assertArrayEquals(new String[][] {{DateUtil.formatDateInt(days[0]), "7203", "トヨタ自動車", "買", "1000", "-",
            "-"}}, cells(frame.detailTable));

        TestSupport.click(frame.detailListButton);
        TestSupport.waitFor(() -> frame.simulationTable.isShowing(), 10000);
        File csv = new File(".." + File.separator + "tmp" + File.separator + "days.csv");
        // Answers the file chooser with csv.
        Thread user = MainWindowTest.pickFile(csv);
        Thread failed = TestSupport.answer("保存できませんでした", TestSupport.OK);
        TestSupport.click(frame.simCsvButton);
        user.join();
        TestSupport.waitFor(csv::exists, 10000);
        TestSupport.waitFor(() -> !frame.busy, 10000);
        // The thread still being alive means no 保存できませんでした dialog came up.
        assertTrue(failed.isAlive(), "said that saving failed");
        String[] lines = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).split("\r\n");
        // A header line plus one line per day for 90 days, each ending in CRLF.
        assertEquals(91, lines.length);
        assertEquals("\"日付\",\"選定総数\",\"取引確定数\",\"平均取引利益率\",\"平均取引日数\"", lines[0]);
        // Line k + 1 holds day k.
        assertEquals("\"" + String.join("\",\"", expected[40]) + "\"", lines[41]);
        close(frame);
    }

    @Test
    void shortSellingBuysBackByTheRules() throws Exception {
        ScreeningFrame frame = unsaved(main.simulationButton3);
        pick(frame.conditionView.rows[1], "1営業日", "あるもの");
        // 6501 is sold at 996 and its day-29 low of 940 reaches the −5% limit: (996 − 946) / 996 =
        // 5.02%. 6758's day-39 high reaches +3%: (996 − 1025) / 996 = −2.91%. The average is (0 +
        // 5.02 − 2.91) / 3 = 0.7%.
        simulate(frame, "信用新規売", "3営業日", "翌日始値", "始値", "5%以上", "-3%以上", "随時取引(利益確定優先)");
        // sold at the open after each black candle (996, 1004 for 7203); bought back at -5 % (946) or +3 % (1025),
        // the profit first, or at the open 3 days after
        assertArrayEquals(dayTable(new String[] {"0", "1", "0", "-", "-"}, new String[] {"1", "1", "0", "-", "-"},
            new String[] {"20", "1", "1", "0.00%", "3.00日"}, new String[] {"30", "1", "1", "5.02%", "1.00日"},
            new String[] {"40", "1", "1", "-2.91%", "1.00日"}), cells(frame.simulationTable));
        assertEquals("全体平均利益率 : 0.7%", frame.avgProfitRateLabel.getText());
        doubleClick(frame.simulationTable, 30);
        TestSupport.waitFor(() -> frame.detailTable != null && frame.detailTable.isShowing(), 10000);
        assertArrayEquals(new String[][] {{DateUtil.formatDateInt(days[30]), "6501", "日立製作所", "売", "996", "946",
            "5.02%"}}, cells(frame.detailTable));

        // on a full disk the results are not saved: that is said, and the file is let go
        File results = new File("..\\tmp\\_3_simtmp2_");
        results.delete();
        // Every write to /dev/full fails for lack of space, so saving the results fails.
        Files.createSymbolicLink(results.toPath(), new File("/dev/full").toPath());
        TestSupport.click(frame.simSettingsButton);
        TestSupport.waitFor(() -> frame.calcButton != null && frame.calcButton.isShowing(), 10000);
        Thread full = TestSupport.answer("保存に失敗", TestSupport.OK);
        // The tables are made stale again so that simulate gets the rebuild question it waits for.
        stale();
        simulate(frame);
        TestSupport.answered(full);
        // The stream that failed to write must have been closed.
        assertFalse(TestSupport.openFiles().contains("/dev/full"));
        close(frame);
    }

    // a price rising 10 a day; one that fell to a low 30 days ago and has risen since
    static final IntUnaryOperator RISING = i -> 3000 - 10 * i, TURNED = i -> i < 30 ? 2000 - 10 * i : 1400 + 10 * i;

    @Test
    void conditionsReadTheIndicatorsTheyName() throws Exception {
        assertTrue(screens(RISING, 0, 23, "上昇", "いるもの"), "先行スパンA rises");
        assertTrue(screens(RISING, 4, 38, "30%ライン", "上へ", "いるもの"), "the leading %R+100% above 30 %");
        assertTrue(screens(TURNED, 4, 37, "70%ライン", "上へ", "いるもの"),
            "the leading S%D (today's and yesterday's %D) above 70 %");
        // RSI: 55.6 % two days ago, 71.4 % yesterday, 58.8 % today
        assertTrue(screens(i -> i == 0 ? 1030 : i == 1 ? 1070 : i < 11 && i % 2 == 0 ? 1010 : 1000, 4, 13,
            "70%ライン", "下に反落", "いるもの"), "RSI falls back below 70 %");
        // σ is 0 today, after 20 days at one price
        assertTrue(screens(i -> i < 20 ? 1000 : 1100, 2, 21, "2営業日", "いるもの"), "σ getting smaller");
    }

    @Test
    void indicatorsFollowTheirDefinitions() throws Exception {
        // σ of a price rising 10 a day over 20 days is 57.7: today's low (close - 10) is above the mean + σ
        assertTrue(screens(RISING, 2, 13, "+σ", "上に", "いるもの"), "above +σ");
        // after a fall, 3 days up to 1000 and 10 days flat there: SAR's acceleration grows with new highs only, so it
        // stays below the price
        assertTrue(screens(i -> i < 11 ? 1000 : i < 13 ? 1000 - 20 * (i - 10) : 940 + 10 * (i - 13), 3, 12, "SAR",
            "上に", "いるもの"), "above SAR");
    }

    @Test
    void simulationReadsEachDaysOwnPrices() throws Exception {
        // a price that peaked 10 days ago: on that day its leading %K was above 30 % (today's close is below that
        // day's range)
        boolean[][] days = rules(prices(i -> 2000 - 10 * Math.abs(i - 10)))
            .simulateAll(condition(4, 35, "30%ライン", "上へ", "いるもの"), 11);
        assertTrue(days[10][0]);
    }

    // a code's prices over 150 days, newest first, from its closes: the open at the close, the high 10 above, the
    // low 10 below
    static float[][] prices(IntUnaryOperator close) {
        // Rows 0 to 3 are open, high, low and close, the order RuleEvaluator's tables are filled
        // in.
        float[][] prices = new float[4][150];
        for (int i = 0; i < 150; i++) {
            prices[0][i] = prices[3][i] = close.applyAsInt(i);
            prices[1][i] = prices[3][i] + 10;
            prices[2][i] = prices[3][i] - 10;
        }
        return prices;
    }

    // the screening's rules over a code's price tables, which a data update otherwise fills from the data files
    static RuleEvaluator rules(float[][] prices) {
        FrameState table = new FrameState();
        table.tableStockCount = 1;
        table.tableDays = 150;
        table.opens = new float[][] {prices[0]};
        table.highs = new float[][] {prices[1]};
        table.lows = new float[][] {prices[2]};
        table.closes = new float[][] {prices[3]};
        // All volumes are zero; none of these conditions read volume.
        table.volumes = new int[1][150];
        table.bitStream = checker.ctx.bitStream;
        return new RuleEvaluator(table);
    }

    // a condition row ticked on a tab, as in the screening window's condition view
    static SaveSlotStore condition(int tab, int row, String... items) throws Exception {
        ConditionTabs[] view = new ConditionTabs[1];
        // The view is built on the event thread and can be used only once it is enabled.
        SwingUtilities.invokeAndWait(() -> view[0] = new ConditionTabs(new SaveSlotStore(0)));
        TestSupport.waitFor(() -> view[0].isEnabled(), 10000);
        SwingUtilities.invokeAndWait(() -> view[0].setSelectedIndex(tab));
        TestSupport.waitFor(() -> view[0].isEnabled() && view[0].currentTab == tab, 10000);
        pick(view[0].rows[row], items);
        return view[0].captureSettings();
    }

    // whether 銘柄選定 lists a code of these closes for the condition
    static boolean screens(IntUnaryOperator close, int tab, int row, String... items) throws Exception {
        // [0] is the single code in the table.
        return rules(prices(close)).screenAll(condition(tab, row, items))[0];
    }

    // the 90 days of a simulation: none selected but on the given days, each {day, selected, closed, profit, days}
    static String[][] dayTable(String[]... selected) {
        // Index k is day k, newest first; days without a selection show 0, 0, -, -.
        String[][] table = new String[90][];
        for (int k = 0; k < 90; k++) {
            table[k] = new String[] {DateUtil.formatDateInt(days[k]), "0", "0", "-", "-"};
        }
        for (String[] row : selected) {
            table[Integer.parseInt(row[0])] = new String[] {DateUtil.formatDateInt(days[Integer.parseInt(row[0])]),
                row[1], row[2], row[3], row[4]};
        }
        return table;
    }

    // the chart window of the code that a screening or simulation opened
    static ChartPanel chart(int code) {
        for (Window window : Window.getWindows()) {
            if (window instanceof ChartFrame && window.isShowing() && ((ChartFrame) window).panel.chartPanel != null
                && ((ChartFrame) window).panel.chartPanel.code == code) {
                return ((ChartFrame) window).panel.chartPanel;
            }
        }
        return null;
    }

    static String clipboard() {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }

    // the window that the main window's button opens
    static ScreeningFrame open(JButton button) {
        TestSupport.click(button);
        TestSupport.waitFor(() -> window(button) != null, 10000);
        return window(button);
    }

    static ScreeningFrame window(JButton button) {
        for (Window window : Window.getWindows()) {
            // launchButton tells apart the four windows that share this class.
            if (window instanceof ScreeningFrame && window.isShowing() && ((ScreeningFrame) window).launchButton == button) {
                return (ScreeningFrame) window;
            }
        }
        return null;
    }

    // once its conditions can be set
    static ScreeningFrame settings(JButton button) {
        ScreeningFrame frame = open(button);
        TestSupport.waitFor(() -> frame.conditionView != null && frame.conditionView.isEnabled(), 10000);
        return frame;
    }

    // a simulation window of a slot never saved: its settings are initialized when the user agrees
    static ScreeningFrame unsaved(JButton button) throws Exception {
        Thread init = TestSupport.answer("登録情報が見つかりません", TestSupport.YES);
        ScreeningFrame frame = settings(button);
        TestSupport.answered(init);
        return frame;
    }

    // closes the window as a user does
    static void close(ScreeningFrame frame) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    }

    // ticks a condition row and picks its items, as a user would
    static void pick(OptionRow row, String... items) throws Exception {
        SwingUtilities.invokeAndWait(() -> row.checkBox.setSelected(true));
        // Items fill the combos in order; any combo beyond the items given is left as it is.
        select(new JComboBox<?>[] {row.firstCombo, row.secondCombo, row.thirdCombo, row.fourthCombo}, items);
    }

    // picks the trade rules (type, days held, entry, exit, profit, loss, timing) and runs 計算実行, answering that
    // the price tables are rebuilt
    static void simulate(ScreeningFrame frame, String... picks) throws Exception {
        select(rules(frame.ruleEditor), picks);
        Thread rebuild = TestSupport.answer("シミュレーション基礎データを更新", TestSupport.YES);
        TestSupport.click(frame.calcButton);
        TestSupport.answered(rebuild);
        TestSupport.waitFor(() -> frame.simulationTable != null && frame.simulationTable.isShowing(), 30000);
    }

    static JComboBox<?>[] rules(TradeSetupPanel panel) {
        return new JComboBox<?>[] {panel.transactionTypeRow.firstCombo, panel.transactionTypeRow.secondCombo,
            panel.startTimingRow.firstCombo, panel.endTimingRow.firstCombo, panel.profitLossRow.firstCombo,
            panel.lossRow.firstCombo, panel.lossRow.secondCombo};
    }

    static void select(JComboBox<?>[] combos, String... items) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < items.length; i++) {
                combos[i].setSelectedItem(items[i]);
            }
        });
    }

    static String[][] cells(JTable table) {
        String[][] cells = new String[table.getRowCount()][table.getColumnCount()];
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                // The cast requires every cell to be a String.
                cells[i][j] = (String) table.getValueAt(i, j);
            }
        }
        return cells;
    }

    static void doubleClick(JTable table, int row) {
        // A click count of 2 makes this a double-click, and y = row × height + 3 lands inside the
        // row. It is posted with invokeLater because it can open windows or dialogs.
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), 0, 5, row * table.getRowHeight() + 3, 2, false, MouseEvent.BUTTON1)));
    }
}
