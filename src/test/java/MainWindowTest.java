import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The main window's own jobs behind the gate (利用データ: 外部ファイル, manual update): 設定 and its PROXY dialog, the
// ? and 手続き menus, お知らせ, the help window and closing the window.
class MainWindowTest {

    static UpdateChecker checker;
    static MainFrame main;

    @BeforeAll
    static void start() {
        // The answer is arranged before behindGate, so the first-start question it may raise does
        // not wait on a user.
        TestSupport.answer("初回起動時", TestSupport.YES);
        checker = TestSupport.behindGate(new int[] {1301, 7203}, new String[] {"極洋", "トヨタ自動車"});
        // Saved with the legend off, so a later new UserSettings().load() reads these settings
        // rather than an older file.
        checker.ctx.bitStream.showLegend = false;
        checker.ctx.bitStream.save();
        checker.startServices();
        main = checker.ctx.huffman;
        // Start from zero: after one OK the settings test expects 1, 1 and 1001, on disk and in
        // memory.
        checker.ctx.chartSettings.versionNumber = checker.ctx.chartSettings.revision = checker.ctx.chartSettings.presetId = 0;
    }

    @AfterAll
    static void stop() {
        // Default settings are written back so the next test class starts from default files; the
        // window is disposed last.
        new ChartSettings().save();
        new UserSettings().save();
        main.dispose();
    }

    @Test
    void savedSettingsComeBackAndSwitchTheDataSource() throws Exception {
        SettingsDialog dialog = openSettings(main);
        // Each button is clicked once, so a check box is toggled and its result depends on its
        // state in the dialog as opened.
        select(dialog.movingAverageRadio, dialog.leadingIndicatorCheckBox, dialog.doubleSizeRadio, dialog.whiteBaseRadio,
            dialog.slowModeCheckBox, dialog.yahooRadio, dialog.manualUpdateRadio, dialog.interval60Radio);
        JButton ok = dialog.okButton;
        // Declining the data-source question must leave the dialog open, the stage unchanged and
        // nothing saved.
        Thread no = TestSupport.answer("利用データを変更した為", TestSupport.NO);
        TestSupport.click(ok);
        TestSupport.answered(no);
        assertTrue(dialog.isShowing());
        assertTrue(checker.ctx.stage instanceof BandAssigner);
        assertEquals(2, new UserSettings().load().decimalPlaces);

        // Accepting saves, closes the dialog and replaces the stage with the chosen source's
        // loader.
        Thread yes = TestSupport.answer("利用データを変更した為", TestSupport.YES);
        TestSupport.click(ok);
        TestSupport.answered(yes);
        // The settings button counts as ready only once the dialog is gone, so both conditions are
        // waited for.
        TestSupport.waitFor(() -> !dialog.isShowing() && main.settingsButton.isEnabled(), 10000);
        assertTrue(checker.ctx.stage instanceof QuoteLoader);
        UserSettings saved = new UserSettings().load();
        assertArrayEquals(new int[] {0, 60}, new int[] {saved.decimalPlaces, saved.refreshMinutes});
        assertArrayEquals(new boolean[] {true, false, false}, new boolean[] {saved.showGrid, saved.showLegend,
            saved.showVolume});
        ChartSettings chart = new ChartSettings().load();
        assertArrayEquals(new int[] {1, 1, 1001}, new int[] {chart.versionNumber, chart.revision, chart.presetId});
        assertEquals(1001, checker.ctx.chartSettings.presetId);
        // closing the dialog lets its working copy go, not the settings that it has handed to the charts
        assertTrue(checker.ctx.chartSettings.background != null && checker.ctx.chartSettings.upColor != null);

        // the next dialog starts from them; キャンセル drops its changes
        SettingsDialog again = openSettings(main);
        assertTrue(again.movingAverageRadio.isSelected() && again.whiteBaseRadio.isSelected()
            && again.yahooRadio.isSelected() && again.interval60Radio.isSelected() && again.slowModeCheckBox.isSelected());
        select(again.csvRadio, again.rsiRadio);
        // After キャンセル, the files and the stage must stay as the previous OK left them.
        TestSupport.press(again.cancelButton);
        TestSupport.waitFor(() -> !again.isShowing() && main.settingsButton.isEnabled(), 10000);
        assertEquals(0, new UserSettings().load().decimalPlaces);
        assertEquals(1, new ChartSettings().load().versionNumber);
        assertTrue(checker.ctx.stage instanceof QuoteLoader);
    }

