/**
 * 選択されている、あるいは検索終了後の対象銘柄を更新するスレッドクラスです。<br>
 * 表示用に時系列の異なるデータに補正したり、Stageクラスに表示用データを送ります。
 */
class EvaluationThread extends Thread {
  ChartPanel context;
  FrameState problem;
  RecordStore state = new RecordStore();
  SaveRecord[] results = new SaveRecord[1];

  // コンストラクタ
  /**
   * @param context 銘柄表示画面コンポーネント
   * @param problem フレーム管理クラスのインスタンス
   */
  public EvaluationThread(ChartPanel context, FrameState problem) {
    this.context = context;
    this.problem = problem;
  }
  
  /**
   * 表示データを更新します。
   * @see java.lang.Thread#run()
   */
  public void run() {
    state.slot = context.quote.slot;
    state.label = context.quote.label;
    state.loadTemp();
    int index = -1;
    for(int i = 0; i < problem.blockCount; i++) {
      if(problem.scaleIndex[i] == state.slot) {
        index = i;
      }
    }
    if(index == -1) {
      context.title = new StringBuffer(String.valueOf(context.code)).append("-").
                      append(context.name).toString();
      context.refreshAll();
      clearReferences();
      return;
    }
    if(!state.succeeded ||
       // 再確認
       (problem.lineIndex[0] != state.revision) || (state.levels != null && state.levels[0] == 0)) {
      state.reset();
      // データ更新
      state.slot = context.quote.slot;
      state.label = context.quote.label;
      state.load();
      if(state.revision == 0) {
        state.revision = problem.bitStream.chartWidth;
      }
      boolean newest = true;
      // 分割再調整
      if((problem.bandLimits[index] != 0) &&
         (problem.bandLimits[index] > state.revision) &&
         (problem.bandLimits[index] <= problem.lineIndex[0])) {
        int size = state.count;
        if(size > ChartPanel.DATA_CAPACITY) {
          size = ChartPanel.DATA_CAPACITY;
        }
        state.reset();
        state.slot = problem.scaleIndex[index];
        state.count = size;
        if(problem.bandLimits[index] == problem.lineIndex[0]) {
          newest = false;
        }
      }
      // 再計算
      problem.stage.advance(state, true);
      state.revision = problem.lineIndex[0];
      state.saveTemp();
      if(problem.sink.current != problem.sink.previous) {
        if(newest) {
          results[0] = new SaveRecord();
          if(problem.bitStream.decimalPlaces == 0) {
            QuoteLoader.filterItems(this.results, problem);
          }
          else {
            if(problem.bitStream.decimalPlaces == 1) {
              OdbcStockLoader.filterItems(this.results, problem);
            }
            else if(problem.bitStream.decimalPlaces == 2) {
              // ブレーキ
              return;
            }
            else {
              // デフォルトのviewer更新
              DataUpdater.filterItems(this.results, problem);
            }
          }
          if(results[0] == null) {
            ; // 何もしない
          }
          else {
            if(state.levels != null) {
              state.positions[0] = results[0].rating;
              state.weights[0] = results[0].scale;
              state.offsets[0] = results[0].offset;
              state.levels[0] = results[0].ratio;
              state.indices[0] = results[0].level;
            }
          }
        }
      }
    } // end of loading
    context.quote = state;
    context.dates = (int[]) problem.lineIndex.clone();
    if(context.savedScrollPos != Integer.MIN_VALUE) {
      context.scrollPos = context.savedScrollPos;
    }
    context.rebaseData();
    context.title = new StringBuffer(String.valueOf(context.code)).append("-").
                    append(context.name).toString();
    context.refreshAll();
    clearReferences();
  }

  /** このインスタンスを廃棄します。 */
  void clearReferences() {
    this.context = null;
    this.problem = null;
    this.state = null;
    if(this.results != null) {
      if(results[0] != null) {
        results[0].clearText();
        results[0] = null;
      }
      this.results = null;
    }
  }
}
