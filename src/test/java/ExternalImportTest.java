import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// 外部データ取り込み and 利用データ: 外部ファイル (BandAssigner): the jobs read price files that the test writes, in
// Pan Rolling's layout (a file a code, the code in its name) and in DataGet's (a file a day with a code column and a
// market column).
class ExternalImportTest {

    static final int[] CODES = {1301, 7203, 999};
    static final String[] NAMES = {"極洋", "トヨタ自動車", "日経平均"};
    /**
     * The same calendar, so DataDownloadTest's store and assertPrices check these imports.
     */
    static final int[] days = DataDownloadTest.days;
    static final File FILES = new File(".." + File.separator + "import");
    static final File TEMP = new File(".." + File.separator + "tmp" + File.separator + "importfiletmp");
    static final String PAN_ROLLING = "パンローリング社フォーマット(CDやVectorなど)SAMPLE";
    static final String DATA_GET = "データゲット社フォーマットSAMPLE";

    static UpdateChecker checker;
    static MainFrame main;

    @BeforeAll
    static void start() {
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker = TestSupport.behindGate(CODES, NAMES);
        checker.ctx.bitStream.showLegend = false;
        checker.startServices();
        main = checker.ctx.huffman;
    }

    @AfterAll
    static void stop() {
        // Writes fresh settings in place of the path and layout that the imports saved.
        new UserSettings().save();
        main.dispose();
    }