    @Test
    void aStartDateMustBeARealDayInsideTheCalendar() throws Exception {
        // A day inside the calendar, as an int that DateUtil.formatDateInt turns into the dialog's
        // text.
        int date = checker.ctx.lineIndex[100];
        SettingsDialog dialog = openSettings(main);
        // First a day that does not exist, then a real day outside the calendar; each brings the
        // question back until a valid date is given.
        Thread notADay = TestSupport.answer("期間は", TestSupport.OK, "2026/02/30");
        TestSupport.click(dialog.startDateButton);
        TestSupport.answered(notADay);
        TestSupport.answered(TestSupport.answer("入力日付が無効です", TestSupport.OK, "1999/12/31"));
        TestSupport.answered(TestSupport.answer("入力日付が無効です", TestSupport.OK, DateUtil.formatDateInt(date)));
        assertEquals(date, dialog.startDate);
        TestSupport.press(dialog.okButton);
        TestSupport.waitFor(() -> main.settingsButton.isEnabled(), 10000);
        // The start date is stored in chartWidth.
        assertEquals(date, new UserSettings().load().chartWidth);
    }

    @Test
    void aDamagedOrOldSettingsFileIsReadAndReleased() throws Exception {
        // a settings file cut short, no backup: the defaults are saved after 初期化
        File user = new File("..\\profile\\n2usrsetting_org");
        // The stream stops after three values, so reading a whole settings object fails part way.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(user))) {
            out.writeBoolean(true);
            out.writeInt(5);
            out.writeInt(20261201);
        }
        // With no backup to fall back on, the load asks the first-start question, answered yes.
        new File("..\\profile\\n2usrsetting_bkup").delete();
        Thread yes = TestSupport.answer("初回起動時", TestSupport.YES);
        new UserSettings().load();
        TestSupport.answered(yes);
        // The second load reads the defaults that the first one saved.
        assertEquals(0, new UserSettings().load().chartWidth);

