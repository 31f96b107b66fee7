class Launcher4 {

    public static void main(String args[]) {
        main(null);
    }
}
