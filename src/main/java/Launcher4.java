/**
 * Entry point that just calls Launcher.main with a null argument array.
 */
class Launcher4 {

    public static void main(String args[]) {
        Launcher.main(null);
    }
}
