import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// チャ-ト: the chart window of the main window, on .rsed files the test writes. The calendar has a week of holidays
// (days 9..13 are the week of 11/16, after the week of 11/23 that the market did not open).
class ChartWindowTest {

    /**
     * 6758 gets no stored file, so it has no data. 999 has quotes but is not among the codes.
     */
    static final int[] CODES = {1301, 7203, 6758, 6501};
    static final String[] NAMES = {"極洋", "トヨタ自動車", "ソニーグループ", "日立製作所"};
    static final File QUOTES = new File(".." + File.separator + "chartquotes");

    static Process site;
    static UpdateChecker checker;
    static MainFrame main;
    static int[] days;

    @BeforeAll
    static void start() throws Exception {
        int[] weekdays = TestSupport.calendar(20261210);
        int[] older = TestSupport.calendar(weekdays[1499] - 1);
        days = new int[1500];
        for (int i = 0; i < days.length; i++) {
            // Index 9 onward skips five weekdays, so days[9] is weekdays[14]. The last five come
            // from a second calendar started below weekdays[1499].
            days[i] = i < 9 ? weekdays[i] : i < 1495 ? weekdays[i + 5] : older[i - 1495];
        }
        // Emptying data and tmp leaves only the files this setup stores.
        for (String dir : new String[] {"data", "tmp"}) {
            for (File file : new File(".." + File.separator + dir).listFiles()) {
                file.delete();
            }
        }
        TestSupport.store(7203, days[0], 300, i -> TestSupport.price(7203, i));
        TestSupport.store(1301, days[0], 300, ChartWindowTest::peak);
        // 6501 ends one day back, so stored day i holds price(i + 1) and the site's days[0] is
        // missing.
        TestSupport.store(6501, days[1], 60, i -> TestSupport.price(6501, i + 1));
        int[] withTomorrow = new int[81];
        withTomorrow[0] = 20261211;
        // The site's 7203 list starts with one date ahead of every stored day.
        System.arraycopy(days, 0, withTomorrow, 1, 80);
        TestSupport.writePrices(QUOTES, 7203, withTomorrow, 0, 80);
        TestSupport.writePrices(QUOTES, 6501, days, 0, 79);
        TestSupport.writePrices(QUOTES, 999, days, 0, 79);
        site = TestSupport.startQuoteSite(QUOTES, new File(".." + File.separator + "chartquotes.log"));
        // Registered before startup so the first-run question gets its answer.
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker = TestSupport.behindGate(CODES, NAMES);
        checker.ctx.lineIndex = days;
        checker.ctx.bitStream.decimalPlaces = 0;
        // Kept off by default; the stale-chart test turns it on and restores it.
        checker.ctx.bitStream.showLegend = false;
        checker.ctx.bitStream.chartWidth = days[299];
        checker.startServices();
        main = checker.ctx.huffman;
    }

    @AfterAll
    static void stop() {
        site.destroy();
        main.dispose();
    }

