public class Launcher3 {

    /**
     * Starts Launcher4 with a null argument array rather than an empty one.
     */
    public static void launch() {
        Launcher4.main(null);
    }
}
