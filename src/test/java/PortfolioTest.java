import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.function.IntPredicate;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ﾎﾟｰﾄﾌｫﾘｵ with the quote site (利用データ: Yahoo): the latest prices of the rows come from QuoteLoader.fillLatestPrices
// and the stand-in's quote page, which serves day 0 of the calendar (12/10) as the newest day.
class PortfolioTest {

    static final int[] CODES = {1301, 7203};
    static final String[] NAMES = {"極洋", "トヨタ自動車"};
    /**
     * The quote site serves its pages from this directory; writePrices rewrites a code's file here
     * while the site runs.
     */
    static final File QUOTES = new File(".." + File.separator + "portfolioquotes");
    static final String[] SAVED = {"..\\profile\\n2portfoliosetting_org", "..\\profile\\n2portfoliosetting_bkup",
        "..\\profile\\portfoliosetting_org"};

    static Process site;
    static MainFrame main;
    static int[] days;

    @BeforeAll
    static void start() throws Exception {
        // days[0] is the newest day, 12/10, and higher indexes go further back.
        days = TestSupport.calendar(20261210);
        for (int code : CODES) {
            // An offset of 0 makes day 0 the site's newest day;
            // savedRowsComeBackWithTheirNewestPrices shifts 1301 to 1 and puts it back.
            TestSupport.writePrices(QUOTES, code, days, 0, 79);
        }
        site = TestSupport.startQuoteSite(QUOTES, new File(".." + File.separator + "portfolioquotes.log"));
        // The answering thread must be running before the main window is built, because the
        // question comes up during its first start.
        TestSupport.answer("初回起動時", TestSupport.YES);
        main = TestSupport.onQuoteSite(CODES, NAMES, days[299], false).ctx.huffman;
    }

    @AfterAll
    static void stop() {
        // Stops the quote site process, so the next test class can start its own on the same
        // directory.
        site.destroy();
    }

    @BeforeEach
    void noPortfolioSaved() {
        // open(main, true) expects the "nothing registered" warning, which only comes up when none
        // of these files exists.
        for (String name : SAVED) {
            new File(name).delete();
        }
    }

    @AfterEach
    void closeUnsaved() {
        PortfolioFrame frame = main.portfolioWindow;
        // A test may already have closed the window.
        if (frame != null && !frame.closed) {
            // Closing a modified window asks whether to save; NO keeps a saved file from leaking
            // into the next test.
            if (frame.modified) {
                TestSupport.answer("保存しますか", TestSupport.NO);
            }
            close(frame);
        }
    }

    @Test
    void twoReadsOfOneCodeAtOnceLeaveItsFileWhole() throws Exception {
        // the first refresh and a typed row's thread read the same code at once; each read saves the file again
        TestSupport.store(1301, days[0], 60, i -> TestSupport.price(1301, i));
        // One overlap is easy to miss, so 200 rounds make it likely. Both readers are joined
        // before the file is checked, so every round ends with no read in progress.
        for (int round = 0; round < 200; round++) {
            Thread[] readers = new Thread[2];
            for (int k = 0; k < readers.length; k++) {
                readers[k] = new Thread(() -> DataDownloadTest.stored(1301));
                readers[k].start();
            }
            for (Thread reader : readers) {
                reader.join();
            }
            // A read that saves the file again must never leave it missing, even for a moment,
            // once both readers are done.
            assertTrue(new File(RecordStore.dataFile(1301, ".rsed")).isFile(), "round " + round);
        }
    }

    @Test
    void typedRowsGetNamesLatestPricesAndProfit() throws Exception {
        // Row 0: 100 × 4,300 = 430,000, and (4,300 − 4,000) × 100 = 30,000, which is 7.5% of the
        // 400,000 cost.
        PortfolioFrame frame = openWithTwoHoldings();
        // long 100 at 4,000 now at 4,300; short 200 at 3,000 now at 2,800
        assertRow(frame, 0, "1301", "極洋", "12/10", "4,300", "4,296", "4,309", "4,289", "1,301", "2026/11/02", "買建",
            "4,000", "100", "430,000", "30,000", "7.5%");
        // 200 × 2,800 = 560,000 and (3,000 − 2,800) × 200 = 40,000, which is 6.67% of 600,000. The
        // total row is 990,000 with a profit of 70,000, 7% of 1,000,000. Row 20 comes after the 20
        // holding rows 0–19.
        assertRow(frame, 1, "7203", "トヨタ自動車", "12/10", "2,800", "2,796", "2,809", "2,789", "1,203", "", "売建",
            "3,000", "200", "560,000", "40,000", "6.67%");
        // the total row: the value of both, the profit of both and its percentage of the cost
        assertRow(frame, 20, "", "", "", "", "", "", "", "", "", "", "", "合  計", "990,000", "70,000", "7%");
    }

