import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 利用データ: お客様側データベース(ODBC接続) (OdbcStockLoader): the jobs read an Access database that the test makes,
// through the JDBC-ODBC bridge stand-in (stubs/odbc) and UCanAccess. The stocks and TOPIX (998405) are in the
// table kabuka, the Nikkei average in its own table; each holds the prices of days 0-59 of the calendar.
class OdbcDataTest {

    /**
     * Parallel to NAMES. 999 and 998 are price codes only: their rows are stored under N225 and
     * 998405 and carry no volume.
     */
    static final int[] CODES = {1301, 7203, 999, 998};
    static final String[] NAMES = {"極洋", "トヨタ自動車", "日経平均", "TOPIX"};
    static final int[] days = DataDownloadTest.days;

    static UpdateChecker checker;
    static MainFrame main;

    @BeforeAll
    static void start() throws Exception {
        // A new database every run: the old file is deleted, and newDatabaseVersion makes
        // UCanAccess create it again.
        File database = new File(".." + File.separator + "odbc" + File.separator + "market.accdb").getAbsoluteFile();
        database.getParentFile().mkdirs();
        database.delete();
        String url = "jdbc:ucanaccess://" + database.getPath();
        try (Connection connection = DriverManager.getConnection(url + ";newDatabaseVersion=V2010")) {
            for (String table : new String[] {"kabuka", "nikkei"}) {
                connection.createStatement().execute("CREATE TABLE " + table + " (code TEXT(10), hiduke DATETIME, "
                    + "shijo TEXT(4), hajimene DOUBLE, takane DOUBLE, yasune DOUBLE, owarine DOUBLE, dekidaka LONG)");
            }
            // 7203 is listed on another market too, at other prices
            insert(connection, "kabuka", "7203", 7203, "N", 5);
            // The T rows have shift 0, so only the market filter keeps the N rows, five days off,
            // out of the prices.
            insert(connection, "kabuka", "7203", 7203, "T", 0);
            insert(connection, "kabuka", "1301", 1301, "T", 0);
            insert(connection, "kabuka", "998405", 998, "T", 0);
            insert(connection, "nikkei", "N225", 999, "T", 0);
        }
        // Binds the name marketdb, which the settings use as dbName, to the database URL.
        Files.write(new File("odbc.properties").toPath(), ("marketdb=" + url + "\n").getBytes(StandardCharsets.UTF_8));
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker = TestSupport.behindGate(CODES, NAMES);
        checker.ctx.bitStream.showLegend = false;
        useDatabase(checker.ctx.bitStream);
        checker.startServices();
        main = checker.ctx.huffman;
    }

    @AfterAll
    static void stop() {
        new UserSettings().save();
        main.dispose();
    }

    @BeforeEach
    void clean() {
        // listFiles gives null for a folder that does not exist, so both folders must be there.
        for (String dir : new String[] {"data", "tmp"}) {
            for (File file : new File(".." + File.separator + dir).listFiles()) {
                file.delete();
            }
        }
        // Cleared so boardShows sees only this test's messages.
        Arrays.fill(main.messageBoard.lines, null);
        useDatabase(checker.ctx.bitStream);
        // The start date is days[59], the last of the 60 days held in the database.
        checker.ctx.bitStream.chartWidth = days[59];
        // A new loader per test, so none carries state from an earlier test.
        checker.ctx.stage = new OdbcStockLoader(checker.ctx);
    }

    // the database's settings: codes as text, the Nikkei average in its own table without a code, TOPIX in the stock
    // table, the market filter on
    static UserSettings useDatabase(UserSettings prefs) {
        prefs.decimalPlaces = 1;
        prefs.dbName = "marketdb";
        prefs.dbSecure = false;
        prefs.stockTable = "kabuka";
        prefs.corpCodeColumn = "code";
        prefs.logQueries = false;
        prefs.dateColumn = "hiduke";
        prefs.openPriceColumn = "hajimene";
        prefs.highPriceColumn = "takane";
        prefs.lowPriceColumn = "yasune";
        prefs.closePriceColumn = "owarine";
        prefs.volumeColumn = "dekidaka";
        prefs.nikkeiTable = "nikkei";
        prefs.showNikkei = false;
        prefs.primaryCode = "";
        prefs.showTopix = true;
        prefs.secondaryCode = "998405";
        prefs.useDefault = true;
        prefs.marketArea = "shijo";
        prefs.timeframe = "T";
        return prefs;
    }

