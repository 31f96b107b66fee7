/**
 * 表示中の銘柄の当日株価 (最新株価) を取得してチャートに反映するスレッドクラスです。<br>
 * メニュー｢最新株価反映｣から起動され、データ取得元の設定に応じて fillLatestPrices で取得します。
 */
class PriceRefreshThread extends Thread {
  ChartPanel chart;
  FrameState state;
  SaveRecord[] results = new SaveRecord[1];

  /**
   * @param chart 銘柄表示画面コンポーネント
   * @param state フレーム管理クラスのインスタンス
   */
  public PriceRefreshThread(ChartPanel chart, FrameState state) {
    this.chart = chart;
    this.state = state;
  }

  /**
   * 当日株価を取得し、最新足として表示します。
   * @see java.lang.Thread#run()
   */
  public void run() {
    // A one-element array, so the shared fillLatestPrices loaders can fill the record in place.
    results[0] = new SaveRecord();
    results[0].code = chart.code;
    // データ取得元に応じて当日株価を取得
    if(state.bitStream.decimalPlaces == 0) {
      QuoteLoader.fillLatestPrices(this.results, state);
    }
    else if(state.bitStream.decimalPlaces == 1) {
      OdbcStockLoader.fillLatestPrices(this.results, state);
    }
    else if(state.bitStream.decimalPlaces == 2) {
      BandAssigner.fillLatestPrices(this.results, state);
    }
    else {
      DataUpdater.fillLatestPrices(this.results, state);
    }
    // If no record is left after loading, the chart is not changed.
    if(results[0] != null) {
      chart.summary = results[0];
      chart.latestOpen = results[0].rating;
      chart.latestHigh = results[0].scale;
      chart.latestLow = results[0].offset;
      chart.latestClose = results[0].ratio;
      chart.latestVolume = results[0].level;
      chart.showLatest = true;
      chart.redrawCurrent();
    }
    // References are cleared after one run, so an instance cannot be run again.
    clearReferences();
  }

  /** このインスタンスを廃棄します。 */
  void clearReferences() {
    this.chart = null;
    this.state = null;
    this.results = null;
  }
}
