import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Test helpers: the installed folder layout, the base data that the vendor's server hands over behind the
// licence gate, and a user who answers dialogs.
class TestSupport {

    /**
     * Labels of the current look and feel and locale, the same text the option panes put on their
     * buttons, so find() matches them.
     */
    static final String YES = UIManager.getString("OptionPane.yesButtonText");
    static final String NO = UIManager.getString("OptionPane.noButtonText");
    static final String OK = UIManager.getString("OptionPane.okButtonText");

    // the message of the last dialog that answer() answered
    static volatile String said;

    // bin/ (the working directory) beside data/, profile/ and tmp/
    static void layout() {
        for (String dir : new String[] {"data", "profile", "tmp"}) {
            // Relative to the working directory, which must be bin.
            new File(".." + File.separator + dir).mkdirs();
        }
    }

    // 1500 weekdays, newest first, the newest on or before the given date
    static int[] calendar(int newest) {
        // newest is yyyymmdd; GregorianCalendar months start at 0, so 20261210 gives year 2026,
        // month 11 (December), day 10.
        GregorianCalendar day = new GregorianCalendar(newest / 10000, newest / 100 % 100 - 1, newest % 100);
        int[] dates = new int[1500];
        // Steps back one day a pass but fills a slot only Monday to Friday, so holidays stay in
        // and index 0 is the newest weekday.
        for (int i = 0; i < dates.length; day.add(GregorianCalendar.DATE, -1)) {
            int weekday = day.get(GregorianCalendar.DAY_OF_WEEK);
            if (weekday != GregorianCalendar.SATURDAY && weekday != GregorianCalendar.SUNDAY) {
                dates[i++] = day.get(GregorianCalendar.YEAR) * 10000 + (day.get(GregorianCalendar.MONTH) + 1) * 100
                    + day.get(GregorianCalendar.DATE);
            }
        }
        return dates;
    }

    // an UpdateChecker in the state that initialize() leaves it in after the licence and base-data checks
    static UpdateChecker behindGate(int[] codes, String[] names) {
        layout();
        UpdateChecker checker = new UpdateChecker();
        FrameState ctx = checker.ctx;
        ctx.lineIndex = calendar(20261210);
        ctx.mode = ctx.lineIndex[0];
        // Copies, so the caller's arrays and the context's never share later changes.
        ctx.scaleIndex = codes.clone();
        ctx.tableCodes = codes.clone();
        ctx.labels = names.clone();
        ctx.tableNames = names.clone();
        ctx.bandLimits = new int[codes.length];
        ctx.blockCount = codes.length;
        ConnectionSettings sink = ctx.sink;
        sink.dirty = sink.readOnly = sink.paused = sink.joined = sink.quiet = true;
        sink.serviceAvailable = true;
        sink.nickname = "tester";
        sink.timeout = 20271231;
        checker.serviceAvailable = false;
        ctx.bitStream.chartWidth = ctx.lineIndex[1499];
        ctx.bitStream.historyDays = ctx.lineIndex[0];
        return checker;
    }

    // the program behind the gate with 利用データ: Yahoo, data from the start date on, automatic update (without
    // asking) on or off
    static UpdateChecker onQuoteSite(int[] codes, String[] names, int startDate, boolean automatic) {
        UpdateChecker started = behindGate(codes, names);
        started.ctx.bitStream.decimalPlaces = 0;
        started.ctx.bitStream.showLegend = automatic;
        started.ctx.bitStream.showVolume = true;
        // Overwrites the oldest calendar day that behindGate put here.
        started.ctx.bitStream.chartWidth = startDate;
        started.startServices();
        return started;
    }

    static Thread answer(String text, String button) {
        return answer(text, button, null);
    }

