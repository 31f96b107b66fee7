import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Test helpers: the installed folder layout, the base data that the vendor's server hands over behind the
// licence gate, and a user who answers dialogs.
class TestSupport {

    static final String YES = UIManager.getString("OptionPane.yesButtonText");
    static final String NO = UIManager.getString("OptionPane.noButtonText");
    static final String OK = UIManager.getString("OptionPane.okButtonText");

    // bin/ (the working directory) beside data/, profile/ and tmp/
    static void layout() {
        for (String dir : new String[] {"data", "profile", "tmp"}) {
            new File(".." + File.separator + dir).mkdirs();
        }
    }

    // 1500 weekdays, newest first, the newest on or before the given date
    static int[] calendar(int newest) {
        GregorianCalendar day = new GregorianCalendar(newest / 10000, newest / 100 % 100 - 1, newest % 100);
        int[] dates = new int[1500];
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
        ctx.scaleIndex = codes.clone();
        ctx.counts = codes.clone();
        ctx.labels = names.clone();
        ctx.names = names.clone();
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

    // waits in the background for a dialog whose message contains text, then presses its button as a user would
    static Thread answer(String text, String button) {
        Thread user = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JOptionPane pane = find((Container) window, JOptionPane.class, null);
                        AbstractButton press = find((Container) window, AbstractButton.class, button);
                        if (pane != null && String.valueOf(pane.getMessage()).contains(text) && press != null) {
                            System.out.println("DIALOG: " + pane.getMessage());
                            SwingUtilities.invokeLater(press::doClick);
                            return;
                        }
                    }
                }
                pause(100);
            }
        });
        user.setDaemon(true);
        user.start();
        return user;
    }

    static <T extends Component> T find(Container parent, Class<T> type, String text) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)
                && (text == null || text.equals(((AbstractButton) child).getText()))) {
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

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