        // a chart settings file cut short, and the former format's file: its colour set is used at once
        File chart = new File("..\\profile\\n2chartsetting_org");
        // Only the two opening bytes of a Java serialization header (0xACED): the file starts as a
        // stream and is cut short at once.
        Files.write(chart.toPath(), new byte[] {-84, -19});
        new File("..\\profile\\n2chartsetting_bkup").delete();
        // A file in the former format holding a ChartSettings with preset 1002.
        File former = new File("..\\profile\\chartsetting_org");
        ChartSettings white = new ChartSettings();
        white.presetId = 1002;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(former))) {
            out.writeObject(white);
        }
        ChartSettings loaded = new ChartSettings().load();
        // Removed at once so loads in other tests do not read it.
        former.delete();
        assertEquals(1002, loaded.presetId);
        assertEquals(Color.white, loaded.background);
        // Both damaged files must be closed again after the failed reads.
        assertFalse(TestSupport.openFiles().contains(user.getCanonicalPath()));
        assertFalse(TestSupport.openFiles().contains(chart.getCanonicalPath()));
        // The in-memory settings are written back over the files this test damaged.
        checker.ctx.bitStream.save();
        checker.ctx.chartSettings.save();
    }

    @Test
    void theProxyDialogsFileIsAppliedAtTheNextStart() throws Exception {
        File folder = new File("proxypara");
        File written = new File(folder, "proxyjava.txt");
        // The file goes before its folder, since File.delete does not remove a folder that still
        // holds a file.
        written.delete();
        folder.delete();
        SettingsDialog dialog = openSettings(main);
        TestSupport.click(dialog.proxySettingsButton);
        // Waited for until the dialog's fields are built, not only until it shows.
        TestSupport.waitFor(() -> TestSupport.showing(ProxySettingsDialog.class) != null && TestSupport.showing(ProxySettingsDialog.class).okButton != null, 10000);
        ProxySettingsDialog proxy = TestSupport.showing(ProxySettingsDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            proxy.useProxyCheckBox.doClick();
            proxy.hostField.setText("proxy.example.jp");
            proxy.portField.setText("3128");
        });
        Thread restart = TestSupport.answer("プログラムを再起動して下さい", TestSupport.OK);
        TestSupport.click(proxy.okButton);
        TestSupport.answered(restart);
        // Exactly three lines in this order, each ending in CRLF.
        assertEquals("proxySet=true\r\nproxyHost=proxy.example.jp\r\nproxyPort=3128\r\n",
            new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
        // The file takes effect only when the program starts again.
        assertTrue(StartTest.startAsInstalled(written).contains("PROXY proxy.example.jp:3128"));

        // without the box ticked the next start uses no proxy
        TestSupport.click(dialog.proxySettingsButton);
        TestSupport.waitFor(() -> TestSupport.showing(ProxySettingsDialog.class) != null && TestSupport.showing(ProxySettingsDialog.class).okButton != null, 10000);
        // The reopened dialog reads the host back from the file.
        assertEquals("proxy.example.jp", TestSupport.showing(ProxySettingsDialog.class).hostField.getText());
        SwingUtilities.invokeAndWait(TestSupport.showing(ProxySettingsDialog.class).useProxyCheckBox::doClick);
        Thread again = TestSupport.answer("プログラムを再起動して下さい", TestSupport.OK);
        TestSupport.click(TestSupport.showing(ProxySettingsDialog.class).okButton);
        TestSupport.answered(again);
        // With the box unticked, host and port stay unset at the next start.
        assertTrue(StartTest.startAsInstalled(written).contains("PROXY null:null"));
        // The settings dialog is still open beneath the proxy dialog and is cancelled here.
        TestSupport.press(dialog.cancelButton);
        TestSupport.waitFor(() -> main.settingsButton.isEnabled(), 10000);
    }

    @Test
    void aPageThatNoBrowserOpensShowsItsAddress() throws Exception {
        // When no browser opens the page, a message shows its address in parentheses.
        Thread shop = TestSupport.answer("(http://www.vendor.example/commerce/marketcode/monthly.html)", TestSupport.OK);
        choose(main.contractButton, "定期契約");
        TestSupport.answered(shop);
        // The same for the local manual: the message holds its absolute path.
        Thread manual = TestSupport.answer(new File("..\\manual\\manual.html").getAbsolutePath(), TestSupport.OK);
        choose(main.helpButton, "ローカルヘルプ");
        TestSupport.answered(manual);
    }

    @Test
    void aFileThatIsNotAKeyIsNotRegistered() throws Exception {
        File notAKey = new File(".." + File.separator + "tmp" + File.separator + "key.rse");
        Files.write(notAKey.toPath(), "not a key".getBytes(StandardCharsets.UTF_8));
        // The chooser is modal, so the thread that works it is started before the menu item is
        // clicked.
        Thread pick = pickFile(notAKey);
        Thread refused = TestSupport.answer("このファイルは認証キーではないか", TestSupport.OK);
        choose(main.contractButton, "認証キーの登録");
        TestSupport.answered(pick);
        TestSupport.answered(refused);
        // After the refusal a second chooser opens; Cancel ends the registration.
        TestSupport.answered(pickFile(null));
        assertFalse(new File("..\\profile\\serviceKey0.rse").exists());
        assertTrue(main.isShowing());
    }

    @Test
    void noticesShowTheInformationFile() throws Exception {
        writeNotice("12月の休業日のお知らせ");
        choose(main.helpButton, "お知らせ");
        // The notice frame is built on the event thread; wait until its text area exists and the
        // frame shows.
        TestSupport.waitFor(() -> checker.ctx.synth != null && checker.ctx.synth.textArea != null
            && checker.ctx.synth.isShowing(), 10000);
        NoticeFrame notice = checker.ctx.synth;
        assertEquals("12月の休業日のお知らせ", notice.textArea.getText());
        // A second お知らせ reuses the same frame and rereads the file.
        writeNotice("1月のお知らせ");
        choose(main.helpButton, "お知らせ");
        assertEquals("1月のお知らせ", notice.textArea.getText());
        TestSupport.press(notice.closeButton);
        assertTrue(notice.closed);
    }

    @Test
    void helpShowsItsPageAndFollowsALink() throws Exception {
        // A page in the working folder that the help page links to by file URI.
        File next = new File("help2.html");
        Files.write(next.toPath(), "<html><body>二ページ目</body></html>".getBytes(StandardCharsets.UTF_8));
        File shown = new File("help" + File.separator + "help.html");
        shown.getParentFile().mkdirs();
        Files.write(shown.toPath(), ("<html><body><a href=\"" + next.toURI()
            + "\">次へ</a></body></html>").getBytes(StandardCharsets.UTF_8));
        // Opened on the event thread, as a menu click would open it.
        SwingUtilities.invokeAndWait(() -> HelpLauncher.openHelp(null));
        HelpFrame help = TestSupport.showing(HelpFrame.class);
        HtmlPageView page = help.page;
        TestSupport.waitFor(() -> text(page).contains("次へ"), 10000);
        // the page loads on a thread of its own: its view may hold the link a little after its text does
        Point[] link = new Point[1];
        TestSupport.waitFor(() -> {
            try {
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        // One character past the link text's start, so the point lies inside the
                        // link.
                        link[0] = page.modelToView2D(text(page).indexOf("次") + 1).getBounds().getLocation();
                    } catch (BadLocationException | NullPointerException e) {
                        // modelToView2D gives null until the view is laid out, and getBounds then
                        // throws.
                        link[0] = null;
                    }
                });
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return link[0] != null;
        }, 10000);
        SwingUtilities.invokeAndWait(() -> page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, link[0].x, link[0].y + 2, 1, false, MouseEvent.BUTTON1)));
        // getPage holds the followed page before its text is loaded, so both are waited for.
        TestSupport.waitFor(() -> next.toURI().toString().equals(String.valueOf(page.getPage())), 10000);
        TestSupport.waitFor(() -> text(page).contains("二ページ目"), 10000);
        help.dispose();
    }

    @Test
    void theHelpViewerStartsOnTheShippedPageAndClosingEndsIt() throws Exception {
        // started as the README says, from the project's folder, where help/help.html is
        File project = new File(System.getProperty("stubs")).getParentFile();
        // The probe's whole output is passed to each assertion so a failure shows it.
        String printed = StartTest.runProbe(project, new File(".." + File.separator + "tmp"), "help");
        assertTrue(printed.contains("メイン画面(Service Manager)のボタンから各画面を開きます"), printed);
        assertTrue(printed.contains("CLOSING"), printed);
        // CLOSING must be printed and STILL RUNNING must not.
        assertFalse(printed.contains("STILL RUNNING"), printed);
    }

    @Test
    void aMessageBoardKeepsDrawingFromItsStart() throws Exception {
        // the board's drawing thread once read its panel's fields before they were set and ended at once, now and then
        JFrame frame = new JFrame();
        // The early end came only now and then, so 300 boards are started at once.
        ScrollingLogPanel[] boards = new ScrollingLogPanel[300];
        SwingUtilities.invokeAndWait(() -> {
            frame.pack();
            for (int i = 0; i < boards.length; i++) {
                boards[i] = new ScrollingLogPanel("Market#Code Message Board", 1, 12, 30, 20, 10, Color.black);
                frame.add(boards[i]);
            }
        });
        // Gives each drawing thread time to end early if it is going to.
        TestSupport.pause(300);
        try {
            for (int i = 0; i < boards.length; i++) {
                assertTrue(boards[i].worker.isAlive(), "board " + i);
            }
        } finally {
            for (ScrollingLogPanel board : boards) {
                // Every worker is stopped and joined before the frame goes, so no drawing thread
                // outlives the test.
                board.running = false;
                board.worker.join();
            }
            frame.dispose();
        }
    }

    @Test
    void closingTheMainWindowEndsTheProgram() throws Exception {
        String printed = StartTest.startAsInstalled(null, "close");
        assertTrue(printed.contains("CLOSING"), printed);
        assertFalse(printed.contains("STILL RUNNING"), printed);
    }

    // read under the document's lock: the page loads on a thread of its own
    static String text(HtmlPageView page) {
        Document document = page.getDocument();
        String[] text = new String[1];
        // Document.render runs the task with the document read-locked, so a load cannot change it
        // midway; the array carries the text out of the lambda.
        document.render(() -> {
            try {
                text[0] = document.getText(0, document.getLength());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return text[0];
    }

    static SettingsDialog openSettings(MainFrame main) {
        // The dialog from before the click, so an older dialog is never returned.
        SettingsDialog before = main.settingsWindow;
        TestSupport.click(main.settingsButton);
        // A new dialog object whose buttons are built and which shows.
        TestSupport.waitFor(() -> main.settingsWindow != before && main.settingsWindow.okButton != null
            && main.settingsWindow.isShowing(), 10000);
        return main.settingsWindow;
    }

    static void select(AbstractButton... buttons) throws Exception {
        // All clicks run in one event-thread task, in the given order.
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton button : buttons) {
                button.doClick();
            }
        });
    }

    // opens the menu of the main window's button and picks its item
    static void choose(JButton menuButton, String item) throws Exception {
        TestSupport.press(menuButton);
        // The help button's items, or the contract menu's for any other button.
        for (JMenuItem menuItem : menuButton == main.helpButton ? main.helpMenuItems : main.contractMenuItems) {
            if (item.equals(menuItem.getText())) {
                // The click is queued, not waited for, since an item that opens a modal dialog
                // would block until it closed; the empty invokeAndWait returns once the click has
                // run or its modal dialog is pumping events.
                SwingUtilities.invokeLater(menuItem::doClick);
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
        }
        // No item has that text.
        throw new AssertionError(item);
    }

    // waits for a file chooser and, as a user, types the file's path (the files' quoted paths) and presses Open, or
    // presses Cancel for null
    static Thread pickFile(File... files) {
        // One file gives its path as it is; several give each path quoted and joined by spaces,
        // e.g. "a" "b" for two files.
        String typed = files == null ? null : files.length == 1 ? files[0].getAbsolutePath()
            : Arrays.stream(files).map(file -> '"' + file.getAbsolutePath() + '"').collect(Collectors.joining(" "));
        Thread user = new Thread(() -> {
            TestSupport.waitFor(() -> chooser() != null, 30000);
            JDialog window = chooser();
            TestSupport.pause(300);
            SwingUtilities.invokeLater(() -> {
                if (typed != null) {
                    TestSupport.find(window.getContentPane(), JTextField.class, null).setText(typed);
                }
                boolean save = TestSupport.find(window.getContentPane(), JFileChooser.class, null).getDialogType()
                    == JFileChooser.SAVE_DIALOG;
                // Labels come from UIManager so they match the look and feel's language; a save
                // chooser's approve button carries the save label.
                TestSupport.find(window.getContentPane(), JButton.class, UIManager.getString(typed == null
                    ? "FileChooser.cancelButtonText" : save ? "FileChooser.saveButtonText" : "FileChooser.openButtonText"))
                    .doClick();
            });
        });
        user.start();
        return user;
    }

    static JDialog chooser() {
        // The first showing dialog that holds a file chooser, or null.
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()
                && TestSupport.find(((JDialog) window).getContentPane(), JFileChooser.class, null) != null) {
                return (JDialog) window;
            }
        }
        return null;
    }

    // the information file as the vendor's server hands it over
    static void writeNotice(String text) throws Exception {
        // The notice text is written as one serialized String.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("..\\tmp\\information"))) {
            out.writeObject(text);
        }
    }
}
