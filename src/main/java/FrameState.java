class FrameState
    {
    int channels,sampleRate,layer,blockCount;
    int[] bandLimits;
    int[] counts;
    String[] labels;
    int mode;
    boolean mixed=false;
    int[][] scalefac;
    float[][] xr,xrPrev;
    float[][] overlap;
    float[][] output;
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
    int[] lineIndex,longBlocks;
    boolean firstFrame=true;
    int shortBlocks;
    boolean decoding=false;
    String[] names;
    int[] scaleIndex;
    }
