/**
 * Copies each saved record's latest price bar from its stored series into the record's own fields,
 * and returns the same array.
 */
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
            // Null slots and records with code 0 are left untouched, as are records whose store
            // has no close series.
            if (records[i]==null || records[i].code==0)
                continue;
            store.code=records[i].code;
            store.load();
            if (store.closes==null)
                continue;
            int lineIdx=0;
            // first line index not after the store's lastDate (the calendar is newest first)
            for (lineIdx=0;lineIdx<1500 && state.lineIndex[lineIdx]>store.lastDate;lineIdx++) ;
            int closeIdx=0;
            // first non-zero close
            for (closeIdx=0;closeIdx<1500 && store.closes[closeIdx]==0f;closeIdx++) ;
            // Price slot k lines up with calendar slot lineIdx+k. For example, lineIdx 10 and
            // closeIdx 3 take prices from index 3 and the date from lineIndex[13]. If the sum
            // reaches 1500, the record is left unchanged.
            if (lineIdx+closeIdx<1500)
                {
                records[i].notes=DateUtil.formatDateInt(state.lineIndex[lineIdx+closeIdx]);
                records[i].rating=store.opens[closeIdx];
                records[i].scale=store.highs[closeIdx];
                records[i].offset=store.lows[closeIdx];
                records[i].ratio=store.closes[closeIdx];
                records[i].level=store.volumes[closeIdx];
                }
            }
        return records;
        }
    }