    @BeforeEach
    void clean() throws Exception {
        for (File file : new File(".." + File.separator + "data").listFiles()) {
            file.delete();
        }
        for (File dir : new File[] {TEMP, FILES}) {
            if (dir.exists()) {
                try (Stream<Path> paths = Files.walk(dir.toPath())) {
                    // Reverse order deletes children before their folders, since a folder is
                    // deleted only when empty.
                    paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
        }
        Arrays.fill(main.messageBoard.lines, null);
        // Fresh settings, so a layout or path saved by one test does not fill the next test's
        // form.
        checker.ctx.bitStream = new UserSettings();
        checker.ctx.bitStream.showLegend = false;
    }

    @Test
    void eachPresetFillsTheFormWithItsLayout() throws Exception {
        // extension, separator, code, date (-1: the file name), 4-digit year, open, high, low, close, volume,
        // code prefix and suffix, market column and value, Nikkei code, volume x1000
        Object[][] presets = {
            {PAN_ROLLING, ".TXT", 2, -1, 0, false, 1, 2, 3, 4, 5, "", "T", -1, "", 1001, true},
            {DATA_GET, ".txt", 0, 1, 0, true, 3, 4, 5, 6, 7, "", "", 2, "t1", 101, false},
            {"無尽蔵サイトフォーマットSAMPLE", ".txt", 0, 1, 0, true, 4, 5, 6, 7, 8, "", "", 1, "11", 1001, false},
            {"株価情報サイトフォーマットSAMPLE", ".csv", 0, 1, 0, true, 3, 4, 5, 6, 7, "", "", -1, "", 1001, false},
            {"パンローリング社フォーマット(日々更新分)SAMPLE", ".txt", 2, 0, -1, true, 2, 3, 4, 5, 6, "", "", -1, "", 1001,
                true}};
        ExternalImportDialog dialog = openImport(FILES.getPath());
        // The 4-digit year box must be showing for its value to mean anything.
        assertTrue(dialog.dateFormatCheckBox.isShowing(), "年号が4桁");
        for (Object[] preset : presets) {
            preset(dialog, (String) preset[0]);
            // Element 0 is the preset's name, not a form value.
            assertEquals(Arrays.asList(preset).subList(1, preset.length), form(dialog), (String) preset[0]);
        }
        // the last one, its dates from the file names, with a market column, comes back as the form an import saved
        SwingUtilities.invokeAndWait(() -> dialog.marketCombo.setSelectedIndex(2));
        List<Object> daily = form(dialog);
        // Stands in for the settings an import saves; the reopened dialog must show them again.
        SwingUtilities.invokeAndWait(() -> checker.ctx.bitStream = dialog.readSettings(checker.ctx.bitStream));
        TestSupport.press(dialog.cancelButton);
        ExternalImportDialog reopened = openImport(FILES.getPath());
        assertEquals(daily, form(reopened));
        TestSupport.press(reopened.cancelButton);
    }

    @Test
    void theTestShowsTheFirstRowOfTheMarket() throws Exception {
        // DataGet's layout: date, code, market, open, high, low, close, volume; its market is T1
        write(new File(FILES, "20261210.txt"), "2026/12/10,7203,O1,2801,2810,2790,2800,500",
            "2026/12/10,101,T1,15000,15100,14900,15050,0");
        ExternalImportDialog dialog = openImport(FILES.getPath());
        preset(dialog, DATA_GET);
        Thread ok = TestSupport.answer("以下のデータが認識できました", TestSupport.OK);
        TestSupport.click(dialog.testButton);
        TestSupport.answered(ok);
        assertTrue(TestSupport.said.contains("銘柄名：999(元データ101 日経平均)\r\n日付：20261210\r\n始値：15000.0\r\n"
            + "高値：15100.0\r\n安値：14900.0\r\n終値：15050.0\r\n出来高：0\r\n"), TestSupport.said);
        TestSupport.press(dialog.cancelButton);
    }

    @Test
    void createBuildsTheDataAnewFromAFileACode() throws Exception {
        writeCode(FILES, "1301T.TXT", 1301);
        writeCode(FILES, "7203T.TXT", 7203);
        // The index lies in a subfolder, so it is read only with the subfolder box checked.
        writeCode(new File(FILES, "index"), "1001T.TXT", 999);
        // the data to be discarded, and a former import's leftovers
        DataDownloadTest.store(7203, 5, 0, 99);
        // A former import's leftovers in the temporary folder must be cleared by the job.
        write(new File(TEMP, "__1301"), "old");
        write(new File(TEMP, "old" + File.separator + "__1301"), "old");
        ExternalImportDialog dialog = openImport(FILES.getPath());
        SwingUtilities.invokeAndWait(() -> dialog.subfolderCheckBox.setSelected(true));
        preset(dialog, PAN_ROLLING);
        List<Object> layout = form(dialog);
        run(dialog.createNewButton, "既存データを破棄して外部データで置き換わります");
        for (int code : CODES) {
            RecordStore stored = DataDownloadTest.stored(code);
            assertEquals(days[0], stored.lastDate);
            for (int i = 0; i < 60; i++) {
                float[] p = TestSupport.price(code, i);
                // The file holds volume i + 1 in thousands, so day 0 gives 1000.
                assertArrayEquals(new float[] {p[0], p[1], p[2], p[3], (i + 1) * 1000},
                    new float[] {stored.opens[i], stored.highs[i], stored.lows[i], stored.closes[i],
                        stored.volumes[i]}, code + " " + days[i]);
            }
            assertEquals(0, stored.closes[60]);
        }
        assertFalse(new File(TEMP, "old").exists());
        UserSettings saved = new UserSettings().load();
        assertEquals(FILES.getPath(), saved.note);
        assertEquals(layout, layout(saved));
    }

    @Test
    void anUpdateMergesTheFilesOfADayOfItsMarket() throws Exception {
        // 1301 has days 3-59; the three daily files add days 0-2.
        DataDownloadTest.store(1301, 0, 3, 59);
        for (int i = 0; i < 3; i++) {
            String date = DateUtil.formatDateInt(days[i]);
            // The O1 row of 7203 carries prices moved by 5 days; only the T1 row may be merged.
            write(new File(FILES, days[i] + ".txt"), row(date, 1301, "T1", 1301, i), row(date, 7203, "O1", 7203, i + 5),
                row(date, 7203, "T1", 7203, i), row(date, 101, "T1", 999, i));
        }
        ExternalImportDialog dialog = openImport(FILES.getPath());
        preset(dialog, DATA_GET);
        run(dialog.updateButton, "既存のデータを更新します");
        DataDownloadTest.assertPrices(1301, DataDownloadTest.stored(1301), 0, 59);
        // 7203 and 999 had no data, so they hold only the three imported days.
        DataDownloadTest.assertPrices(7203, DataDownloadTest.stored(7203), 0, 2);
        DataDownloadTest.assertPrices(999, DataDownloadTest.stored(999), 0, 2);
    }

    @Test
    void anUpdateReadsEachFileChosenWithBrowse() throws Exception {
        writeCode(FILES, "1301T.TXT", 1301);
        writeCode(FILES, "7203T.TXT", 7203);
        ExternalImportDialog dialog = openImport(FILES.getPath());
        preset(dialog, PAN_ROLLING);
        // The file chooser is answered with both files.
        Thread pick = MainWindowTest.pickFile(new File(FILES, "1301T.TXT"), new File(FILES, "7203T.TXT"));
        TestSupport.click(dialog.browseButton);
        TestSupport.answered(pick);
        run(dialog.updateButton, "既存のデータを更新します");
        for (int code : new int[] {1301, 7203}) {
            assertEquals(TestSupport.price(code, 0)[3], DataDownloadTest.stored(code).closes[0], "n" + code);
        }
    }

    @Test
    void automaticSetupFindsTheLayoutOfAFile() throws Exception {
        // a file a day named yymmdd, separated by ';': code, market, open, high, low, close, volume; the same with a
        // ';' at the end of the line
        File file = new File(FILES, "261210.csv");
        ExternalImportDialog dialog = openImport(file.getPath());
        // The second line differs only in its trailing ';', and must give the same layout.
        for (String line : new String[] {"1358;T;512;530;498;520;45000", "1358;T;512;530;498;520;45000;"}) {
            write(file, line);
            autoSet(dialog, "サンプリング結果を設定しました");
            assertEquals(Arrays.asList(".csv", 4, 0, -1, false, 2, 3, 4, 5, 6, "", "", 1, "t", 998407, false),
                form(dialog), line);
        }
        // date, code, open, high, low, close, volume separated by ',', each in double or single quotes, the prices
        // with a ',' for thousands
        for (String quote : new String[] {"\"", "'"}) {
            write(file, String.join(",", Stream.of("2026/12/10", "7203", "12,801", "12,810", "12,790", "12,800", "500")
                .map(field -> quote + field + quote).toArray(String[]::new)));
            autoSet(dialog, "サンプリング結果を設定しました");
            assertEquals(Arrays.asList(".csv", 0, 1, 0, true, 2, 3, 4, 5, 6, "", "", -1, "", 998407, false),
                form(dialog), quote);
        }
        // an empty file
        write(file);
        Thread few = TestSupport.answer("データ種類が少ないようです", TestSupport.OK);
        autoSet(dialog, "データ項目の自動設定に失敗しました");
        TestSupport.answered(few);
        TestSupport.press(dialog.cancelButton);
    }

    @Test
    void thePortfolioShowsTheNewestImportedDay() throws Exception {
        // 利用データ: 外部ファイル, the default; the imported data ends the day before the calendar's newest day
        DataDownloadTest.store(1301, 0, 1, 60);
        PortfolioTest.assertNewRow(main, "1301", "極洋", "2026/12/09", "4,308", "4,304", "4,317", "4,297", "2,301");
    }

    // ﾃﾞｰﾀ管理 → 外部データ取り込み, with the path typed
    static ExternalImportDialog openImport(String path) throws Exception {
        TestSupport.click(DataDownloadTest.button(main, "外部データ取り込み"));
        // marketField being set shows that the dialog has been built.
        TestSupport.waitFor(() -> TestSupport.showing(ExternalImportDialog.class) != null
            && TestSupport.showing(ExternalImportDialog.class).marketField != null, 10000);
        ExternalImportDialog dialog = TestSupport.showing(ExternalImportDialog.class);
        SwingUtilities.invokeAndWait(() -> dialog.pathField.setText(path));
        return dialog;
    }

    // 自動設定, once its dialog is built
    static AutoSetupDialog openSetup(ExternalImportDialog dialog) {
        TestSupport.click(dialog.autoSetButton);
        TestSupport.waitFor(() -> TestSupport.showing(AutoSetupDialog.class) != null
            && TestSupport.showing(AutoSetupDialog.class).autoFetchButton != null, 10000);
        return TestSupport.showing(AutoSetupDialog.class);
    }

    // 自動設定, then the preset's button
    static void preset(ExternalImportDialog dialog, String preset) throws Exception {
        AutoSetupDialog setup = openSetup(dialog);
        TestSupport.press(TestSupport.find(setup.getContentPane(), JButton.class, preset));
        TestSupport.waitFor(() -> !setup.isShowing(), 10000);
    }

    // 自動設定, then its sampling; the message that closes it is answered
    static void autoSet(ExternalImportDialog dialog, String message) throws Exception {
        AutoSetupDialog setup = openSetup(dialog);
        TestSupport.said = "";
        Thread ok = TestSupport.answer(message, TestSupport.OK);
        TestSupport.click(setup.autoFetchButton);
        TestSupport.answered(ok);
        assertTrue(TestSupport.said.contains(message), TestSupport.said);
    }

    // presses the job's button, confirms it, declines the backup and waits for the import's closing message; the
    // vendor's server that the job checks first cannot be reached, and its message is acknowledged
    static void run(JButton job, String confirm) {
        // Answers for the confirmation, the vendor server's message and the backup question are
        // all set before the click.
        TestSupport.answer(confirm, TestSupport.YES);
        TestSupport.answer("code(rsesm3)", TestSupport.OK);
        TestSupport.answer("バックアップを作成しますか", TestSupport.NO);
        TestSupport.click(job);
        TestSupport.waitFor(() -> TestSupport.boardShows(main.messageBoard, "外部ファイル取り込みが終了しました"), 60000);
    }

    static List<Object> form(ExternalImportDialog dialog) throws Exception {
        List<List<Object>> shown = new ArrayList<>();
        // The form is read on the event thread; the list carries the result out of the lambda.
        SwingUtilities.invokeAndWait(() -> shown.add(layout(dialog.readSettings(new UserSettings()))));
        return shown.get(0);
    }

    static List<Object> layout(UserSettings s) {
        return Arrays.asList(s.csvExtension, s.rowCount, s.maxRows, s.fontSize, s.showToolbar, s.tableStyle, s.padding,
            s.lineWidth, s.gridStyle, s.tickStep, s.fontName, s.colorScheme, s.level, s.timeframeLabel,
            s.primaryCodeNum, s.compact);
    }

    // Pan Rolling's file of a code: days 0-59, yy/MM/dd, open, high, low, close, volume in thousands (day i + 1)
    static void writeCode(File folder, String name, int priceCode) throws Exception {
        String[] lines = new String[60];
        for (int i = 0; i < 60; i++) {
            float[] p = TestSupport.price(priceCode, i);
            // yy/MM/dd, e.g. 20261210 gives 26/12/10; the volume column is i + 1.
            lines[i] = String.format("%02d/%02d/%02d\t%d\t%d\t%d\t%d\t%d", days[i] / 10000 % 100, days[i] / 100 % 100,
                days[i] % 100, (int) p[0], (int) p[1], (int) p[2], (int) p[3], i + 1);
        }
        write(new File(folder, name), lines);
    }

    // DataGet's row: the prices of the price code on day i
    static String row(String date, int code, String market, int priceCode, int i) {
        float[] p = TestSupport.price(priceCode, i);
        return date + "," + code + "," + market + "," + (int) p[0] + "," + (int) p[1] + "," + (int) p[2] + ","
            + (int) p[3] + "," + (priceCode > 1000 ? (int) p[4] : 0);
    }

    static void write(File file, String... lines) throws Exception {
        // Creates folders such as index/ and the temporary folder's old/.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.asList(lines));
    }
}
