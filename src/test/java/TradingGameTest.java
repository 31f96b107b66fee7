import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ﾄﾚｰﾆﾝｸﾞ on a stored stock of 801 days (利用データ: 外部ファイル). The game starts on day START, 116 days of history
// before the newest day; its closes are 1,000, 900, 870, 1,100 and the opens of the two middle days 980 and 880; the
// next day opens at 1,210.
class TradingGameTest {

    /**
     * Index 0 is the newest day: 801 - 1 - 116 = 684.
     */
    static final int START = 801 - 1 - 116;
    static MainFrame main;

    @BeforeAll
    static void start() {
        TestSupport.answer("初回起動時", TestSupport.YES);
        UpdateChecker checker = TestSupport.behindGate(new int[] {1301}, new String[] {"極洋"});
        checker.ctx.bitStream.decimalPlaces = 2;
        checker.ctx.bitStream.showLegend = false;
        checker.startServices();
        main = checker.ctx.huffman;
    }

    @BeforeEach
    void stored() {
        // Stored again before each test, since one of them stores only 300 days.
        TestSupport.store(1301, main.app.lineIndex[0], 801, TradingGameTest::price);
    }

    // closing the window releases the game and enables ﾄﾚｰﾆﾝｸﾞ again
    @AfterEach
    void closeGame() {
        TradingFrame frame = main.tradingWindow;
        if (frame != null && frame.panel != null) {
            // Sent on the event thread, as the window's close button would; the next open() needs
            // the button enabled again.
            SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            TestSupport.waitFor(() -> frame.finished && main.tradingButton.isEnabled(), 10000);
        }
    }

    static float[] price(int i) {
        // Newest first, so START - 1 is the day after START. Days older than START close at 1,000;
        // days newer than START - 3 close at 1250 - i % 50, so the newest (i = 0) closes at 1,250
        // and START - 4 = 680 at 1,220, opening at 1,210.
        float close = i > START ? 1000 : i == START ? 1000 : i == START - 1 ? 900 : i == START - 2 ? 870
            : i == START - 3 ? 1100 : 1250 - i % 50;
        float open = i == START - 1 ? 980 : i == START - 2 ? 880 : close - 10;
        return new float[] {open, Math.max(open, close) + 20, Math.min(open, close) - 20, close, 10000 + i};
    }

    @Test
    void buyAtTheCloseAndSellDaysLaterClosesTheOldestFirst() throws Exception {
        TradeGamePanel game = open();
        trade(game, game.closeBuy, 1);
        advance(game, 1);
        trade(game, game.closeBuy, 1);
        // Equity starts at 1,000,000 with three times that to trade: at a close of 900 the loss is
        // 100,000, so 900,000 / 1,900,000 = 47.37% and 3 × 900,000 − 1,900,000 = 800,000 left.
        assertStatus(game, "900,000円", "1,900,000円", "800,000円", "47.37%", "買建950円", "2,000株");
        advance(game, 2);
        // the 1,000 bought at 1,000 are sold at 1,100: 100,000 made; the 1,000 bought at 900 stay
        trade(game, game.closeSell, 1);
        // 1,000,000 + 100,000 made + 200,000 on the 1,000 left at 1,100 = 1,300,000; 1,300,000 /
        // 900,000 = 144.44%.
        assertStatus(game, "1,300,000円", "900,000円", "3,000,000円", "144.44%", "買建900円", "1,000株");
        assertTrue(TestSupport.boardShows(game.messageBoard, "1100円で1000株売却しました"));
        // selling 2,000 more closes those (200,000 made) and opens a short 1,000 at 1,100
        trade(game, game.closeSell, 2);
        assertStatus(game, "1,300,000円", "1,100,000円", "2,800,000円", "118.18%", "売建1,100円", "1,000株");
        assertTrue(TestSupport.boardShows(game.messageBoard, "1100円で1000株新規売りしました"));
    }

    @Test
    void aNextDayOrderFillsAtTheNextOpen() throws Exception {
        TradeGamePanel game = open();
        trade(game, game.openBuy, 1);
        assertTrue(TestSupport.boardShows(game.messageBoard, "翌営業日に1000株買い注文しました"));
        assertStatus(game, "1,000,000円", "1,000,000円", "2,000,000円", "100%", "- 円", "- 株");
        advance(game, 1);
        // filled at the open of 980, valued at the close of 900
        assertStatus(game, "920,000円", "980,000円", "1,780,000円", "93.88%", "買建980円", "1,000株");
    }