    @Test
    void searchByCodeOrNameAndOpenARow() {
        CodeSearchPanel panel = openWindow(main);
        type(panel, "7203");
        TestSupport.click(panel.searchButton);
        // The search finishes off the test thread, so wait for the first cell.
        TestSupport.waitFor(() -> panel.resultTable != null && "7203".equals(panel.resultTable.getValueAt(0, 0)), 10000);
        assertArrayEquals(new String[][] {{"7203", "トヨタ自動車"}}, panel.tableData);

        // half-width kana find the full-width name
        type(panel, "ﾄﾖﾀ");
        TestSupport.click(panel.searchButton);
        TestSupport.waitFor(() -> panel.tableData.length == 1 && "7203".equals(panel.tableData[0][0]), 10000);
        SwingUtilities.invokeLater(() -> {
            panel.resultTable.setRowSelectionInterval(0, 0);
            // A double click (count 2) on the selected row opens its chart.
            panel.resultTable.dispatchEvent(new MouseEvent(panel.resultTable, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        ChartPanel chart = chartOf(panel, 7203);
        assertTrue(chart.daily, "a daily chart");

        // The answering thread starts before the click; its end shows the message came and was
        // answered.
        Thread noData = TestSupport.answer("データがありません", TestSupport.OK);
        type(panel, "6758");
        TestSupport.click(panel.dailyTableButton);
        TestSupport.waitFor(() -> !noData.isAlive(), 10000);
        Thread unknown = TestSupport.answer("銘柄が見つかりません", TestSupport.OK);
        type(panel, "1234");
        TestSupport.click(panel.dailyTableButton);
        TestSupport.waitFor(() -> !unknown.isAlive(), 10000);
        panel.host.dispose();
    }

    @Test
    void dailyChartShowsTheStoredDaysAndScrolls() {
        CodeSearchPanel panel = openChart(7203, true);
        ChartPanel chart = panel.chartPanel;
        assertEquals(300, chart.dataCount);
        for (int i = 0; i < 300; i++) {
            float[] p = TestSupport.price(7203, i);
            assertEquals(days[i], chart.dates[i]);
            assertArrayEquals(new float[] {p[0], p[1], p[2], p[3], p[4]}, new float[] {chart.openPrices[i],
                chart.highPrices[i], chart.lowPrices[i], chart.closePrices[i], chart.volumes[i]}, "day " + i);
        }
        // the left arrow and a click move one day back, a drag to the left further
        SwingUtilities.invokeLater(() -> chart.dispatchEvent(new KeyEvent(chart, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
        TestSupport.click(chart);
        // The arrow and the click each move one day back from -26, giving -24.
        TestSupport.waitFor(() -> chart.scrollPos == -24, 10000);
        mouse(chart, MouseEvent.MOUSE_PRESSED, 200);
        mouse(chart, MouseEvent.MOUSE_DRAGGED, 100);
        // A drag to the left raises scrollPos, towards older days.
        TestSupport.waitFor(() -> chart.scrollPos > -24, 10000);
        mouse(chart, MouseEvent.MOUSE_RELEASED, 100);
        TestSupport.waitFor(() -> !chart.dragging, 10000);
        int back = chart.scrollPos;
        // the same button again replays towards the newest day, and once more stops the replay
        TestSupport.click(panel.dailyTableButton);
        // Replay lowers scrollPos, towards the newest day.
        TestSupport.waitFor(() -> panel.autoRun && chart.scrollPos < back, 10000);
        TestSupport.click(panel.dailyTableButton);
        TestSupport.waitFor(() -> !panel.autoRun, 10000);
        int stopped = chart.scrollPos;
        // An unchanged position after a second shows the replay really stopped.
        TestSupport.pause(1000);
        assertEquals(stopped, chart.scrollPos);
        panel.host.dispose();
    }

    @Test
    void weeklyChartMergesEachCalendarWeek() {
        CodeSearchPanel panel = openChart(7203, false);
        ChartPanel chart = panel.chartPanel;
        assertFalse(chart.daily, "a weekly chart");
        // Thu 12/10 .. Mon 12/7, Fri 12/4 .. Mon 11/30, then the week before the holidays: Fri 11/20 .. Mon 11/16
        int[][] weeks = {{0, 3}, {4, 8}, {9, 13}};
        for (int w = 0; w < weeks.length; w++) {
            int newest = weeks[w][0];
            int oldest = weeks[w][1];
            // Prices are positive, so 0 is a safe start for the maximum.
            float high = 0;
            float low = Float.MAX_VALUE;
            int volume = 0;
            for (int i = newest; i <= oldest; i++) {
                high = Math.max(high, TestSupport.price(7203, i)[1]);
                low = Math.min(low, TestSupport.price(7203, i)[2]);
                volume += (int) TestSupport.price(7203, i)[4];
            }
            assertEquals(days[oldest], chart.dates[w], "week " + w);
            // Open comes from the oldest day, close from the newest, high and low are extremes,
            // volume is the sum.
            assertArrayEquals(new float[] {TestSupport.price(7203, oldest)[0], high, low,
                TestSupport.price(7203, newest)[3], volume}, new float[] {chart.openPrices[w], chart.highPrices[w],
                chart.lowPrices[w], chart.closePrices[w], chart.volumes[w]}, "week " + w);
        }
        panel.host.dispose();
    }

    // a rise of 5 a day up to 4000 on day 40, then a fall of 5 a day; high and low are 5 off the close
    static float[] peak(int i) {
        // Day 100 closes at 4000 - 5 * 60 = 3700, and closes fall 5 per older day from there.
        float close = 4000 - 5 * Math.abs(i - 40);
        return new float[] {close + 1, close + 5, close - 5, close, 1000 + i};
    }

    @Test
    void eachChartKindComputesItsIndicators() {
        CodeSearchPanel panel = openChart(1301, true);
        ChartPanel chart = panel.chartPanel;
        // day 100 closes at 3700; a value of day d is stored at d + 3

        choose(panel, "一目均衡表");
        // 転換線 (9 days), 基準線 (26 days), 先行スパン 1 and 2 (52 days) from the highs and lows
        assertArrayEquals(new float[] {3680, 3637, 3658, 3572},
            new float[] {chart.line1[103], chart.line2[103], chart.line3[100], chart.line4[100]});

        choose(panel, "移動平均線");
        // With closes falling 5 per older day, an n-day average is 3700 - 2.5(n - 1): 6, 13, 26,
        // 39 and 52 days.
        assertArrayEquals(new float[] {3687.5f, 3670, 3637.5f, 3605, 3572.5f},
            new float[] {chart.line1[103], chart.line2[103], chart.line3[103], chart.line4[103], chart.line5[103]});

        choose(panel, "ボリンジャーバンド");
        // 20-day average 3652.5; σ of the 20 closes, 5 apart, is 28.83
        assertArrayEquals(new float[] {3681.33f, 3623.67f, 3710.16f, 3594.84f, 3652.5f},
            new float[] {chart.line1[103], chart.line2[103], chart.line3[103], chart.line4[103], chart.line5[103]}, 0.01f);

        choose(panel, "パラボリックSAR+");
        // Index 41 onward lies before the top in time, where prices rise.
        for (int i = 41; i < 250; i++) {
            assertEquals(-1f, chart.line5[i], "rising on day " + i);
            assertTrue(chart.line1[i] < chart.lowPrices[i], "SAR below the lows on day " + i);
        }
        int turn = 40;
        while (turn > 0 && chart.line5[turn] == -1f) {
            turn--;
        }
        assertTrue(turn >= 35, "turns soon after the top");
        assertTrue(chart.lowPrices[turn] < chart.line1[turn + 1], "the low breaks the SAR");
        assertEquals(4005f, chart.line1[turn], "the SAR restarts at the top's high");
        assertEquals(1f, chart.line5[turn]);

        choose(panel, "RSI/ストキャスティック/%R");
        assertEquals(100f, chart.line1[103], "RSI while rising");
        assertEquals(0f, chart.line1[13], "RSI while falling");
        assertEquals(83.333f, chart.line2[103], 0.01f, "%K: (3700 - 3675) / (3705 - 3675)");
        assertEquals(-4.762f, chart.line5[103], 0.01f, "%R: (3700 - 3705) / (3705 - 3600)");
        panel.host.dispose();
    }

    @Test
    void savedSettingsServeTheNextChartAndTheNextStart() {
        CodeSearchPanel panel = openChart(7203, true);
        choose(panel, "移動平均線");
        choose(panel, "２倍サイズ");
        choose(panel, "色:ホワイトベース");
        choose(panel, "この設定で保存する");
        try {
            ChartSettings loaded = new ChartSettings().load();
            // The thousands digit of presetId is kept apart, so only the lower digits are
            // compared.
            assertArrayEquals(new int[] {1, 1, 1}, new int[] {loaded.versionNumber, loaded.revision, loaded.presetId % 1000});
            CodeSearchPanel next = openWindow(main);
            assertArrayEquals(new int[] {1, 1, 1}, new int[] {next.options.versionNumber, next.options.revision,
                next.options.presetId % 1000});
            type(next, "7203");
            TestSupport.click(next.dailyTableButton);
            ChartPanel large = chartOf(next, 7203);
            TestSupport.waitFor(() -> large.imageReady, 10000);
            // 720 pixels wide is the saved double size.
            assertEquals(720, large.bufImage.getWidth(null), "drawn at the saved size");
            next.host.dispose();
        } finally {
            // Test order is not fixed, so the defaults are saved again for the tests after this
            // one.
            checker.ctx.chartSettings.versionNumber = checker.ctx.chartSettings.revision = checker.ctx.chartSettings.presetId = 0;
            checker.ctx.chartSettings.save();
            panel.host.dispose();
        }
    }

    @Test
    void latestPriceComesFromTheQuoteSite() {
        CodeSearchPanel panel = openChart(7203, true);
        ChartPanel chart = panel.chartPanel;
        choose(panel, "最新株価反映");
        TestSupport.waitFor(() -> chart.showLatest, 30000);
        float[] today = TestSupport.price(7203, 0);
        assertArrayEquals(new float[] {today[0], today[1], today[2], today[3], today[4]},
            new float[] {chart.latestOpen, chart.latestHigh, chart.latestLow, chart.latestClose, chart.latestVolume});
        // The notes hold the date of the site's extra newest day.
        assertEquals("12/11", chart.summary.notes);
        panel.host.dispose();
    }

    @Test
    void simulationMarksShowTheDaysASlotsRuleHolds() {
        // slot 1 buys on a white candle (close above open): 7203 closes 4 above its open every day
        SaveSlotStore slot = new SaveSlotStore(1);
        slot.reset(1);
        slot.chartType = 1;
        slot.buying = true;
        slot.rules[0].level = 1;
        slot.rules[0].enabled = true;
        slot.rules[0].limit = 1;
        slot.save();
        CodeSearchPanel panel = openChart(7203, true);
        try {
            choose(panel, "シミュレーション反映");
        } finally {
            // Deletes the slot-1 profile files so later runs start without them.
            new File("..\\profile\\n2ssset1_org.rse").delete();
            new File("..\\profile\\n2ssset1_bkup.rse").delete();
        }
        // the rule is tried on all but the oldest 80 days
        for (int i = 0; i < 300; i++) {
            // 220 = 300 stored days minus the oldest 80.
            assertEquals(i < 220 ? "|▲s1" : null, panel.chartPanel.labels[i], "day " + i);
        }
        panel.host.dispose();
    }

    @Test
    void aStaleChartFetchesTheMissingDaysWhenAsked() {
        checker.ctx.bitStream.showLegend = true;
        checker.ctx.bitStream.showVolume = false;
        // Answered before the window opens; only the site can supply 6501's newest close.
        TestSupport.answer("最新データを直接取得しますか", TestSupport.YES);
        CodeSearchPanel panel = openWindow(main);
        float newest = TestSupport.price(6501, 0)[3];
        try {
            type(panel, "6501");
            TestSupport.click(panel.dailyTableButton);
            TestSupport.waitFor(() -> panel.chartPanel != null && panel.chartPanel.closePrices != null
                && panel.chartPanel.closePrices[0] == newest, 30000);
        } finally {
            checker.ctx.bitStream.showLegend = false;
        }
        ChartPanel chart = panel.chartPanel;
        for (int i = 0; i < 60; i++) {
            assertEquals(TestSupport.price(6501, i)[3], chart.closePrices[i], "day " + i);
        }
        panel.host.dispose();
    }

    // a chart window showing the daily or weekly chart of the code
    static CodeSearchPanel openChart(int code, boolean daily) {
        CodeSearchPanel panel = openWindow(main);
        type(panel, String.valueOf(code));
        TestSupport.click(daily ? panel.dailyTableButton : panel.weeklyTableButton);
        chartOf(panel, code);
        return panel;
    }

    static CodeSearchPanel openWindow(MainFrame main) {
        // Remembering the last window makes the wait see a new one, not a reused one.
        Object before = main.chartWindows.isEmpty() ? null : main.chartWindows.lastElement();
        TestSupport.click(main.chartButton);
        TestSupport.waitFor(() -> !main.chartWindows.isEmpty() && main.chartWindows.lastElement() != before, 10000);
        ChartFrame window = (ChartFrame) main.chartWindows.lastElement();
        TestSupport.waitFor(window::isShowing, 10000);
        return window.panel;
    }

    static void type(CodeSearchPanel panel, String text) {
        try {
            SwingUtilities.invokeAndWait(() -> panel.codeField.setText(text));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // the chart of the code once it has loaded its data
    static ChartPanel chartOf(CodeSearchPanel panel, int code) {
        TestSupport.waitFor(() -> panel.chartPanel != null && panel.chartPanel.code == code
            && panel.chartPanel.summary != null, 10000);
        // A short pause after the data has loaded, before the caller acts on the chart.
        TestSupport.pause(300);
        return panel.chartPanel;
    }

    static void mouse(ChartPanel chart, int id, int x) {
        // A single click count at a fixed height of 100; only x varies.
        SwingUtilities.invokeLater(() -> chart.dispatchEvent(new MouseEvent(chart, id, System.currentTimeMillis(), 0,
            x, 100, 1, false, MouseEvent.BUTTON1)));
    }

    // picks an item of the ！ menu
    static void choose(CodeSearchPanel panel, String item) {
        for (JMenuItem menuItem : panel.menuItems) {
            if (item.equals(menuItem.getText())) {
                try {
                    SwingUtilities.invokeAndWait(menuItem::doClick);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return;
            }
        }
        // An unknown item fails and names the text that was not found.
        throw new AssertionError(item);
    }
}
