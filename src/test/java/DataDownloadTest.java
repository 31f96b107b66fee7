import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// データ管理 with the quote site (利用データ: Yahoo): each job posted from the dialog runs on QuoteLoader
// against the stand-in, which serves 80 days of prices for each code.
class DataDownloadTest {

    /**
     * 999 is stored with zero volumes: store and assertPrices both zero the volume of any code not
     * above 1000.
     */
    static final int[] CODES = {1301, 7203, 999};
    static final String[] NAMES = {"極洋", "トヨタ自動車", "日経平均"};
    static final File QUOTES = new File(".." + File.separator + "quotes");
    static final File SITE_LOG = new File(".." + File.separator + "quotesite.log");
    static final String CONFIRM = "データ更新処理が現在実行中の場合は処理を中断し､\r\nデータ取得処理要求致します｡";

    static Process site;
    static UpdateChecker checker;
    static MainFrame main;
    /**
     * days[0] is the newest day, 20261210, and each later element is an earlier day, so days[1] is
     * 2026/12/09.
     */
    static int[] days = TestSupport.calendar(20261210);

    @BeforeAll
    static void start() throws Exception {
        for (int code : CODES) {
            // The site has 80 days, days 0-79, but the data start date is days[59], so a full job
            // stores only days 0-59.
            TestSupport.writePrices(QUOTES, code, days, 0, 79);
        }
        site = TestSupport.startQuoteSite(QUOTES, SITE_LOG);
        // Answers are set up before the window opens, so the first start's dialog finds its answer
        // waiting.
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker = onQuoteSite(CODES, NAMES, false);
        main = checker.ctx.huffman;
    }

    @AfterAll
    static void stop() {
        site.destroy();
    }

    @BeforeEach
    void clean() {
        // Only files are deleted; a directory left in the data folder has to be removed by the
        // test that made it.
        for (File file : new File(".." + File.separator + "data").listFiles()) {
            file.delete();
        }
        // Without this, a closing message left from an earlier test would end the next test's
        // waitFor at once.
        Arrays.fill(main.messageBoard.lines, null);
        // Resets the data start date, which startDateIsCheckedAndSaved changes.
        checker.ctx.bitStream.chartWidth = days[59];
    }

    @Test
    void updateAllToTheLatestDay() {
        run(main, "全体データ最新更新", CONFIRM, "データファイルのダウンロードおよび更新が終了いたしました");
        for (int code : CODES) {
            RecordStore stored = stored(code);
            // 60 elements: days[0] through the start date days[59].
            assertEquals(60, stored.count);
            assertPrices(code, stored, 0, 59);
        }
    }

    @Test
    void rebuildAllFromTheStartDate() throws Exception {
        // Prices moved by 5 days, so a rebuild that kept the old file would fail assertPrices.
        store(1301, 5, 0, 59);
        run(main, "全銘柄全データ再構築", CONFIRM, "全利用データの更新が終了しました");
        for (int code : CODES) {
            assertPrices(code, stored(code), 0, 59);
        }
    }

    @Test
    void currentPricesComeFromTheQuotePage() throws Exception {
        // the index's history does not hold today yet, so a paying user's update takes today's quotes
        TestSupport.writePrices(QUOTES, 999, days, 1, 79);
        // The finally block puts the unbilled state back so later tests run as non-paying users.
        checker.ctx.sink.billing = checker.ctx.sink.billed;
        try {
            for (int code : CODES) {
                // Days 1-60 only, so today (days[0]) must come from the quote page. 61 elements =
                // days 0-60.
                store(code, 0, 1, 60);
            }
            TestSupport.answer("表示中の価格を反映", TestSupport.YES);
            run(main, "現在データで全体更新", "宜しいでしょうか", "利用データの更新が終了しました");
        } finally {
            checker.ctx.sink.billing = checker.ctx.sink.unbilled;
            TestSupport.writePrices(QUOTES, 999, days, 0, 79);
        }
        String log = new String(Files.readAllBytes(SITE_LOG.toPath()), "UTF-8");
        // One request for all three codes; 999 is asked for as 998407.o.
        assertTrue(log.contains("GET /q?s=1301.t+7203.t+998407.o&d=v2"), log);
        for (int code : new int[] {1301, 7203}) {
            RecordStore stored = stored(code);
            assertEquals(61, stored.count);
            assertPrices(code, stored, 0, 60);
        }
    }

