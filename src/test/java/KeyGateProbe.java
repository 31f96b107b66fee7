import java.awt.Frame;

// Child-JVM entry for StartTest: starts the program as AppEntry does on a fresh install, while a user accepts
// the first start's settings and answers the key check's dialog with No, and reports the windows up at that moment.
class KeyGateProbe {

    public static void main(String[] args) throws Exception {
        TestSupport.answer("初回起動時", TestSupport.YES);
        Thread user = TestSupport.answer("code(rsesm1)", TestSupport.NO);
        new Thread(() -> {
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
        System.out.println("RETURNED");
    }
}