    @Test
    void belowThirtyPercentAWarningThenAForcedCloseAtTheNextOpen() throws Exception {
        TradeGamePanel game = open();
        trade(game, game.closeBuy, 3);
        // 3,000 at 1,000 uses all 3,000,000, so nothing is left and the ratio is 1,000,000 /
        // 3,000,000.
        assertStatus(game, "1,000,000円", "3,000,000円", "0円", "33.33%", "買建1,000円", "3,000株");
        // a bigger order than the buying power is refused
        Thread refused = TestSupport.answer("取引余力が足りません", TestSupport.OK);
        trade(game, game.closeBuy, 1);
        TestSupport.answered(refused);
        assertEquals("3,000株", game.sharesValue.getText());

        Thread warning = TestSupport.answer("信用維持率が30%を割り込みました", TestSupport.OK);
        advance(game, 1);
        TestSupport.answered(warning);
        // At 900 the loss is 300,000: 700,000 / 3,000,000 = 23.33%, and the buying power below
        // zero shows as "- 円".
        assertStatus(game, "700,000円", "3,000,000円", "- 円", "23.33%", "買建1,000円", "3,000株");
        Thread forced = TestSupport.answer("強制手仕舞い", TestSupport.OK);
        advance(game, 1);
        TestSupport.answered(forced);
        // sold at the open of 880
        assertStatus(game, "640,000円", "0円", "1,920,000円", "- %", "- 円", "- 株");
        assertTrue(TestSupport.boardShows(game.messageBoard, "880円で3000株売却しました"));

        // a short of 2,000 at 870 falls below 30% at 1,100; a next-day order to buy back 1,000 does not lift it, so
        // the order and the forced close buy back all at the next open
        trade(game, game.closeSell, 2);
        warning = TestSupport.answer("信用維持率が30%を割り込みました", TestSupport.OK);
        advance(game, 1);
        TestSupport.answered(warning);
        trade(game, game.openBuy, 1);
        forced = TestSupport.answer("強制手仕舞い", TestSupport.OK);
        advance(game, 1);
        TestSupport.answered(forced);
        // The short of 2,000 at 870 is bought back at the open of 1,210: 640,000 − 680,000 =
        // −40,000.
        assertStatus(game, "-40,000円", "0円", "- 円", "- %", "- 円", "- 株");
    }

    @Test
    void theGameEndsWithTheGrowthAndRestartsOrCloses() throws Exception {
        TradeGamePanel game = open();
        TradingFrame frame = main.tradingWindow;
        trade(game, game.closeBuy, 1);
        // held to the newest day, sold at its close of 1,250: 250,000 made
        Thread result = TestSupport.answer("資産上昇率   25%", TestSupport.OK);
        Thread again = TestSupport.answer("もう一度行いますか", TestSupport.YES);
        advance(game, START);
        TestSupport.answered(result);
        TestSupport.answered(again);
        // A restart goes back to day START with the starting equity and no position.
        assertEquals(START, game.chart.scrollPos + 26);
        assertStatus(game, "1,000,000円", "- 円", "3,000,000円", "- %", "- 円", "- 株");
        assertEquals(0, game.quantity.getValue());

        // Nothing traded in this round, so the growth is 0%, and NO closes the window.
        result = TestSupport.answer("資産上昇率   0%", TestSupport.OK);
        again = TestSupport.answer("もう一度行いますか", TestSupport.NO);
        advance(game, START);
        TestSupport.answered(result);
        TestSupport.answered(again);
        TestSupport.waitFor(() -> frame.finished, 10000);
        assertFalse(frame.isDisplayable());
        assertTrue(main.tradingButton.isEnabled());
    }