    @Test
    void updateAndRebuildOneCode() throws Exception {
        TestSupport.answer("銘柄コードを入力", TestSupport.OK, "7203");
        run(main, "個別銘柄 全データ 更新", CONFIRM, "以降のデータの更新が終了しました");
        assertPrices(7203, stored(7203), 0, 59);
        // Only the code typed is updated; 1301 gets no file.
        assertFalse(new File(RecordStore.dataFile(1301, ".rsed")).exists());

        // Moved by 3 days, so only a rebuild gives the right prices back.
        store(1301, 3, 0, 59);
        TestSupport.answer("銘柄コードを入力", TestSupport.OK, "1301");
        run(main, "個別銘柄全データ再構築", CONFIRM, "以降のデータの作成が終了しました");
        assertPrices(1301, stored(1301), 0, 59);
    }

    @Test
    void updateAllFromADateInsideTheCalendar() throws Exception {
        for (int code : CODES) {
            store(code, 0, 0, 59);
            RecordStore stale = stored(code);
            for (int i = 0; i < 20; i++) {
                // The 20 newest days are emptied; an update from days[20] has to fill them again.
                stale.opens[i] = stale.highs[i] = stale.lows[i] = stale.closes[i] = stale.volumes[i] = 0;
            }
            stale.save();
        }
        // the site lacks the high of one day of 7203, so its update fails and its file stays as it was
        byte[] stale = Files.readAllBytes(new File(RecordStore.dataFile(7203, ".rsed")).toPath());
        File quotes = new File(QUOTES, "7203.csv");
        List<String> lines = Files.readAllLines(quotes.toPath());
        String[] cells = lines.get(10).split(",");
        cells[2] = "";
        lines.set(10, String.join(",", cells));
        // The first date lies outside the calendar and is refused. The second answer, days[20], is
        // taken.
        TestSupport.answer("期間は", TestSupport.OK, "2001/1/5");
        Thread refused = TestSupport.answer("入力日付が無効です", TestSupport.OK, DateUtil.formatDateInt(days[20]));
        try {
            // The broken file is written inside the try, so the finally block always restores the
            // full history.
            Files.write(quotes.toPath(), lines);
            run(main, "全銘柄 日付指定 更新", CONFIRM, "データの更新が終了いたしました");
        } finally {
            TestSupport.writePrices(QUOTES, 7203, days, 0, 79);
        }
        // If the refusal dialog never came, its answering thread would still be alive.
        assertFalse(refused.isAlive(), "a date outside the calendar is asked again");
        for (int code : new int[] {1301, 999}) {
            assertPrices(code, stored(code), 0, 59);
        }
        assertArrayEquals(stale, Files.readAllBytes(new File(RecordStore.dataFile(7203, ".rsed")).toPath()));
    }

    @Test
    void startDateIsCheckedAndSaved() {
        TestSupport.answer("期間は", TestSupport.OK, "1999/12/31");
        int pick = 20;
        // The first day from index 20 on whose day of month is below 10. The date is typed without
        // zero padding, e.g. 2026/11/5.
        while (days[pick] % 100 >= 10) {
            pick++;
        }
        int date = days[pick];
        Thread refused = TestSupport.answer("入力日付が無効です", TestSupport.OK,
            date / 10000 + "/" + date / 100 % 100 + "/" + date % 100);
        TestSupport.click(button(main, "データ開始日設定"));
        // The setting takes the date only after both dialogs have been answered.
        TestSupport.waitFor(() -> checker.ctx.bitStream.chartWidth == date, 30000);
        assertFalse(refused.isAlive());
        assertEquals(date, new UserSettings().load().chartWidth);
    }