    @Test
    void theDatabaseChosenInTheSettingsIsReadByAnUpdate() throws Exception {
        UserSettings yahoo = new UserSettings();
        yahoo.decimalPlaces = 0;
        yahoo.showLegend = false;
        yahoo.chartWidth = days[59];
        yahoo.save();
        // The test starts from a source other than ODBC, so the dialog must switch it.
        checker.ctx.bitStream = yahoo;
        DataUpdater before = checker.ctx.stage;
        SettingsDialog dialog = MainWindowTest.openSettings(main);
        TestSupport.click(dialog.dataSourceButton);
        TestSupport.waitFor(() -> TestSupport.showing(OdbcSettingsDialog.class) != null && TestSupport.showing(OdbcSettingsDialog.class).okButton != null, 10000);
        OdbcSettingsDialog odbc = TestSupport.showing(OdbcSettingsDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            odbc.dsnField.setText("marketdb");
            odbc.stockTableField.setText("kabuka");
            odbc.codeColumnField.setText("code");
            odbc.dateColumnField.setText("hiduke");
            odbc.openColumnField.setText("hajimene");
            odbc.highColumnField.setText("takane");
            odbc.lowColumnField.setText("yasune");
            odbc.closeColumnField.setText("owarine");
            odbc.volumeColumnField.setText("dekidaka");
            odbc.nikkeiTableField.setText("nikkei");
            // Check boxes toggle from their state in the dialog as opened.
            odbc.nikkeiInStockTableCheckBox.doClick();
            odbc.nikkeiCodeField.setText("");
            odbc.marketFilterCheckBox.doClick();
            odbc.marketColumnField.setText("shijo");
            odbc.marketValueField.setText("T");
        });
        TestSupport.press(odbc.okButton);
        assertTrue(dialog.odbcRadio.isSelected());
        Thread yes = TestSupport.answer("利用データを変更した為", TestSupport.YES);
        TestSupport.click(dialog.okButton);
        TestSupport.answered(yes);
        TestSupport.waitFor(() -> !dialog.isShowing() && main.settingsButton.isEnabled(), 10000);
        assertTrue(checker.ctx.stage instanceof OdbcStockLoader);
        // The stage must be a new loader object, not the one set before.
        assertNotSame(before, checker.ctx.stage);
        UserSettings expected = useDatabase(new UserSettings());
        // Compares the whole ODBC part of the saved settings, including the fields the dialog
        // never touches.
        assertEquals(odbcSettings(expected), odbcSettings(new UserSettings().load()));