    @Test
    void autoAdvancesUntilStoppedAndADragAdvancesOneDay() throws Exception {
        TradeGamePanel game = open();
        TestSupport.press(game.autoButton);
        TestSupport.waitFor(() -> game.chart.scrollPos + 26 <= START - 2, 10000);
        TestSupport.press(game.autoButton);
        assertEquals("自動>>", game.autoButton.getText());
        // Lets a step already under way finish before the position is read.
        TestSupport.pause(500);
        int stopped = game.chart.scrollPos;
        TestSupport.pause(1000);
        assertEquals(stopped, game.chart.scrollPos);

        // A leftward drag from x 200 to 100, which the chart takes as one day forward (scrollPos
        // down by one).
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED}) {
            SwingUtilities.invokeAndWait(() -> game.chart.dispatchEvent(new MouseEvent(game.chart, id,
                System.currentTimeMillis(), 0, id == MouseEvent.MOUSE_PRESSED ? 200 : 100, 100, 1, false,
                MouseEvent.BUTTON1)));
        }
        TestSupport.waitFor(() -> game.chart.scrollPos == stopped - 1, 10000);
        // Confirms the drag moved just one day.
        TestSupport.pause(1000);
        assertEquals(stopped - 1, game.chart.scrollPos);
    }

    @Test
    void theMenuChangesOnlyThisWindowsChart() throws Exception {
        TradeGamePanel game = open();
        ChartSettings settings = main.app.chartSettings;
        int[] before = {settings.presetId, settings.versionNumber, settings.revision};
        choose(game, "色:ホワイトベース");
        // Keeps the thousands of the shared preset and sets the rest to 1, on this window's
        // options only.
        assertEquals(before[0] / 1000 * 1000 + 1, game.options.presetId);
        choose(game, "ボリンジャーバンド");
        assertEquals(2, game.chart.options.versionNumber);
        choose(game, "２倍サイズ");
        TestSupport.waitFor(() -> game.getRootPane().getContentPane().getWidth() == 800, 10000);
        choose(game, "標準サイズ");
        TestSupport.waitFor(() -> game.getRootPane().getContentPane().getWidth() == 440, 10000);
        // The main window's settings must come out unchanged.
        assertArrayEquals(before, new int[] {settings.presetId, settings.versionNumber, settings.revision});
    }

    @Test
    void aStockWithTooFewDaysClosesTheWindow() throws Exception {
        // Only 300 days, far fewer than the 684 before the game's start.
        TestSupport.store(1301, main.app.lineIndex[0], 300, TradingGameTest::price);
        // once the click is handled, the last game's finished window is no longer main.tradingWindow
        TestSupport.press(main.tradingButton);
        assertFalse(main.tradingButton.isEnabled());
        TestSupport.waitFor(() -> main.tradingButton.isEnabled(), 30000);
        // closed and finished (MainFrame's cleanup thread may already have dropped it)
        assertTrue(main.tradingWindow == null || main.tradingWindow.finished);
        // the splash goes too
        TestSupport.waitFor(() -> TestSupport.showing(MessageSplashWindow.class) == null, 10000);
    }

    // ﾄﾚｰﾆﾝｸﾞ on the main window, once the game's chart is drawn
    static TradeGamePanel open() {
        TestSupport.click(main.tradingButton);
        // Waits until the chart's image exists, so the game is drawn before the checks.
        TestSupport.waitFor(() -> main.tradingWindow != null && main.tradingWindow.isShowing()
            && main.tradingWindow.panel != null && main.tradingWindow.panel.chart.bufImage != null, 30000);
        TradeGamePanel game = main.tradingWindow.panel;
        assertEquals(START, game.chart.scrollPos + 26);
        return game;
    }

    // picks the kind of order, sets the share count in lots of 1,000 with the arrows and presses 取引実行
    static void trade(TradeGamePanel game, AbstractButton kind, int lots) throws Exception {
        // All clicks in one event-thread task: the kind is chosen and the count reset to 0 before
        // counting up in lots of 1,000.
        SwingUtilities.invokeAndWait(() -> {
            kind.doClick();
            while (game.quantity.getValue() > 0) {
                game.quantity.down.doClick();
            }
            for (int i = 0; i < lots; i++) {
                game.quantity.up.doClick();
            }
        });
        TestSupport.press(game.tradeButton);
    }

    // 進む>> days times
    static void advance(TradeGamePanel game, int days) throws Exception {
        for (int i = 0; i < days; i++) {
            TestSupport.press(game.advanceButton);
        }
    }

    // a click on the button, waiting until its handler has run (or shows a dialog)
    static void choose(TradeGamePanel game, String text) throws Exception {
        TestSupport.press(game.menuButton);
        for (JMenuItem item : game.menuItems) {
            if (item != null && text.equals(item.getText())) {
                // invokeAndWait returns once the item's handler has run.
                SwingUtilities.invokeAndWait(item::doClick);
            }
        }
    }

    // 時価総額, 建玉合計, 建余力, 信用維持率, 平均単価, 取得株数
    static void assertStatus(TradeGamePanel game, String... expected) {
        assertArrayEquals(expected, new String[] {game.assetsValue.getText(), game.positionsValue.getText(),
            game.buyingPowerValue.getText(), game.marginRatioValue.getText(), game.averagePriceValue.getText(),
            game.sharesValue.getText()});
    }
}