    @Test
    void backupThenRestoreGivesTheFilesBack() throws Exception {
        store(1301, 0, 0, 59);
        store(7203, 0, 0, 59);
        byte[] first = Files.readAllBytes(new File(RecordStore.dataFile(1301, ".rsed")).toPath());
        run(main, "データのバックアップ", "データのバックアップを行います", "データのバックアップが正常に終了しました");
        // Deletes the data files, so the restore has to bring them back from the archive.
        clean();
        run(main, "バックアップデータを戻す", "バックアップデータの復元を行います", "バックアップデータから復元が正常に終了しました");
        assertArrayEquals(first, Files.readAllBytes(new File(RecordStore.dataFile(1301, ".rsed")).toPath()));
        assertPrices(7203, stored(7203), 0, 59);
        File archive = new File(".." + File.separator + "profile" + File.separator + "data.zip");
        // The program must not leave the archive open after the backup and the restore.
        assertFalse(TestSupport.openFiles().contains(archive.getCanonicalPath()));

        // an archive with a folder in it is restored with its folder
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("old/"));
            zip.putNextEntry(new ZipEntry("old/n1301.rsed"));
            zip.write(first);
        }
        clean();
        run(main, "バックアップデータを戻す", "バックアップデータの復元を行います", "バックアップデータから復元が正常に終了しました");
        File old = new File(".." + File.separator + "data" + File.separator + "old" + File.separator + "n1301.rsed");
        assertArrayEquals(first, Files.readAllBytes(old.toPath()));
        // The file goes first, because a directory is deleted only when it is empty.
        old.delete();
        old.getParentFile().delete();
    }

    @Test
    void stopEndsARunningDownload() throws Exception {
        // 40 codes make the job long enough to be stopped partway through.
        int[] codes = new int[40];
        String[] names = new String[40];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = 2001 + i;
            names[i] = "銘柄" + i;
            TestSupport.writePrices(QUOTES, codes[i], days, 0, 79);
        }
        UpdateChecker slow = onQuoteSite(codes, names, false);
        slow.ctx.bitStream.showGrid = true;
        MainFrame window = slow.ctx.huffman;
        run(window, "全銘柄全データ再構築", CONFIRM, null);
        // The second code's file exists, so the job is under way when stop is pressed.
        TestSupport.waitFor(() -> new File(RecordStore.dataFile(2002, ".rsed")).exists(), 60000);
        TestSupport.click(window.stopButton);
        // The periodic check starts again only after the stopped job has wound down.
        TestSupport.waitFor(() -> TestSupport.boardShows(window.messageBoard, "自動更新チェックサービスを開始"), 60000);
        assertTrue(TestSupport.boardShows(window.messageBoard, "ダウンロード中断"));
        assertFalse(slow.ctx.stage.loading);
        // The last code is never reached.
        assertFalse(new File(RecordStore.dataFile(2040, ".rsed")).exists());
        // the code whose download was cut keeps the file it had: none
        for (int code : codes) {
            if (new File(RecordStore.dataFile(code, ".rsed")).exists()) {
                assertPrices(code, stored(code), 0, 59);
            }
        }
        window.dispose();
    }

    @Test
    void pagesAreReadAsAnHttp11ServerSendsThem() throws Exception {
        // the stand-in sends whole pages with their length; a server on port 80 in its place sends plain text, a
        // page in chunks, and redirections, as HTTP/1.1 servers may, on the connection that QuoteLoader keeps alive.
        // Each page holds the host and path asked for.
        site.destroy();
        site.waitFor();
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String asked = exchange.getRequestHeaders().getFirst("Host") + path;
            OutputStream out = exchange.getResponseBody();
            if (path.equals("/t/page.html") || path.equals("/t/next.html")) {
                exchange.getResponseHeaders().set("Location",
                    path.endsWith("page.html") ? "next.html" : "http://quote.yahoo.co.jp/q/last.html");
                // -1: a redirection with no body. page.html points to the relative next.html,
                // which is resolved against /t/. That page then points to an absolute URL on
                // another host.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.endsWith(".csv")) {
                // +1 for the "\n".
                exchange.sendResponseHeaders(200, asked.length() + 1);
                out.write((asked + "\n").getBytes("EUC-JP"));
            } else {
                // A length of 0 makes HttpServer send the body in chunks. Otherwise the length is
                // fixed, e.g. "localhost/page.html" (19) + "<html>" (6) + "</html>\n" (8) = 33.
                exchange.sendResponseHeaders(200, path.startsWith("/chunked") ? 0 : asked.length() + 14);
                // The first 9 characters, "localhost", are written and flushed apart from the
                // rest, so a chunked page comes in at least two chunks.
                out.write(("<html>" + asked.substring(0, 9)).getBytes("EUC-JP"));
                out.flush();
                out.write((asked.substring(9) + "</html>\n").getBytes("EUC-JP"));
            }
            exchange.close();
        });
        server.start();
        HttpClient client = new HttpClient();
        try {
            assertPage(client, "http://localhost/prices.csv", "localhost/prices.csv");
            assertPage(client, "http://localhost/chunked.html", "<html>localhost/chunked.html</html>");
            assertPage(client, "http://localhost/t/page.html", "<html>quote.yahoo.co.jp/q/last.html</html>");
            // With the server stopped, getString must return null within 10 seconds.
            server.stop(0);
            // the site is down: no page
            assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> client.getString("http://localhost/prices.csv", "EUCJIS", true)));
        } finally {
            server.stop(0);
            site = TestSupport.startQuoteSite(QUOTES, SITE_LOG);
        }
    }

    // the page as QuoteLoader asks for it: the response's headers, then the body given
    static void assertPage(HttpClient client, String url, String body) {
        // The body's trailing "\n" comes back as "\r\n".
        StringBuffer page = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> client.getString(url, "EUCJIS", true));
        assertTrue(page != null && page.toString().endsWith("\r\n\r\n" + body + "\r\n"), url + ": " + page);
    }

    @Test
    void automaticUpdateAtTheStartRunsTheLatestUpdate() {
        updatedAtTheStart(onQuoteSite(CODES, NAMES, true));
    }

    @Test
    void automaticUpdateThatAsksFirstRunsOnYes() {
        // 自動更新(実行確認あり): the question at the start
        UpdateChecker asking = TestSupport.behindGate(CODES, NAMES);
        asking.ctx.bitStream.decimalPlaces = 0;
        asking.ctx.bitStream.showLegend = true;
        asking.ctx.bitStream.showVolume = false;
        asking.ctx.bitStream.chartWidth = days[59];
        // Answered before startServices, so the question asked at the start finds its answer.
        TestSupport.answer("株価データのダウンロード確認及び実行を行います", TestSupport.YES);
        asking.startServices();
        updatedAtTheStart(asking);
    }

    // the start's update has brought every code up to the latest day; then its periodic check is stopped: with
    // automatic update turned off instead, a check already under way would report the missing vendor server in a
    // dialog that a later test's user answers in place of its own
    static void updatedAtTheStart(UpdateChecker started) {
        TestSupport.waitFor(() -> TestSupport.boardShows(started.ctx.huffman.messageBoard,
            "データファイルのダウンロードおよび更新が終了いたしました"), 60000);
        for (int code : CODES) {
            assertPrices(code, stored(code), 0, 59);
        }
        started.waitForStop();
        started.ctx.huffman.dispose();
    }

    // the program behind the gate on the quote site, data from days[59] on
    static UpdateChecker onQuoteSite(int[] codes, String[] names, boolean automatic) {
        return TestSupport.onQuoteSite(codes, names, days[59], automatic);
    }

    // opens ﾃﾞｰﾀ管理, presses the job's button, confirms, and waits for the job's closing message; the vendor's
    // server that the job checks first cannot be reached, and its message is acknowledged
    static void run(MainFrame window, String job, String confirm, String done) {
        // Both answers are registered before the click, so each dialog finds its answer waiting.
        TestSupport.answer("code(rsesm3)", TestSupport.OK);
        TestSupport.answer(confirm, TestSupport.YES);
        TestSupport.click(button(window, job));
        // With null, the method returns right after the click, leaving the job running.
        if (done != null) {
            TestSupport.waitFor(() -> TestSupport.boardShows(window.messageBoard, done), 60000);
        }
    }

    static JButton button(MainFrame window, String text) {
        // The menu button is pressed only while enabled; otherwise the wait is for the menu window
        // already up.
        if (window.dataMenuButton.isEnabled()) {
            TestSupport.click(window.dataMenuButton);
        }
        // restoreButton being set shows that the menu window has been built.
        TestSupport.waitFor(() -> window.dataMenuWindow != null && window.dataMenuWindow.restoreButton != null
            && window.dataMenuWindow.isShowing(), 30000);
        JButton found = TestSupport.find(window.dataMenuWindow.getContentPane(), JButton.class, text);
        assertTrue(found != null, text);
        return found;
    }

    static RecordStore stored(int code) {
        RecordStore stored = new RecordStore();
        stored.code = code;
        stored.load();
        assertTrue(stored.succeeded, "n" + code + ".rsed");
        return stored;
    }

    // a data file holding, from element 0 on, the prices of the calendar days first..last moved by shift days
    // (0: the right prices), with lastDate days[first]
    static void store(int code, int shift, int first, int last) {
        // The element count is last - first + 1, e.g. 0..59 gives 60.
        TestSupport.store(code, days[first], last - first + 1, i -> {
            float[] p = TestSupport.price(code, first + i + shift);
            p[4] = code > 1000 ? p[4] : 0;
            return p;
        });
    }

    // element i of the stored arrays holds the prices of calendar day i
    static void assertPrices(int code, RecordStore stored, int first, int last) {
        assertEquals(days[0], stored.lastDate);
        for (int i = first; i <= last; i++) {
            float[] p = TestSupport.price(code, i);
            String day = code + " " + days[i];
            assertEquals(p[0], stored.opens[i], day);
            assertEquals(p[1], stored.highs[i], day);
            assertEquals(p[2], stored.lows[i], day);
            assertEquals(p[3], stored.closes[i], day);
            assertEquals(code > 1000 ? (int) p[4] : 0, stored.volumes[i], day);
        }
    }
}
