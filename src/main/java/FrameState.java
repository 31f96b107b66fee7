/**
 * Holder of state shared across the program: per-stock price tables, save slot stores, windows,
 * settings and date calendars. It has no behaviour of its own.
 */
class FrameState
    {
    int tableDate,tableStockCount,blockCount;
    int[] bandLimits;
    int[] tableCodes;
    String[] labels;
    int mode;
    boolean tablesReady=false;
    int[][] volumes;
    float[][] opens,highs;
    float[][] lows;
    float[][] closes;
    SaveSlotStore screeningStore;
    SaveSlotStore simulationStore1;
    SaveSlotStore simulationStore2;
    SaveSlotStore simulationStore3;
    DataUpdater2 screener;
    UpdateChecker updateChecker;
    DataUpdater stage;
    ConnectionSettings sink=null;
    ChartSettings chartSettings;
    UserSettings bitStream;
    MainFrame huffman;
    NoticeFrame synth;
    static int DEFAULT_LIMIT=114;
    boolean crcEnabled=false;
    /**
     * BandAssigner scans lineIndex as a newest-first list of date ints, up to 1500 entries.
     */
    int[] lineIndex,tableDates;
    boolean firstFrame=true;
    int tableDays;
    String[] tableNames;
    int[] scaleIndex;
    }
