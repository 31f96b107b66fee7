class BandAssigner extends DataUpdater
    {
    public BandAssigner(FrameState state)
        {
        super(state);
        }
    static SaveRecord[] filterItems(SaveRecord[] records,FrameState state)
        {
        RecordStore store=new RecordStore();
        for (int i=0;i<records.length;i++)
            {
            store.reset();
            if (records[i]==null || records[i].code==0)
                continue;
            store.slot=records[i].code;
            store.load();
            if (store.levels==null)
                continue;
            int lineIdx=0;
            // first line index not after the store's revision (the calendar is newest first)
            for (lineIdx=0;lineIdx<1500 && state.lineIndex[lineIdx]>store.revision;lineIdx++) ;
            int levelIdx=0;
            // first non-zero level
            for (levelIdx=0;levelIdx<1500 && store.levels[levelIdx]==0f;levelIdx++) ;
            if (lineIdx+levelIdx<1500)
                {
                records[i].notes=DateUtil.formatDateInt(state.lineIndex[lineIdx+levelIdx]);
                records[i].rating=store.positions[levelIdx];
                records[i].scale=store.weights[levelIdx];
                records[i].offset=store.offsets[levelIdx];
                records[i].ratio=store.levels[levelIdx];
                records[i].level=store.indices[levelIdx];
                }
            }
        return records;
        }
    }
