/**
 * 選択されている、あるいは検索終了後の対象銘柄を更新するスレッドクラスです。<br>
 * 表示用に時系列の異なるデータに補正したり、Stageクラスに表示用データを送ります。
 */
class EvaluationThread extends Thread {
  /**
   * Target chart; run copies its quote code and label, then replaces its quote and dates with the
   * refreshed data.
   */
  ChartPanel chart;
  FrameState state;
  /**
   * Fresh store filled for the chart's current code; it becomes chart.quote at the end of run.
   */
  RecordStore quote = new RecordStore();
  /**
   * One-slot array that the selected fillLatestPrices loader fills with the latest bar; read only
   * at slot 0.
   */
  SaveRecord[] results = new SaveRecord[1];

  // コンストラクタ
  /**
   * @param chart 銘柄表示画面コンポーネント
   * @param state フレーム管理クラスのインスタンス
   */
  public EvaluationThread(ChartPanel chart, FrameState state) {
    this.chart = chart;
    this.state = state;
  }
  
  /**
   * 表示データを更新します。
   * @see java.lang.Thread#run()
   */
  public void run() {
    // Code and label must be set before loadTemp, because the checks below read succeeded,
    // lastDate and closes from what loadTemp leaves.
    quote.code = chart.quote.code;
    quote.label = chart.quote.label;
    quote.loadTemp();
    int index = -1;
    // Linear search of the first blockCount codes; with no break the last match wins, and -1 means
    // the code is not listed.
    for(int i = 0; i < state.blockCount; i++) {
      if(state.scaleIndex[i] == quote.code) {
        index = i;
      }
    }
    // Unlisted code: only the title is refreshed, and chart.quote is left as it was.
    if(index == -1) {
      chart.title = chart.code + "-" + chart.name;
      chart.refreshAll();
      clearReferences();
      return;
    }
    // Reloads when loadTemp failed, its lastDate differs from the newest date lineIndex[0], or the
    // first close is zero.
    if(!quote.succeeded ||
       // 再確認
       (state.lineIndex[0] != quote.lastDate) || (quote.closes != null && quote.closes[0] == 0)) {
      quote.reset();
      // データ更新
      quote.code = chart.quote.code;
      quote.label = chart.quote.label;
      quote.load();
      // A lastDate of 0 is replaced by state.bitStream.chartWidth before the band-limit comparison
      // below.
      if(quote.lastDate == 0) {
        quote.lastDate = state.bitStream.chartWidth;
      }
      boolean newest = true;
      // 分割再調整
      if((state.bandLimits[index] != 0) &&
         (state.bandLimits[index] > quote.lastDate) &&
         (state.bandLimits[index] <= state.lineIndex[0])) {
        int size = quote.count;
        if(size > ChartPanel.DATA_CAPACITY) {
          size = ChartPanel.DATA_CAPACITY;
        }
        quote.reset();
        quote.code = state.scaleIndex[index];
        quote.count = size;
        if(state.bandLimits[index] == state.lineIndex[0]) {
          newest = false;
        }
      }
      // 再計算
      state.stage.advance(quote, true);
      // Stamping the newest date before saveTemp lets the next run pass the lastDate check at the
      // reload test.
      quote.lastDate = state.lineIndex[0];
      quote.saveTemp();
      // The latest prices are fetched only when the sink's current and previous values differ and
      // no band limit equal to the newest date was hit.
      if(state.sink.current != state.sink.previous) {
        if(newest) {
          results[0] = new SaveRecord();
          // decimalPlaces picks the loader: 0, 1, or any other value except 2; with 2, run returns
          // before the chart is updated or references are cleared.
          if(state.bitStream.decimalPlaces == 0) {
            QuoteLoader.fillLatestPrices(this.results, state);
          }
          else {
            if(state.bitStream.decimalPlaces == 1) {
              OdbcStockLoader.fillLatestPrices(this.results, state);
            }
            else if(state.bitStream.decimalPlaces == 2) {
              // ブレーキ
              return;
            }
            else {
              // デフォルトのviewer更新
              DataUpdater.fillLatestPrices(this.results, state);
            }
          }
          // A loader may leave slot 0 null, which keeps the bars unchanged; otherwise bar 0 takes
          // rating, scale, offset, ratio and level as open, high, low, close and volume.
          if(results[0] == null) {
            ; // 何もしない
          }
          else {
            if(quote.closes != null) {
              quote.opens[0] = results[0].rating;
              quote.highs[0] = results[0].scale;
              quote.lows[0] = results[0].offset;
              quote.closes[0] = results[0].ratio;
              quote.volumes[0] = results[0].level;
            }
          }
        }
      }
    } // end of loading
    chart.quote = quote;
    // The chart gets its own array of dates, so later changes to lineIndex do not shift its axis.
    chart.dates = state.lineIndex.clone();
    // Integer.MIN_VALUE marks that no scroll position was saved.
    if(chart.savedScrollPos != Integer.MIN_VALUE) {
      chart.scrollPos = chart.savedScrollPos;
    }
    chart.rebaseData();
    chart.title = chart.code + "-" + chart.name;
    chart.refreshAll();
    clearReferences();
  }

  /** このインスタンスを廃棄します。 */
  void clearReferences() {
    // Run calls this last on every path except the decimalPlaces 2 return; chart, state and quote
    // are unusable afterwards, and the result record's text is cleared before it is dropped.
    this.chart = null;
    this.state = null;
    this.quote = null;
    if(this.results != null) {
      if(results[0] != null) {
        results[0].clearText();
        results[0] = null;
      }
      this.results = null;
    }
  }
}
