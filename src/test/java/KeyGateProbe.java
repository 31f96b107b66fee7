import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

// Child-JVM entry for StartTest: starts the program as AppEntry does on a fresh install, while a user accepts
// the first start's settings and answers the key check's dialog with No, and reports the PROXY settings in force
// and the windows up at that moment. With the argument "close" it starts behind the gate instead, and the user
// closes the main window; with "help" it starts the help viewer as HelpLauncher's own start does, prints the page it
// shows and closes the viewer.
class KeyGateProbe {

    public static void main(String[] args) throws Exception {
        // Registered before anything starts, so the first start's dialog finds its answer.
        Thread first = TestSupport.answer("初回起動時", TestSupport.YES);
        if (args.length > 0) {
            Window window;
            if (args[0].equals("help")) {
                HelpLauncher.main(new String[0]);
                TestSupport.waitFor(() -> TestSupport.showing(HelpFrame.class) != null, 30000);
                HelpFrame help = TestSupport.showing(HelpFrame.class);
                TestSupport.waitFor(() -> MainWindowTest.text(help.page).contains("ヘルプ"), 30000);
                System.out.println("PAGE " + MainWindowTest.text(help.page));
                window = help;
            } else {
                UpdateChecker checker = TestSupport.behindGate(new int[] {1301}, new String[] {"極洋"});
                checker.startServices();
                window = checker.ctx.huffman;
            }
            System.out.println("CLOSING");
            // The close is sent on the event thread. If the JVM is still up 30 seconds later, it
            // prints STILL RUNNING and exits with 1.
            SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
            Thread.sleep(30000);
            System.out.println("STILL RUNNING");
            System.exit(1);
        }
        Thread user = TestSupport.answer("code(rsesm1)", TestSupport.NO);
        new Thread(() -> {
            try {
                // The proxy settings are printed only after the first start's settings have been
                // accepted.
                first.join();
            } catch (InterruptedException e) {
            }
            System.out.println("PROXY " + System.getProperty("proxyHost") + ":" + System.getProperty("proxyPort"));
            // Windows are listed only after the key check has been answered with No.
            while (user.isAlive()) {
                TestSupport.pause(50);
            }
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof MainFrame) {
                    System.out.println("MAINFRAME");
                }
            }
        }).start();
        AppEntry.main(null);
        // Printed only if AppEntry.main returns.
        System.out.println("RETURNED");
    }
}