    // waits in the background for a dialog whose message contains text, types the input (if any) into its field and
    // presses its button, as a user would
    static Thread answer(String text, String button, String input) {
        // Polls every 100 ms for up to 60 s; on timeout the thread just ends without pressing
        // anything, so the test's own assertions must catch a dialog that never came.
        Thread user = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane pane = find((Container) window, JOptionPane.class, null);
                        AbstractButton press = find((Container) window, AbstractButton.class, button);
                        // A dialog counts only if its message matches and it has the named button;
                        // the thread answers one dialog and ends.
                        if (pane != null && String.valueOf(pane.getMessage()).contains(text) && press != null) {
                            System.out.println("DIALOG: " + pane.getMessage());
                            said = String.valueOf(pane.getMessage());
                            JTextField field = find((Container) window, JTextField.class, null);
                            if (input != null) {
                                SwingUtilities.invokeLater(() -> field.setText(input));
                            }
                            // a dialog that has just come up may not be waiting for its answer yet
                            pause(300);
                            // Queued after the setText above, and the event thread runs tasks in
                            // order, so the text is in the field before the press.
                            SwingUtilities.invokeLater(press::doClick);
                            return;
                        }
                    }
                }
                pause(100);
            }
        });
        // A daemon, so a wait that never finds its dialog cannot keep the JVM alive.
        user.setDaemon(true);
        user.start();
        return user;
    }

    // the showing window of the type, or null
    static <T extends Window> T showing(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    /**
     * Depth first, first match; text filters only buttons, and null text matches any component of
     * the type.
     */
    static <T extends Component> T find(Container parent, Class<T> type, String text) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)
                && (text == null || !(child instanceof AbstractButton) || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // a mouse press, release and click on the component, as a user's click
    static void click(Component target) {
        SwingUtilities.invokeLater(() -> {
            long now = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                target.dispatchEvent(new MouseEvent(target, id, now, 0, 3, 3, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    // a click, once the window has handled it
    static void press(AbstractButton button) throws Exception {
        click(button);
        // The empty task runs only after the click queued by click(), as the event thread keeps
        // order.
        SwingUtilities.invokeAndWait(() -> { });
    }

    // once the user has answered the dialog and its handler has gone on
    static void answered(Thread user) throws Exception {
        user.join();
        // Two round trips: the second also covers events that the pressed button's handler itself
        // queued.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after a false condition, so a condition already true
            // never times out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(100);
        }
    }

    // true once a line of the board (the main window's messages, a game's log) contains the text; it keeps its last
    // lines only
    static boolean boardShows(ScrollingLogPanel board, String text) {
        // Null slots are lines not yet filled.
        for (String line : board.lines.clone()) {
            if (line != null && line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    // the quote-site stand-in on port 80, serving the price files of the folder; it logs the requests to log
    static Process startQuoteSite(File folder, File log) throws IOException {
        Process site = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            new File(System.getProperty("stubs"), "QuoteSite.java").getPath(), folder.getPath(), "80")
            .redirectErrorStream(true).redirectOutput(log).start();
        // it says so once it listens; a port that answers may still be the last test class's site on its way out
        waitFor(() -> {
            try {
                // A site that died also ends the wait, so its failure is reported below at once
                // rather than after 60 s.
                return !site.isAlive() || new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("QuoteSite serving");
            } catch (IOException e) {
                return false;
            }
        }, 60000);
        if (!site.isAlive()) {
            throw new IOException("the quote site did not start: is port 80 taken?");
        }
        return site;
    }

    // a price file of the stand-in: the days of the calendar from first to last index with the prices of price()
    static void writePrices(File folder, int code, int[] dates, int first, int last) throws IOException {
        StringBuilder csv = new StringBuilder();
        for (int i = first; i <= last; i++) {
            float[] p = price(code, i);
            // Unpadded yyyy-m-d: 20260105 gives "2026-1-5"; QuoteSite splits it on "-".
            csv.append(dates[i] / 10000).append('-').append(dates[i] / 100 % 100).append('-').append(dates[i] % 100);
            for (int k = 0; k < 4; k++) {
                csv.append(',').append((int) p[k]);
            }
            // Codes of 1000 or below get volume 0; 999 and 998 are written as 998407.csv and
            // 998405.csv, which QuoteSite takes as the Nikkei average and TOPIX.
            csv.append(',').append(code > 1000 ? (int) p[4] : 0).append('\n');
        }
        folder.mkdirs();
        Files.write(new File(folder, (code == 999 ? 998407 : code == 998 ? 998405 : code) + ".csv").toPath(),
            csv.toString().getBytes(StandardCharsets.UTF_8));
    }

    // a data file of count days, the newest on the given date, element i holding open, high, low, close, volume
    // series(i)
    static void store(int code, int newest, int count, IntFunction<float[]> series) {
        RecordStore stored = new RecordStore();
        stored.code = code;
        // Always 1500 slots whatever count is; those from count on stay 0.
        stored.opens = new float[1500];
        stored.highs = new float[1500];
        stored.lows = new float[1500];
        stored.closes = new float[1500];
        stored.volumes = new int[1500];
        for (int i = 0; i < count; i++) {
            float[] p = series.apply(i);
            stored.opens[i] = p[0];
            stored.highs[i] = p[1];
            stored.lows[i] = p[2];
            stored.closes[i] = p[3];
            stored.volumes[i] = (int) p[4];
        }
        stored.lastDate = newest;
        stored.count = count;
        stored.save();
    }

    // the files this JVM holds open
    static List<String> openFiles() throws IOException {
        List<String> open = new ArrayList<>();
        // Linux only: each entry is a link to an open file, which getCanonicalPath resolves.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open.add(fd.getCanonicalPath());
        }
        return open;
    }

    // open, high, low, close, volume of a code on the day of calendar index i
    static float[] price(int code, int i) {
        // Code 1301, i = 14: 1301 % 97 = 40, so close = 4300 + 7 + 14 = 4321, open 4317, high
        // 4330, low 4310, volume 15301.
        float close = 100 * (code % 97 + 3) + 7 * (i % 13) + i;
        return new float[] {close - 4, close + 9, close - 11, close, 1000 * (i + 1) + code % 1000};
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
