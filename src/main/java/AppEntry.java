/**
 * Entry point that forwards to Launcher; command-line arguments are not passed on.
 */
class AppEntry {

    public static void main(String[] args) {
        Launcher.main(null);
    }
}
