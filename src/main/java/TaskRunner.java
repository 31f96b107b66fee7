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
        SaveRecord records[] = new SaveRecord[1];
        records[0] = source.entries[index];
        if (config.bitStream.decimalPlaces == 0)
            QuoteLoader.filterItems(records, config);
        else if (config.bitStream.decimalPlaces == 1)
            OdbcStockLoader.filterItems(records, config);
        else if (config.bitStream.decimalPlaces == 2)
            BandAssigner.filterItems(records, config);
        else
            DataUpdater.filterItems(records, config);
        source.refreshRow(index);
        clearReferences();
    }

    void clearReferences() {
        source = null;
        config = null;
    }
}