    @Test
    void deleteTakesOnlyASelectedHolding() throws Exception {
        PortfolioFrame frame = openWithTwoHoldings();
        // The thread waits for the question. While it is still alive, nothing has been asked.
        Thread question = TestSupport.answer("削除致します", TestSupport.YES);
        // the total row selected, then no row selected: nothing is asked and nothing goes
        select(frame, 20);
        press(frame, KeyEvent.VK_DELETE);
        SwingUtilities.invokeAndWait(() -> frame.stockTable.clearSelection());
        press(frame, KeyEvent.VK_DELETE);
        // The keys are posted without waiting, so this pause gives them time to be handled before
        // the check.
        TestSupport.pause(1500);
        assertTrue(question.isAlive(), "asked to delete the total row or no row");

        select(frame, 1);
        press(frame, KeyEvent.VK_DELETE);
        // Deleting clears the row to "" instead of moving row 0, and the total now counts only
        // 1301.
        TestSupport.waitFor(() -> "".equals(frame.stockTable.getValueAt(1, 0)), 10000);
        assertEquals("1301", frame.stockTable.getValueAt(0, 0));
        assertRow(frame, 20, "", "", "", "", "", "", "", "", "", "", "", "合  計", "430,000", "30,000", "7.5%");
    }

    @Test
    void enterOnARowOpensItsChart() throws Exception {
        TestSupport.store(1301, days[0], 300, i -> TestSupport.price(1301, i));
        new File(RecordStore.tempFile(1301)).delete();
        PortfolioFrame frame = openWithTwoHoldings();
        select(frame, 0);
        press(frame, KeyEvent.VK_ENTER);
        TestSupport.waitFor(() -> chartWindow() != null && chartWindow().panel.chartPanel != null
            && chartWindow().panel.chartPanel.summary != null, 30000);
        ChartFrame chart = chartWindow();
        assertEquals(1301, chart.panel.chartPanel.code);
        // The chart's newest close is the 4,300 that the portfolio shows as row 0's latest price.
        assertEquals(4300f, chart.panel.chartPanel.closePrices[0]);
        SwingUtilities.invokeAndWait(chart::dispose);
    }

    @Test
    void savedRowsComeBackWithTheirNewestPrices() throws Exception {
        PortfolioFrame frame = openWithTwoHoldings();
        Thread question = TestSupport.answer("保存しますか", TestSupport.YES);
        close(frame);
        // The button is enabled again only after the window has finished closing, and so after it
        // has saved.
        TestSupport.waitFor(() -> !question.isAlive() && main.portfolioButton.isEnabled(), 10000);
        // Saving writes both the _org file and its _bkup copy.
        assertTrue(new File(SAVED[0]).exists() && new File(SAVED[1]).exists());

        // the site has moved on by a day: reopening shows the saved holdings at the site's newest prices
        TestSupport.writePrices(QUOTES, 1301, days, 1, 79);
        try {
            PortfolioFrame reopened = open(main, false);
            TestSupport.waitFor(() -> "12/9".equals(reopened.stockTable.getValueAt(0, 2)), 10000);
            assertRow(reopened, 0, "1301", "極洋", "12/9", "4,308", "4,304", "4,317", "4,297", "2,301", "2026/11/02",
                "買建", "4,000", "100", "430,800", "30,800", "7.7%");
            assertRow(reopened, 1, "7203", "トヨタ自動車", "12/10", "2,800", "2,796", "2,809", "2,789", "1,203", "",
                "売建", "3,000", "200", "560,000", "40,000", "6.67%");
        } finally {
            // In finally, so the later tests see day 0 as newest even after a failed assertion.
            TestSupport.writePrices(QUOTES, 1301, days, 0, 79);
        }
    }

