class BandAssigner extends DataUpdater
    {
    public BandAssigner(FrameState state)
        {
        super(state);
        }
    static SaveRecord[] fillLatestPrices(SaveRecord[] records,FrameState state)
        {
        RecordStore store=new RecordStore();
        for (int i=0;i<records.length;i++)
            {
            store.reset();
            if (records[i]==null || records[i].code==0)
                continue;
            store.code=records[i].code;
            store.load();
            if (store.closes==null)
                continue;
            int lineIdx=0;
            // first line index not after the store's lastDate (the calendar is newest first)
            for (lineIdx=0;lineIdx<1500 && state.lineIndex[lineIdx]>store.lastDate;lineIdx++) ;
            int levelIdx=0;
            // first non-zero level
            for (levelIdx=0;levelIdx<1500 && store.closes[levelIdx]==0f;levelIdx++) ;
            if (lineIdx+levelIdx<1500)
                {
                records[i].notes=DateUtil.formatDateInt(state.lineIndex[lineIdx+levelIdx]);
                records[i].rating=store.opens[levelIdx];
                records[i].scale=store.highs[levelIdx];
                records[i].offset=store.lows[levelIdx];
                records[i].ratio=store.closes[levelIdx];
                records[i].level=store.volumes[levelIdx];
                }
            }
        return records;
        }
    }