        DataDownloadTest.run(main, "全体データ最新更新", DataDownloadTest.CONFIRM,
            "データファイルのダウンロードおよび更新が終了いたしました");
        assertAllStored(60);
    }

    @Test
    void currentPricesComeFromTheNewestDaysRows() {
        checker.ctx.bitStream.primaryCode = "N225";
        for (int code : CODES) {
            DataDownloadTest.store(code, 0, 1, 60);
        }
        TestSupport.answer("表示中の価格を反映", TestSupport.YES);
        DataDownloadTest.run(main, "現在データで全体更新", "宜しいでしょうか", "利用データの更新が終了しました");
        // The update must add one day to the 60 stored for each code.
        assertAllStored(61);
    }

    @Test
    void aCodeIsUpdatedAlone() {
        TestSupport.answer("銘柄コードを入力", TestSupport.OK, "7203");
        DataDownloadTest.run(main, "個別銘柄 全データ 更新", DataDownloadTest.CONFIRM, "以降のデータの更新が終了しました");
        // Only 7203 is read; no file is made for 1301.
        DataDownloadTest.assertPrices(7203, DataDownloadTest.stored(7203), 0, 59);
        assertFalse(new File(RecordStore.dataFile(1301, ".rsed")).exists());
    }

    @Test
    void thePortfolioShowsTheNewestDaysPrices() throws Exception {
        PortfolioTest.assertNewRow(main, "1301", "極洋", "2026/12/10", "4,300", "4,296", "4,309", "4,289", "1,301");
    }

    @Test
    void aChartWhoseStoredPricesDifferIsReloaded() {
        // the stored days are three days off; the newest is missing
        DataDownloadTest.store(1301, 3, 1, 60);
        checker.ctx.bitStream.showLegend = checker.ctx.bitStream.showVolume = true;
        // The close price of the newest day.
        float newest = TestSupport.price(1301, 0)[3];
        CodeSearchPanel panel = ChartWindowTest.openWindow(main);
        try {
            ChartWindowTest.type(panel, "1301");
            TestSupport.click(panel.dailyTableButton);
            // The chart first shows the stored prices, so it is waited for until it shows the
            // newest close.
            TestSupport.waitFor(() -> panel.chartPanel != null && panel.chartPanel.closePrices != null
                && panel.chartPanel.closePrices[0] == newest, 30000);
        } finally {
            checker.ctx.bitStream.showLegend = false;
        }
        for (int i = 0; i < 60; i++) {
            assertEquals(TestSupport.price(1301, i)[3], panel.chartPanel.closePrices[i], "day " + i);
        }
        panel.host.dispose();
    }

    @Test
    void anUnknownDataSourceIsReported() {
        // An unknown DSN is reported per code on the board, and the update still ends with its
        // closing message.
        checker.ctx.bitStream.dbName = "nosuchdsn";
        checker.ctx.stage = new OdbcStockLoader(checker.ctx);
        DataDownloadTest.run(main, "全体データ最新更新", DataDownloadTest.CONFIRM,
            "データファイルのダウンロードおよび更新が終了いたしました");
        assertTrue(TestSupport.boardShows(main.messageBoard, "データベース接続エラー 1301"));
        assertTrue(TestSupport.boardShows(main.messageBoard, "Data source name not found: nosuchdsn"));
    }

    // each code's file holds count days, the newest first, at the right prices
    static void assertAllStored(int count) {
        for (int code : CODES) {
            RecordStore stored = DataDownloadTest.stored(code);
            assertEquals(count, stored.count);
            DataDownloadTest.assertPrices(code, stored, 0, count - 1);
        }
    }

    // the rows of days 0-59, each with the prices of day i + shift of the price code
    static void insert(Connection connection, String table, String code, int priceCode, String market, int shift)
            throws Exception {
        PreparedStatement row = connection.prepareStatement("INSERT INTO " + table + " VALUES (?,?,?,?,?,?,?,?)");
        for (int i = 0; i < 60; i++) {
            float[] p = TestSupport.price(priceCode, i + shift);
            row.setString(1, code);
            // E.g. 20261210 gives "2026-12-10"; valueOf also accepts one-digit months and days, so
            // 20260105 gives "2026-1-5".
            row.setDate(2, java.sql.Date.valueOf(days[i] / 10000 + "-" + days[i] / 100 % 100 + "-" + days[i] % 100));
            row.setString(3, market);
            // Columns 4 to 7 take open, high, low and close from p[0] to p[3].
            for (int k = 0; k < 4; k++) {
                row.setDouble(4 + k, p[k]);
            }
            // Only codes above 1000 carry volume; index rows get 0.
            row.setInt(8, priceCode > 1000 ? (int) p[4] : 0);
            row.executeUpdate();
        }
    }

    static List<Object> odbcSettings(UserSettings s) {
        return Arrays.asList(s.decimalPlaces, s.dbName, s.dbSecure, s.stockTable, s.corpCodeColumn, s.logQueries,
            s.lastLoginId, s.lastUpdate, s.dateColumn, s.openPriceColumn, s.highPriceColumn, s.lowPriceColumn,
            s.closePriceColumn, s.volumeColumn, s.nikkeiTable, s.showNikkei, s.primaryCode, s.topixTable, s.showTopix,
            s.secondaryCode, s.useDefault, s.marketArea, s.timeframe);
    }
}