    @Test
    void anOlderPortfolioFileIsTakenOver() throws Exception {
        // One record for each of the 20 holding rows, all empty except the first.
        SaveRecord[] older = new SaveRecord[20];
        for (int i = 0; i < older.length; i++) {
            older[i] = new SaveRecord();
        }
        older[0].code = 7203;
        older[0].title = "トヨタ自動車";
        older[0].active = true;
        older[0].weight = 2500;
        older[0].margin = 100;
        older[0].label = "2020/01/06";
        // Java serialization into the older file name. The new-format files were deleted before
        // the test, so only this file can supply the row.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SAVED[2]))) {
            out.writeObject(older);
        }
        PortfolioFrame frame = open(main, false);
        TestSupport.waitFor(() -> "2,800".equals(frame.stockTable.getValueAt(0, 3)), 10000);
        // 100 × 2,800 = 280,000, and (2,800 − 2,500) × 100 = 30,000, which is 12% of 250,000.
        assertRow(frame, 0, "7203", "トヨタ自動車", "12/10", "2,800", "2,796", "2,809", "2,789", "1,203", "2020/01/06",
            "買建", "2,500", "100", "280,000", "30,000", "12%");
        assertTrue(new File(SAVED[0]).exists(), "taken over into the new format");
    }

    // opens ﾎﾟｰﾄﾌｫﾘｵ with nothing saved and types two holdings in, as a user does: the code first, then the
    // acquired date, 買/売, cost and quantity
    static PortfolioFrame openWithTwoHoldings() throws Exception {
        PortfolioFrame frame = open(main, true);
        type(frame, 0, 0, "1301");
        type(frame, 1, 0, "7203");
        // the prices are read on threads of their own: both rows are filled once their last price cell is
        IntPredicate filled = row -> !Arrays.asList("", "-").contains(frame.stockTable.getValueAt(row, 7));
        TestSupport.waitFor(() -> filled.test(0) && filled.test(1), 10000);
        // The rest of the row is typed only after the price threads are done, so a late fill
        // cannot overwrite it.
        type(frame, 0, 8, "2026/11/02");
        type(frame, 0, 9, "買建");
        type(frame, 0, 10, "4000");
        type(frame, 0, 11, "100");
        type(frame, 1, 10, "3000");
        type(frame, 1, 11, "200");
        return frame;
    }

    static PortfolioFrame open(MainFrame main, boolean nothingSaved) {
        // The answering thread has to exist before the click, because the warning is modal.
        Thread warning = nothingSaved ? TestSupport.answer("ポートフォリオの登録がありません", TestSupport.OK) : null;
        TestSupport.click(main.portfolioButton);
        TestSupport.waitFor(() -> main.portfolioWindow != null && !main.portfolioWindow.closed
            && main.portfolioWindow.stockTable != null && main.portfolioWindow.isShowing(), 30000);
        // A finished warning thread means the warning was shown and answered.
        assertTrue(warning == null || !warning.isAlive());
        return main.portfolioWindow;
    }

    static void type(PortfolioFrame frame, int row, int column, String text) throws Exception {
        // the frame refreshes its rows on its own threads, under its lock: one refresh cutting in between the typed
        // cell and the frame reading it back would take the row's old value, so the typing holds that lock
        SwingUtilities.invokeAndWait(() -> {
            synchronized (frame) {
                JTable table = frame.stockTable;
                table.changeSelection(row, column, false, false);
                table.editCellAt(row, column);
                Component editor = table.getEditorComponent();
                // The 買建/売建 column edits through a combo box; the other columns use text fields.
                if (editor instanceof JComboBox) {
                    ((JComboBox<?>) editor).setSelectedItem(text);
                } else {
                    ((JTextField) editor).setText(text);
                }
                // Stopping the edit commits the text to the model; without it the cell would keep
                // its old value.
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        });
    }

    static void select(PortfolioFrame frame, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.stockTable.changeSelection(row, 3, false, false));
    }

    static void press(PortfolioFrame frame, int key) {
        // The key is posted with invokeLater, so a modal question that it raises does not hold up
        // the test thread.
        SwingUtilities.invokeLater(() -> frame.stockTable.dispatchEvent(new KeyEvent(frame.stockTable,
            KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
    }

    static void close(PortfolioFrame frame) {
        // Closing can raise the save question modally, so the event is posted and the frame's
        // closed flag is polled.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        TestSupport.waitFor(() -> frame.closed, 10000);
    }

    static ChartFrame chartWindow() {
        for (Frame window : Frame.getFrames()) {
            // The title tells a chart opened from ﾎﾟｰﾄﾌｫﾘｵ apart from other chart windows.
            if (window instanceof ChartFrame && window.isShowing() && window.getTitle().contains("<ポートフォリオ>")) {
                return (ChartFrame) window;
            }
        }
        return null;
    }

    // a portfolio with nothing saved and the code of the cells typed: its row shows the cells; closed unsaved
    static void assertNewRow(MainFrame main, String... cells) throws Exception {
        // The saved files are deleted here as well, so open(main, true) finds nothing saved
        // whatever test calls this.
        for (String name : SAVED) {
            new File(name).delete();
        }
        PortfolioFrame frame = open(main, true);
        type(frame, 0, 0, cells[0]);
        // the row's last cell: the window's own refresh can show the name before the prices are read
        int last = cells.length - 1;
        TestSupport.waitFor(() -> cells[last].equals(frame.stockTable.getValueAt(0, last)), 10000);
        assertRow(frame, 0, cells);
        // A typed code marks the window modified, so closing asks whether to save.
        TestSupport.answer("保存しますか", TestSupport.NO);
        close(frame);
    }

    static void assertRow(PortfolioFrame frame, int row, String... cells) {
        String[] shown = new String[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // String.valueOf turns a null cell into "null", so it fails the comparison instead of
            // throwing.
            shown[i] = String.valueOf(frame.stockTable.getValueAt(row, i));
        }
        assertArrayEquals(cells, shown, "row " + row);
    }
}
