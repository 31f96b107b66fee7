class TaskRunner extends Thread {

    PortfolioFrame source;
    int index;
    FrameState config;

    public TaskRunner(PortfolioFrame portfolioFrame, FrameState frameState,
            int index) {
        source = portfolioFrame;
        config = frameState;
        this.index = index;
    }

    public void run() {
        SaveRecord cr[] = new SaveRecord[1];
        cr[0] = source.entries[index];
        if (config.bitStream.decimalPlaces == 0)
            QuoteLoader.filterItems(cr, config);
        else if (config.bitStream.decimalPlaces == 1)
            OdbcStockLoader.filterItems(cr, config);
        else if (config.bitStream.decimalPlaces == 2)
            BandAssigner.filterItems(cr, config);
        else
            DataUpdater.filterItems(cr, config);
        source.refreshRow(index);
        clearReferences();
    }

    void clearReferences() {
        source = null;
        config = null;
    }
}
