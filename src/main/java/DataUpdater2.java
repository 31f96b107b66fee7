/*
 * Runs either a screening or a trading simulation on a SaveSlotStore, first making sure enough
 * price data is loaded. Both public entry points go through one synchronized method, so one
 * updater runs one computation at a time. When data is short it asks the user, hands a load task
 * to updateChecker, blocks until tablesReady turns true and checks that some close is nonzero
 * before computing. The same store object passed in is always returned, and after a computation
 * its calculatedDate is set.
 */
import java.awt.Component;

import javax.swing.JOptionPane;

class DataUpdater2 {
  static final int MODE_SCREENING = 0;
  static final int MODE_SIMULATION = 1;
  FrameState app;
  RuleEvaluator calculator;

  public DataUpdater2(FrameState app) {
    this.app = app;
    this.calculator = new RuleEvaluator(this.app);
  }

  SaveSlotStore screen(SaveSlotStore store, Component parent) {
    // Screening passes 0 days, so it only needs 120 close values per row.
    return computeInternal(store, MODE_SCREENING, 0, parent);
  }

  SaveSlotStore simulate(SaveSlotStore store, int days, Component parent) {
    return computeInternal(store, MODE_SIMULATION, days, parent);
  }

  private synchronized SaveSlotStore computeInternal(SaveSlotStore store, int mode, int days, Component parent) {
    // Data is reloaded on the first frame, when closes is missing or empty, when a row holds fewer
    // than 120 + days values, or when fewer rows than blockCount exist; for example, 20 days needs
    // at least 140 values.
    if (this.app.firstFrame || this.app.closes == null || this.app.closes.length == 0 || this.app.closes[0].length < 120 + days || this.app.closes.length < this.app.blockCount)
    {
      int k;
      // The wording of the confirmation depends on whether a load is already running; answering
      // anything but Yes returns the store untouched.
      if (this.app.stage.loading)
      {
        k = JOptionPane.showConfirmDialog(parent, "現在実行中のデータ更新処理を中断して､\r\nシミュレーション用データを作成いたします｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION);

        if (k != JOptionPane.YES_OPTION) {
          return store;
        }
      } else {
        k = JOptionPane.showConfirmDialog(parent, "シミュレーション基礎データを更新いたします｡\r\n実行しても宜しいでしょうか｡", "情報", JOptionPane.YES_NO_OPTION);

        if (k != JOptionPane.YES_OPTION) {
          return store;
        }
      }
      // Up to 80 days the task is queued with 0 as its second argument; longer periods pass the
      // day count and repeat the shortage check first. Both paths index lineIndex with days, so it
      // must have at least days + 1 entries.
      if (days <= 80) {
        this.app.tablesReady = false;
        this.app.updateChecker.setTask(8, 0, this.app.lineIndex[days]);
        // Blocks the calling thread, polling every 200 ms, until tablesReady is set true
        // elsewhere; interrupts are ignored and the wait goes on.
        while (!this.app.tablesReady)
          try {
            Thread.sleep(200L);
          } catch (InterruptedException exc) {
          }
      }
      else if ((this.app.closes == null) || (this.app.closes[0] == null) || (this.app.closes[0].length < 120 + days) || (this.app.closes.length < this.app.blockCount)) {
        this.app.tablesReady = false;
        this.app.updateChecker.setTask(8, days, this.app.lineIndex[days]);
        while (!this.app.tablesReady) {
          try {
            Thread.sleep(200L);
          }
          catch (InterruptedException exc) {
          }
        }
      }
      boolean noData = true;
      // Only the first value of each of the first tableStockCount rows is checked; if all of them
      // are zero, no calculation runs.
      for (k = 0; k < this.app.tableStockCount; k++) {
        if (this.app.closes[k][0] != 0.0F) {
          noData = false;
          break;
        }
      }
      if (noData) {
        JOptionPane.showMessageDialog(this.app.huffman, "本日データが存在しないため､計算が実行できませんでした", "警告", JOptionPane.ERROR_MESSAGE);

        return store;
      }
    }

    if (mode == MODE_SCREENING)
    {
      RowFilter.buildRows(this.app, store);
      // Both modes stamp the store with tableDates[0]; a mode other than the two constants returns
      // the store unchanged.
      store.calculatedDate = this.app.tableDates[0];
      return store;
    }
    if (mode == MODE_SIMULATION) {
      TradeSimulator.simulate(this.app, store, days);
      store.calculatedDate = this.app.tableDates[0];
      return store;
    }
    return store;
  }
}
