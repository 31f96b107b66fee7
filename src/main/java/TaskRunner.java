/**
 * Background thread that refreshes the latest price of one portfolio entry. run wraps
 * source.entries[index] in a one-element array, passes it to one of four loaders chosen by
 * config.bitStream.decimalPlaces (0, 1, 2 or any other value), redraws that row, then drops its
 * references to the frame and settings.
 */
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
        // The loaders take an array, so the single entry is wrapped.
        SaveRecord records[] = new SaveRecord[1];
        records[0] = source.entries[index];
        if (config.bitStream.decimalPlaces == 0)
            QuoteLoader.fillLatestPrices(records, config);
        else if (config.bitStream.decimalPlaces == 1)
            OdbcStockLoader.fillLatestPrices(records, config);
        else if (config.bitStream.decimalPlaces == 2)
            BandAssigner.fillLatestPrices(records, config);
        else
            DataUpdater.fillLatestPrices(records, config);
        source.refreshRow(index);
        clearReferences();
    }

    void clearReferences() {
        source = null;
        config = null;
    }
}
