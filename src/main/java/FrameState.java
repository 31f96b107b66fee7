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
    SaveSlotStore pcmA;
    SaveSlotStore pcmB;
    SaveSlotStore pcmC;
    SaveSlotStore pcmD;
    DataUpdater2 filter;
    UpdateChecker reader;
    DataUpdater stage;
    ConnectionSettings sink=null;
    ChartSettings header;
    UserSettings bitStream;
    MainFrame huffman;
    NoticeFrame synth;
    static int DEFAULT_LIMIT=114;
    boolean crcEnabled=false;
    int[] lineIndex,tableDates;
    boolean firstFrame=true;
    int tableDays;
    String[] tableNames;
    int[] scaleIndex;
    }
