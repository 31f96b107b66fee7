/*
 * Keeps the per-stock price series stored under ../data in step with the shared date array in
 * FrameState, and builds the in-memory price tables for simulation from those series. Date arrays
 * run newest first: slot 0 holds the latest date, slot 1499 the oldest. Series arrays follow the
 * same order, starting at the series' own lastDate. The update entry points reuse one RecordStore
 * (currentSeries) and poll the cancelled flag between stocks. External CSV import runs in two
 * passes: parsed bars are batched into per-code binary files under ../tmp/importfiletmp, then each
 * file is merged into its series. Zip backup and restore of ../data, and a repair pass for
 * leftover .dmf files, sit alongside.
 */
import java.awt.Color;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class DataUpdater {
   /**
    * Shared program state; the date, code, label and limit arrays read here all live in it, and
    * the built tables are written back into it.
    */
   FrameState store;
   /**
    * One RecordStore reused for every stock. Most methods reset it and set code before loading, so
    * it never carries one stock's data into the next.
    */
   RecordStore currentSeries;
   StringBuffer buffer;
   /**
    * Stock codes, held as decimal strings, that are handed to importTodayData after the main pass.
    */
   Vector pendingCodes;
   /**
    * Newest date (levels[0]) captured at the start of a run; saved series get this as their
    * lastDate.
    */
   int latestDate;
   /**
    * Alias of store.lineIndex set by the constructor, so later changes to that array are seen
    * here. importFiles replaces it with a private clone.
    */
   int[] levels;
   /**
    * Per-stock limit dates parallel to codes. A nonzero value between a series' lastDate
    * (exclusive) and latestDate (inclusive) changes how updateChangedData treats that stock.
    */
   int[] limits;
   int[] codes;
   int stockCount;
   boolean cancelled = false;
   boolean loading = false;
   /**
    * Number of date slots used when realigning imported series; reset to 1500 before each import.
    */
   int capacity = 1500;
   /**
    * Size of the reusable PriceBar pool. Sort keys keep the slot in their last four digits, so
    * this must stay below 10000.
    */
   static final int batchSize = 400;
   ProgressSplashWindow progressDialog;

   /**
    * Captures references to the shared arrays and runs checkFileDamage at once, so constructing
    * the object already renames or deletes .dmf files in ../data.
    */
   public DataUpdater(FrameState frameState) {
      this.store = frameState;
      this.pendingCodes = new Vector();
      this.levels = this.store.lineIndex;
      this.latestDate = this.levels[0];
      this.limits = this.store.bandLimits;
      this.codes = this.store.scaleIndex;
      this.stockCount = this.store.blockCount;
      this.currentSeries = new RecordStore();
      this.checkFileDamage();
   }

   /**
    * Only raises the flag. The long loops check it between stocks or lines, and each update entry
    * point clears it on entry, so a cancel sent before a run starts is discarded.
    */
   void cancel() {
      this.cancelled = true;
   }

   /**
    * Builds blockCount x tableDays tables of open/high/low/close/volume from every stock's stored
    * series. Dates and codes are cloned first, so the tables keep the snapshot they were built
    * from. tablesReady stays false until every row is filled. Example: length 50 gives 120 +
    * max(80, 50) = 200 days, and length 300 gives 420.
    */
   void buildTables(int mode, int length) {
      this.cancelled = false;
      this.loading = true;
      this.store.tablesReady = false;
      this.store.tableDates = this.store.lineIndex.clone();
      this.store.tableDate = this.store.mode;
      this.store.tableCodes = this.store.scaleIndex.clone();
      this.store.tableNames = this.store.labels.clone();
      this.store.tableStockCount = this.store.blockCount;
      this.store.tableDays = 120 + Math.max(80, length);
      // The arrays are allocated with the uncapped tableDays. The cap to 1500 below only limits
      // how many columns the row loop fills.
      this.store.opens = new float[this.store.blockCount][this.store.tableDays];
      this.store.lows = new float[this.store.blockCount][this.store.tableDays];
      this.store.highs = new float[this.store.blockCount][this.store.tableDays];
      this.store.closes = new float[this.store.blockCount][this.store.tableDays];
      this.store.volumes = new int[this.store.blockCount][this.store.tableDays];
      RecordStore series = new RecordStore();
      this.progressDialog = new ProgressSplashWindow("シミュレーション用データの作成中", new Color(119, 0, 0));
      this.progressDialog.setSize(350, 100);
      this.progressDialog.setLocation(200, 200);
      this.progressDialog.setVisible(true);
      if (this.store.tableDays > 1500) {
         this.store.tableDays = 1500;
      }

      for(int row = 0; row < this.store.tableStockCount; ++row) {
         // When showGrid is set, pauses 2 ms per stock; an interrupt is ignored.
         if (this.store.bitStream.showGrid) {
            try {
               Thread.sleep(2L);
            } catch (Exception e) {
            }
         }

         series.reset();
         series.code = this.store.scaleIndex[row];
         series.load();
         // Only series longer than 200 bars are copied. Other rows keep the zeros of the freshly
         // allocated arrays.
         if (series.closes != null && series.closes.length > 200) {
            // Finds the first column whose date is no later than the series' newest bar. Example:
            // with table dates 105, 104, 103 and lastDate 104, start is 1. If no date matches,
            // start stays at the last column.
            int start = this.store.tableDays - 1;

            for(int col = 0; col < this.store.tableDays; ++col) {
               if (this.store.tableDates[col] <= series.lastDate) {
                  start = col;
                  break;
               }
            }

            // Column col takes series bar col - start, so with start 1, column 1 gets bar 0 and
            // column 2 gets bar 1. The series must hold at least tableDays - start bars.
            for(int col = start; col < this.store.tableDays; ++col) {
               this.store.opens[row][col] = series.opens[col - start];
               this.store.highs[row][col] = series.highs[col - start];
               this.store.lows[row][col] = series.lows[col - start];
               this.store.closes[row][col] = series.closes[col - start];
               this.store.volumes[row][col] = series.volumes[col - start];
            }

            // Columns newer than the series' last bar have no data and are zeroed.
            for(int col = 0; col < start; ++col) {
               this.store.opens[row][col] = 0.0F;
               this.store.highs[row][col] = 0.0F;
               this.store.lows[row][col] = 0.0F;
               this.store.closes[row][col] = 0.0F;
               this.store.volumes[row][col] = 0;
            }
         }

         // Refreshes the progress bar on every tenth row and on the last row. Example: with 25
         // rows, it updates on rows 0, 10, 20 and 24.
         if (row % 10 == 0 || row == this.store.tableStockCount - 1) {
            this.progressDialog.setProgress((float)(row + 1) / (float)this.store.tableStockCount);
         }
      }

      // The dialog is disposed on the Swing event thread, because this method may run on a worker
      // thread.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            DataUpdater.this.progressDialog.dispose();
         }
      });
      // tableDate is set to the newest cloned date, overwriting the mode value stored at the
      // start.
      this.store.tableDate = this.store.tableDates[0];
      this.store.firstFrame = false;
      this.store.tablesReady = true;
      this.loading = false;
   }

   /**
    * Incremental update. For each stock it reloads the stored series when its date differs from
    * levels[0], then sorts the stock into one of three groups: queued for the later
    * importTodayData call, passed to advance and saved with lastDate = latestDate, or skipped with
    * a message. A stock counts as behind when its lastDate is not levels[0]. crcEnabled starts
    * false and is set true only when a stock is skipped because of its limit date.
    */
   void updateChangedData() {
      this.cancelled = false;
      this.loading = true;
      this.store.crcEnabled = false;
      this.latestDate = this.levels[0];
      this.stockCount = this.store.blockCount;
      if (this.currentSeries == null) {
         this.currentSeries = new RecordStore();
      }

      this.pendingCodes.clear();
      this.store.huffman.messageBoard.appendLine("利用データの更新を行います｡", Color.yellow);
      this.store.huffman.messageBoard.appendLine("現在データの確認と未取得データの取得を開始いたします｡", Color.green);

      for(int index = 0; index < this.stockCount; ++index) {
         // Progress runs from just over 0.01 up to 1.0: (index + 1) / stockCount scaled by 0.99
         // and offset by 0.01.
         this.store.huffman.setProgress(0.01F + 0.99F * (float)(index + 1) / (float)this.stockCount);
         if (this.cancelled) {
            this.loading = false;
            this.store.huffman.messageBoard.appendLine(new StringBuffer("ダウンロード中断 codenum=").append(this.store.scaleIndex[index]).append("/").append(this.store.labels[index]).toString(), Color.pink);
            return;
         }

         this.currentSeries.reset();
         this.currentSeries.code = this.codes[index];
         this.currentSeries.reloadIfDateDiffers(this.levels[0]);
         if (this.currentSeries.succeeded) {
            if (this.levels[0] != this.currentSeries.lastDate) {
               // The series is exactly one date behind, and its limit date does not fall inside
               // (lastDate, latestDate]. Zero means no limit date.
               if (this.levels[1] == this.currentSeries.lastDate && (this.limits[index] == 0 || this.limits[index] <= this.currentSeries.lastDate || this.limits[index] > this.latestDate)) {
                  // When sink.state is neither idle nor busy, the stock is queued for the import
                  // step instead of being advanced here.
                  if (this.store.sink.state != this.store.sink.idle && this.store.sink.state != this.store.sink.busy) {
                     this.pendingCodes.add(String.valueOf(this.currentSeries.code));
                  } else if (this.store.sink.state != this.store.sink.idle && this.store.sink.state != this.store.sink.busy) {
                     this.pendingCodes.add(String.valueOf(this.currentSeries.code));
                  } else {
                     this.currentSeries = this.advance(this.currentSeries, false);
                     if (this.cancelled) {
                        this.loading = false;
                        this.store.huffman.messageBoard.appendLine(new StringBuffer("ダウンロード中断 codenum=").append(this.store.scaleIndex[index]).append("/").append(this.store.labels[index]).toString(), Color.pink);
                        return;
                     }

                     this.currentSeries.lastDate = this.latestDate;
                     this.currentSeries.save();
                  }
               } else if (this.limits[index] != 0 && this.limits[index] > this.currentSeries.lastDate && this.limits[index] <= this.latestDate && this.store.sink.state != this.store.sink.busy) {
                  if (this.store.sink.state != this.store.sink.busy) {
                     this.store.huffman.messageBoard.appendLine(new StringBuffer("未更新:").append(this.codes[index]).append("/").append(this.store.labels[index]).append("(株式分割銘柄且つデータの準備が整わない為)").toString(), Color.pink);
                     this.store.crcEnabled = true;
                  }
               } else {
                  if (this.store.sink.state != this.store.sink.idle && this.store.sink.state != this.store.sink.busy) {
                     this.pendingCodes.add(String.valueOf(this.currentSeries.code));
                  }

                  // The limit date falls inside the gap, so the loaded bars are dropped and only
                  // the bar count is carried over. Example: a count of 1600 is stored as 1499; a
                  // count of 1500 stays 1500.
                  if (this.limits[index] != 0 && this.limits[index] > this.currentSeries.lastDate && this.limits[index] <= this.latestDate) {
                     // start over, keeping only the record count
                     int keptCount = this.currentSeries.count;
                     if (keptCount > 1500) {
                        keptCount = 1499;
                     }

                     this.currentSeries.reset();
                     this.currentSeries.code = this.codes[index];
                     this.currentSeries.count = keptCount;
                  }

                  this.currentSeries = this.advance(this.currentSeries, false);
                  if (this.cancelled) {
                     this.loading = false;
                     this.store.huffman.messageBoard.appendLine(new StringBuffer("ダウンロード中断 codenum=").append(this.store.scaleIndex[index]).append("/").append(this.store.labels[index]).toString(), Color.pink);
                     return;
                  }

                  this.currentSeries.lastDate = this.latestDate;
                  this.currentSeries.save();
               }
            }
         } else {
            // The load did not succeed. The code is queued only when the sink is neither idle nor
            // busy and the limit date is not latestDate; the series is still passed to advance and
            // saved afterwards.
            if (this.limits[index] != this.latestDate && this.store.sink.state != this.store.sink.idle && this.store.sink.state != this.store.sink.busy && (this.limits[index] == 0 || this.limits[index] <= this.currentSeries.lastDate || this.limits[index] > this.latestDate || this.store.sink.state == this.store.sink.busy)) {
               this.pendingCodes.add(String.valueOf(this.currentSeries.code));
            }

            this.currentSeries = this.advance(this.currentSeries, false);
            if (this.cancelled) {
               this.loading = false;
               this.store.huffman.messageBoard.appendLine(new StringBuffer("ダウンロード中断 codenum=").append(this.store.scaleIndex[index]).append("/").append(this.store.labels[index]).toString(), Color.pink);
               return;
            }

            this.currentSeries.lastDate = this.latestDate;
            this.currentSeries.save();
         }
      }

      this.store.huffman.messageBoard.appendLine("現在データの確認と未取得データの取得が終了いたしました｡", Color.green);
      this.store.huffman.setProgress(1.0F);
      this.store.huffman.messageBoard.appendLine("本日データの取り込みを開始いたします｡", Color.green);
      // The queued codes go to importTodayData in one call. The finishing messages and firstFrame
      // are skipped if a cancel is seen after it.
      if (this.pendingCodes != null && this.pendingCodes.size() > 0) {
         this.importTodayData(this.pendingCodes);
         if (this.cancelled) {
            this.loading = false;
            return;
         }
      }

      this.store.huffman.messageBoard.appendLine("本日データの取り込みが終了いたしました｡", Color.green);
      this.store.huffman.messageBoard.appendLine("データファイルのダウンロードおよび更新が終了いたしました｡", Color.yellow);
      this.loading = false;
      this.store.firstFrame = true;
   }

   /**
    * Rewrites every stock's series regardless of its stored state. It starts each one from an
    * empty record whose lastDate is bitStream.chartWidth, and saves it only when succeeded is set
    * after advance.
    */
   void updateAllData() {
      this.cancelled = false;
      this.loading = true;
      this.latestDate = this.levels[0];
      this.stockCount = this.store.blockCount;
      if (this.currentSeries == null) {
         this.currentSeries = new RecordStore();
      }

      this.store.huffman.messageBoard.appendLine("全利用データを更新します｡", Color.yellow);

      for(int index = 0; index < this.stockCount; ++index) {
         this.store.huffman.setProgress(0.01F + 0.99F * (float)(index + 1) / (float)this.stockCount);
         if (this.cancelled) {
            this.loading = false;
            this.store.huffman.messageBoard.appendLine(new StringBuffer("ダウンロード中断 codenum=").append(this.store.scaleIndex[index]).append("/").append(this.store.labels[index]).toString(), Color.pink);
            return;
         }

         this.currentSeries.reset();
         this.currentSeries.code = this.codes[index];
         this.currentSeries.lastDate = this.store.bitStream.chartWidth;
         this.currentSeries = this.advance(this.currentSeries, false);
         if (this.currentSeries.succeeded) {
            this.currentSeries.lastDate = this.latestDate;
            this.currentSeries.save();
         }
      }

      this.store.huffman.messageBoard.appendLine("全利用データの更新が終了しました｡", Color.yellow);
      this.loading = false;
      this.store.firstFrame = true;
   }

   /**
    * Queues every stock code and runs importTodayData on all of them, with no per-stock series
    * pass.
    */
   void fetchLatestData() {
      this.cancelled = false;
      this.loading = true;
      this.latestDate = this.levels[0];
      this.stockCount = this.store.blockCount;
      if (this.currentSeries == null) {
         this.currentSeries = new RecordStore();
      }

      this.store.huffman.messageBoard.appendLine("最新データを取得し､データを更新を開始いたします｡", Color.yellow);
      this.pendingCodes.clear();

      for(int index = 0; index < this.stockCount; ++index) {
         this.pendingCodes.add(String.valueOf(this.codes[index]));
      }

      if (this.pendingCodes != null && this.pendingCodes.size() > 0) {
         this.importTodayData(this.pendingCodes);
         if (this.cancelled) {
            this.loading = false;
            return;
         }
      }

      this.store.huffman.messageBoard.appendLine("利用データの更新が終了しました｡", Color.yellow);
      this.loading = false;
      this.store.firstFrame = true;
   }

   /**
    * Re-fetches one stock from fromDate. trimSeries drops stored bars newer than fromDate, then
    * advance runs and the result is saved with lastDate = latestDate if it succeeded. It clears
    * cancelled and loading itself, which affects the callers that loop over it.
    */
   void refreshCode(int code, int fromDate) {
      this.cancelled = false;
      this.loading = true;
      this.latestDate = this.levels[0];
      if (this.currentSeries == null) {
         this.currentSeries = new RecordStore();
      }

      if (this.cancelled) {
         this.loading = false;
      } else {
         this.currentSeries.reset();
         this.currentSeries.code = code;
         this.currentSeries = this.trimSeries(this.currentSeries, fromDate);
         this.currentSeries = this.advance(this.currentSeries, false);
         if (this.currentSeries.succeeded) {
            this.currentSeries.lastDate = this.latestDate;
            this.currentSeries.save();
         }

         this.loading = false;
         this.store.firstFrame = true;
      }
   }

   /**
    * Builds one stock's series from an empty record starting at bitStream.chartWidth, saves it
    * whether or not advance succeeded, then runs the today import for that one code. It relies on
    * currentSeries being non-null, which the constructor guarantees.
    */
   void createCode(int code) {
      this.cancelled = false;
      this.loading = true;
      this.store.huffman.messageBoard.appendLine(new StringBuffer("銘柄コード").append(code).append("の").append(DateUtil.formatDateInt(this.store.bitStream.chartWidth)).append("以降のデータを取得し､新たに作成します｡").toString(), Color.yellow);
      this.currentSeries.reset();
      this.currentSeries.code = code;
      this.currentSeries.lastDate = this.store.bitStream.chartWidth;
      this.advance(this.currentSeries, false);
      this.currentSeries.lastDate = this.latestDate;
      this.currentSeries.save();
      this.pendingCodes.clear();
      this.pendingCodes.add(String.valueOf(code));
      this.importTodayData(this.pendingCodes);
      this.store.huffman.messageBoard.appendLine(new StringBuffer("銘柄コード").append(code).append("の").append(DateUtil.formatDateInt(this.store.bitStream.chartWidth)).append("以降のデータの作成が終了しました｡").toString(), Color.yellow);
      this.loading = false;
      this.store.firstFrame = true;
   }

   void refreshFromCode(int code) {
      this.cancelled = false;
      this.loading = true;
      this.store.huffman.messageBoard.appendLine(new StringBuffer("銘柄コード").append(code).append("の").append(DateUtil.formatDateInt(this.store.bitStream.chartWidth)).append("以降のデータを取得し､更新します｡").toString(), Color.yellow);
      // refreshCode sets loading to false on its own return, so loading is false during the
      // importTodayData call that follows.
      this.refreshCode(code, this.store.bitStream.chartWidth);
      this.pendingCodes.clear();
      this.pendingCodes.add(String.valueOf(code));
      this.importTodayData(this.pendingCodes);
      this.store.huffman.messageBoard.appendLine(new StringBuffer("銘柄コード").append(code).append("の").append(DateUtil.formatDateInt(this.store.bitStream.chartWidth)).append("以降のデータの更新が終了しました｡").toString(), Color.yellow);
      this.loading = false;
      this.store.firstFrame = true;
   }

   /**
    * Runs refreshCode for every stock from the same fromDate. Each refreshCode call clears
    * cancelled on entry, so only a cancel raised while that call is running stops the loop.
    */
   void updateDisplayed(int fromDate) {
      this.cancelled = false;
      this.loading = true;
      this.latestDate = this.levels[0];
      this.stockCount = this.store.blockCount;
      if (this.currentSeries == null) {
         this.currentSeries = new RecordStore();
      }

      this.store.huffman.messageBoard.appendLine("最新データを取得し､表示データの更新を開始いたします｡", Color.yellow);

      for(int index = 0; index < this.stockCount; ++index) {
         this.store.huffman.setProgress(0.01F + 0.99F * (float)(index + 1) / (float)this.stockCount);
         this.refreshCode(this.codes[index], fromDate);
         if (this.cancelled) {
            this.loading = false;
            this.store.huffman.messageBoard.appendLine(new StringBuffer("ダウンロード中断 codenum=").append(this.store.scaleIndex[index]).append("/").append(this.store.labels[index]).toString(), Color.pink);
            return;
         }
      }

      this.store.huffman.messageBoard.appendLine("データの更新が終了いたしました｡", Color.yellow);
      this.loading = false;
      this.store.firstFrame = true;
   }

   /**
    * Rolls a loaded series back so its newest bar is fromDate. currentIndex is the slot of the
    * series' lastDate in levels, and targetIndex is the slot of fromDate; either falls back to
    * 1499 when no date matches. The series arrays must hold 1500 entries.
    */
   private RecordStore trimSeries(RecordStore series, int fromDate) {
      this.currentSeries = series;
      this.currentSeries.load();
      int currentIndex = 1499;
      int targetIndex = 1499;

      for(int i = 0; i < 1500; ++i) {
         if (this.currentSeries.lastDate >= this.levels[i]) {
            currentIndex = i;
            break;
         }
      }

      for(int i = 0; i < 1500; ++i) {
         if (fromDate >= this.levels[i]) {
            targetIndex = i;
            break;
         }
      }

      // Acts only when fromDate is older than lastDate. Example: currentIndex 0 and targetIndex 3
      // drop the three newest bars. Slot 0 then holds what was slot 3, lastDate becomes
      // lineIndex[3], count falls by 3, and slots 1497 to 1499 are zeroed.
      if (currentIndex < targetIndex && currentIndex != -1 && targetIndex != -1) {
         for(int i = 0; i < 1500 - targetIndex + currentIndex; ++i) {
            this.currentSeries.opens[i] = this.currentSeries.opens[i + targetIndex - currentIndex];
            this.currentSeries.highs[i] = this.currentSeries.highs[i + targetIndex - currentIndex];
            this.currentSeries.lows[i] = this.currentSeries.lows[i + targetIndex - currentIndex];
            this.currentSeries.closes[i] = this.currentSeries.closes[i + targetIndex - currentIndex];
            this.currentSeries.volumes[i] = this.currentSeries.volumes[i + targetIndex - currentIndex];
         }

         this.currentSeries.lastDate = this.store.lineIndex[targetIndex];
         this.currentSeries.count -= targetIndex - currentIndex;
         // Count is clamped to 0..1500 after the subtraction.
         if (this.currentSeries.count < 0) {
            this.currentSeries.count = 0;
         } else if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
         }

         for(int i = 1500 - targetIndex + currentIndex; i < 1500; ++i) {
            this.currentSeries.opens[i] = 0.0F;
            this.currentSeries.highs[i] = 0.0F;
            this.currentSeries.lows[i] = 0.0F;
            this.currentSeries.closes[i] = 0.0F;
            this.currentSeries.volumes[i] = 0;
         }
      }

      return this.currentSeries;
   }

   /**
    * Picks a random stock that has enough history, for up to five tries. Math.random() is below 1,
    * so pick stays within 0..stockCount-1. A loaded series with more than 800 bars is returned at
    * once. Otherwise the record is reset with lastDate 0 and passed to advance(series, true) in
    * the loop's update step. The loop ends once count reaches 400 or five tries are used.
    */
   RecordStore sampleSeries() {
      this.latestDate = this.levels[0];
      this.stockCount = this.store.blockCount;
      RecordStore series = new RecordStore();

      for(int tries = 0; series.count < 400 && tries < 5; series = this.advance(series, true), ++tries) {
         int pick = (int)((double)this.stockCount * Math.random());
         series.code = this.codes[pick];
         series.load();
         if (series.count > 800) {
            break;
         }

         series.reset();
         series.code = this.codes[pick];
         series.lastDate = 0;
      }

      return series;
   }

   /**
    * Loads the stored series for code into the shared currentSeries and returns what advance gives
    * back. A caller may therefore get the shared object itself, which later calls overwrite.
    */
   RecordStore prepareSeries(int code) {
      this.currentSeries.reset();
      this.currentSeries.code = code;
      this.currentSeries.load();
      return this.advance(this.currentSeries, false);
   }

   /**
    * Zips the .rsed files of ../data into ../profile/data.zip. It first checks that the directory
    * lists at least one .rsed name; a missing directory lists as null and counts as none found.
    * The data menu button is disabled for the run and re-enabled on every path.
    */
   void backupData() {
      this.cancelled = false;
      this.loading = true;
      this.store.huffman.dataMenuButton.setEnabled(false);
      String[] names = new File(new StringBuffer("..").append(File.separator).append("data").toString()).list();
      boolean found = false;

      for(int i = 0; names != null && i < names.length; ++i) {
         if (names[i].endsWith(".rsed")) {
            found = true;
            break;
         }
      }

      if (!found) {
         JOptionPane.showMessageDialog(this.store.huffman.dataMenuWindow, "保存すべきデータがありません");
         this.loading = false;
         this.store.huffman.dataMenuButton.setEnabled(true);
      } else {
         this.store.huffman.messageBoard.appendLine("データのバックアップを開始します", Color.yellow);
         if (ProgressZipUtil.zipDirectory(new StringBuffer("..").append(File.separator).append("data").toString(), new StringBuffer("..").append(File.separator).append("profile").append(File.separator).append("data.zip").toString(), this.store.huffman, ".rsed")) {
            this.store.huffman.messageBoard.appendLine("データのバックアップが正常に終了しました", Color.yellow);
         } else {
            this.store.huffman.messageBoard.appendLine("データのバックアップが失敗しました", Color.red);
         }

         this.loading = false;
         this.store.huffman.dataMenuButton.setEnabled(true);
      }
   }

   void restoreData() {
      this.cancelled = false;
      this.loading = true;
      this.store.huffman.dataMenuButton.setEnabled(false);
      // Restore needs ../profile/data.zip to exist as a regular file; otherwise a dialog is shown
      // and nothing is changed. The paths are relative to the working directory.
      File archive = new File(new StringBuffer("..").append(File.separator).append("profile").append(File.separator).append("data.zip").toString());
      if (!archive.isFile()) {
         JOptionPane.showMessageDialog(this.store.huffman.dataMenuWindow, "復元すべきデータがありません");
         this.loading = false;
         this.store.huffman.dataMenuButton.setEnabled(true);
      } else {
         this.store.huffman.messageBoard.appendLine("バックアップデータより復元を開始します", Color.yellow);
         // firstFrame is set before unzipping, so it is raised even when the unzip fails.
         this.store.firstFrame = true;
         if (ProgressZipUtil.unzipArchive(new StringBuffer("..").append(File.separator).append("profile").append(File.separator).append("data.zip").toString(), new StringBuffer("..").append(File.separator).append("data").toString(), this.store.huffman)) {
            this.store.huffman.messageBoard.appendLine("バックアップデータから復元が正常に終了しました", Color.yellow);
         } else {
            this.store.huffman.messageBoard.appendLine("バックアップデータから復元に失敗しました", Color.red);
         }

         this.loading = false;
         this.store.huffman.dataMenuButton.setEnabled(true);
      }
   }

   RecordStore advance(RecordStore series, boolean fromOldestDate) {
      return series;
   }

   boolean importTodayData(Vector codeList) {
      return true;
   }

   /**
    * For each file in ../data whose name contains .dmf, builds the name n<number>.rsed from the
    * number NumberParser reads out of the name. If that file is already in the listing, the .dmf
    * is deleted; otherwise the .dmf is renamed to it. The listing is taken once, so a file renamed
    * earlier in the same pass is not seen by later checks.
    */
   void checkFileDamage() {
      if (this.store.huffman.messageBoard != null) {
         this.store.huffman.messageBoard.appendLine("データファイルの破損確認を行います｡", Color.green);
      }

      File[] files = new File(new StringBuffer("..").append(File.separator).append("data").toString()).listFiles();
      if (files != null) {
         for(int i = 0; i < files.length; ++i) {
            if (files[i].getName().indexOf(".dmf") != -1) {
               String repairedName = new StringBuffer("n").append(NumberParser.parseIntSafe(files[i].getName())).append(".rsed").toString();
               boolean missing = true;

               for(int j = 0; j < files.length; ++j) {
                  if (files[j].getName().equals(repairedName)) {
                     files[i].delete();
                     missing = false;
                     this.store.huffman.messageBoard.appendLine("ファイルの破損が確認されましたので､修復いたしました｡", Color.pink);
                     break;
                  }
               }

               if (missing) {
                  files[i].renameTo(new File(new StringBuffer("..").append(File.separator).append("data").append(File.separator).append(repairedName).toString()));
                  this.store.huffman.messageBoard.appendLine("ファイルの破損が確認されましたので､修復いたしました｡", Color.pink);
               }
            }
         }
      }

      this.store.huffman.messageBoard.appendLine("データファイルの破損確認が終了いたしました｡", Color.green);
   }

   static SaveRecord[] fillLatestPrices(SaveRecord[] items, FrameState frameState) {
      return items;
   }

   /**
    * Imports without merging: loadImportedTemp does not load the stored series first, so each
    * imported stock is rebuilt from the imported bars alone.
    */
   void importExternalFiles() {
      this.store.huffman.messageBoard.appendLine("外部ファイル取り込みを開始します", Color.yellow);
      this.importFiles(false, false);
      this.store.huffman.messageBoard.appendLine("外部ファイル取り込みが終了しました", Color.yellow);
   }

   /**
    * Imports with merging: each stored series is loaded first, and imported bars overwrite only
    * the slots whose dates they match.
    */
   void importExternalFilesMerge() {
      this.store.huffman.messageBoard.appendLine("外部ファイル取り込みを開始します", Color.yellow);
      this.importFiles(false, true);
      this.store.huffman.messageBoard.appendLine("外部ファイル取り込みが終了しました", Color.yellow);
   }

   /**
    * Reads external price files into per-code temp files, then merges them into the stored series.
    * The dates, limits and codes are cloned at the start so the run works on a fixed snapshot.
    * latestDate comes from store.mode here instead of levels[0]. The temp directory is wiped and
    * recreated before each run so batches from an earlier import cannot leak in.
    */
   private void importFiles(boolean flag, boolean merge) {
      this.cancelled = false;
      this.loading = true;
      UserSettings settings = (UserSettings)this.store.bitStream.clone();
      this.levels = this.store.lineIndex.clone();
      this.latestDate = this.store.mode;
      this.limits = this.store.bandLimits.clone();
      this.codes = this.store.scaleIndex.clone();
      this.stockCount = this.store.blockCount;
      this.capacity = 1500;
      Window owner;
      // Dialogs are parented to the data menu window when it exists, otherwise to the main window.
      if (this.store.huffman.dataMenuWindow != null) {
         owner = this.store.huffman.dataMenuWindow;
      } else {
         owner = this.store.huffman;
      }

      RecursiveDeleter.deleteRecursively(new StringBuffer("..").append(File.separator).append("tmp").append(File.separator).append("importfiletmp").toString());
      new File(new StringBuffer("..").append(File.separator).append("tmp").append(File.separator).append("importfiletmp").toString()).mkdirs();

      // offer a backup first; ask again while the backup fails
      for(String prefix = ""; JOptionPane.showConfirmDialog(owner, new StringBuffer(String.valueOf(prefix)).append("バックアップを作成しますか?\r\n  バックアップから戻すときは｢データ管理｣の\r\n[バックアップデータを戻す]を選択してください").toString(), "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION && !ProgressZipUtil.zipDirectory(new StringBuffer("..").append(File.separator).append("data").toString(), new StringBuffer("..").append(File.separator).append("tmp").append(File.separator).append("data.zip").toString(), this.store.huffman, ".rsed"); prefix = "失敗いたしました｡もう一度") {
      }

      // The file list comes from the settings' path list. Null means the list failed or was empty,
      // and the import stops before any series is touched.
      File[] files = listImportFiles(settings);
      if (files == null) {
         this.store.huffman.messageBoard.appendLine("ERROR!インポートファイルが見つかりません", Color.red);
         this.store.huffman.messageBoard.appendLine("外部データ取込みを終了します", Color.red);
         this.loading = false;
         return;
      }

      // Pool of reusable bars with a sort key per slot. parseLine fills bars[pending] in place, so
      // no objects are allocated per line.
      int[] sortKeys = new int[batchSize];
      PriceBar[] bars = new PriceBar[batchSize];

      for(int i = 0; i < batchSize; ++i) {
         bars[i] = new PriceBar();
      }

      String[] fields = new String[20];
      int pending = 0;
      int fileCount = files.length;
      FileReader reader = null;
      BufferedReader bufferedReader = null;

      for(int fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
         this.store.huffman.setProgress(0.01F + 0.89F * (float)(fileIndex + 1) / (float)fileCount);
         if (this.cancelled) {
            this.loading = false;
            this.store.huffman.messageBoard.appendLine(new StringBuffer("外部データインポート中断 codenum=").append(files[fileIndex].getName()).toString(), Color.pink);
            return;
         }

         boolean accept = true;
         int codeFromName = -1;
         int dateFromName = -1;
         // With no code column (maxRows == -1), the code is read from the file name. Unless
         // confirmOnExit is set, the lower-cased name must also contain fontName + code +
         // colorScheme in lower case, or the file is skipped.
         if (settings.maxRows == -1) {
            String lowerName = files[fileIndex].getName().toLowerCase();
            codeFromName = NumberParser.parseIntSafe(lowerName);
            if (!settings.confirmOnExit && lowerName.indexOf(new StringBuffer(String.valueOf(settings.fontName)).append(codeFromName).append(settings.colorScheme).toString().toLowerCase()) == -1) {
               accept = false;
            }
         } else if (settings.fontSize == -1) {
            String name = files[fileIndex].getName();
            if (name.indexOf("-") == name.lastIndexOf("-")) {
               dateFromName = NumberParser.parseIntSafe(name);
            } else {
               dateFromName = DateUtil.parseDateInt(name);
            }

            // Normalizes short year forms. Values below 101 are rejected. A value v from 500001 to
            // 999999 becomes v + 19000000, and one below 500000 becomes v + 20000000. Exactly
            // 500000, and anything of 1000000 or more, stays unchanged.
            if (dateFromName < 101) {
               accept = false;
            } else if (dateFromName > 500000 && dateFromName < 1000000) {
               dateFromName += 19000000;
            } else if (dateFromName < 500000) {
               dateFromName += 20000000;
            }

            // Files dated before the oldest slot (levels[1499]) are skipped, because they could
            // never be placed.
            if (dateFromName < this.levels[1499]) {
               accept = false;
            }
         }

         if (accept) {
            try {
               reader = new FileReader(files[fileIndex]);
               bufferedReader = new BufferedReader(reader);
               String line;

               while((line = bufferedReader.readLine()) != null) {
                  if (this.cancelled) {
                     this.loading = false;
                     this.store.huffman.messageBoard.appendLine(new StringBuffer("外部データインポート中断 codenum=").append(files[fileIndex].getName()).toString(), Color.pink);
                     return;
                  }

                  PriceBar bar = parseLine(line, settings, codeFromName, dateFromName, fields, bars[pending]);
                  // Bars older than the oldest slot are dropped. An accepted bar keeps its pool
                  // slot by advancing pending; a rejected one leaves the slot to be overwritten by
                  // the next line.
                  if (bar != null && bar.date >= this.levels[1499]) {
                     // sort key: code first, then the slot in the batch
                     sortKeys[pending] = 100000000 + bar.code * 10000 + pending;
                     // When all 400 slots are filled, the batch is flushed to the temp files after
                     // a 150 ms pause (showGrid set) or a 50 ms pause otherwise.
                     if (++pending >= batchSize) {
                        try {
                           if (this.store.bitStream.showGrid) {
                              Thread.sleep(150L);
                           } else {
                              Thread.sleep(50L);
                           }
                        } catch (Exception e) {
                        }

                        this.writeTempFiles(bars, sortKeys, batchSize);
                        pending = 0;
                     }
                  }
               }

               if (bufferedReader != null) {
                  try {
                     bufferedReader.close();
                  } catch (Exception e) {
                  }
               }

               if (reader != null) {
                  try {
                     bufferedReader.close();
                  } catch (Exception e) {
                  }
               }
            } catch (Exception e) {
               // A read error abandons only the current file. The error is logged and the loop
               // goes on with the next file, keeping the bars already pooled.
               this.store.huffman.messageBoard.appendLine(new StringBuffer("外部データインポートエラー:").append(files[fileIndex].getName()).append(" ").append(e).toString(), Color.red);
               if (bufferedReader != null) {
                  try {
                     bufferedReader.close();
                  } catch (Exception closeError) {
                  }
               }

               if (reader != null) {
                  try {
                     bufferedReader.close();
                  } catch (Exception closeError) {
                  }
               }
            }
         }
      }

      // Flushes the final partial batch before the merge pass reads the temp files.
      if (pending != 0) {
         this.writeTempFiles(bars, sortKeys, pending);
      }

      this.loadImportedTemp(merge);
      this.loading = false;
   }

   /**
    * Merges each stock's temp file (__<code>) into its series. First the stored bars are shifted
    * so that slot i lines up with levels[i]. Then each 28-byte record (int code, int date, four
    * floats, int volume) is placed in the slot whose date equals its own. Finally the array is
    * compacted so slot 0 is the newest filled bar. Codes not in the code list are never read.
    */
   private void loadImportedTemp(boolean merge) {
      FileInputStream stream = null;
      DataInputStream dataStream = null;
      this.capacity = 1500;
      PriceBar record = new PriceBar();

      for(int index = 0; index < this.stockCount; ++index) {
         this.store.huffman.setProgress(0.9F + 0.1F * ((float)(index + 1) / (float)this.stockCount));
         File tempFile = new File(new StringBuffer("..").append(File.separator).append("tmp").append(File.separator).append("importfiletmp").append(File.separator).append("__").append(this.codes[index]).toString());
         if (tempFile.isFile()) {
            this.currentSeries.reset();
            this.currentSeries.code = this.codes[index];
            if (merge) {
               this.currentSeries.load();
            }

            // When no price arrays exist yet, fresh 1500-slot arrays are allocated so imported
            // bars have somewhere to land.
            if (this.currentSeries.closes == null) {
               this.currentSeries.opens = new float[1500];
               this.currentSeries.highs = new float[1500];
               this.currentSeries.lows = new float[1500];
               this.currentSeries.closes = new float[1500];
               this.currentSeries.volumes = new int[1500];
            }

            // shift is the slot of the stored lastDate in levels, or capacity if none matches.
            // Example: a lastDate equal to levels[2] gives shift 2. The old slot 0 moves to slot
            // 2, the last two bars fall off the end, and slots 0 and 1 are zeroed.
            int shift = this.capacity;

            for(int i = 0; i < this.capacity; ++i) {
               if (this.levels[i] <= this.currentSeries.lastDate) {
                  shift = i;
                  break;
               }
            }

            for(int i = this.capacity - 1; i >= shift; --i) {
               this.currentSeries.opens[i] = this.currentSeries.opens[i - shift];
               this.currentSeries.highs[i] = this.currentSeries.highs[i - shift];
               this.currentSeries.lows[i] = this.currentSeries.lows[i - shift];
               this.currentSeries.closes[i] = this.currentSeries.closes[i - shift];
               this.currentSeries.volumes[i] = this.currentSeries.volumes[i - shift];
            }

            for(int i = 0; i < shift; ++i) {
               this.currentSeries.opens[i] = 0.0F;
               this.currentSeries.highs[i] = 0.0F;
               this.currentSeries.lows[i] = 0.0F;
               this.currentSeries.closes[i] = 0.0F;
               this.currentSeries.volumes[i] = 0;
            }

            try {
               stream = new FileInputStream(tempFile);
               dataStream = new DataInputStream(stream);

               while(dataStream.available() > 0) {
                  record.code = dataStream.readInt();
                  record.date = dataStream.readInt();
                  record.open = dataStream.readFloat();
                  record.high = dataStream.readFloat();
                  record.low = dataStream.readFloat();
                  record.close = dataStream.readFloat();
                  record.volume = dataStream.readInt();

                  // Finds the first slot at or before the record's date and writes the bar only on
                  // an exact match. A record whose date is not in levels is dropped, and so is one
                  // newer than levels[0].
                  for(int i = 0; i < this.capacity; ++i) {
                     if (record.date >= this.levels[i]) {
                        if (record.date == this.levels[i]) {
                           this.currentSeries.opens[i] = record.open;
                           this.currentSeries.highs[i] = record.high;
                           this.currentSeries.lows[i] = record.low;
                           this.currentSeries.closes[i] = record.close;
                           this.currentSeries.volumes[i] = record.volume;
                        }
                        break;
                     }
                  }
               }

               dataStream.close();
               stream.close();
            } catch (Exception e) {
               if (dataStream != null) {
                  try {
                     dataStream.close();
                  } catch (Exception closeError) {
                  }
               }

               if (stream != null) {
                  try {
                     stream.close();
                  } catch (Exception closeError) {
                  }
               }
            }

            // count is taken from the highest slot that has a nonzero close.
            for(int i = this.capacity - 1; i >= 0; --i) {
               if (this.currentSeries.closes[i] != 0.0F) {
                  this.currentSeries.count = i;
                  break;
               }
            }

            // A gap slot (close 0) inside the filled range takes the previous slot's open as all
            // four prices, and keeps its own volume.
            for(int i = 1; i < this.currentSeries.count; ++i) {
               if (this.currentSeries.closes[i] == 0.0F) {
                  this.currentSeries.opens[i] = this.currentSeries.opens[i - 1];
                  this.currentSeries.highs[i] = this.currentSeries.opens[i - 1];
                  this.currentSeries.lows[i] = this.currentSeries.opens[i - 1];
                  this.currentSeries.closes[i] = this.currentSeries.opens[i - 1];
               }
            }

            // firstFilled is the newest slot with a nonzero close, or 1499 if none. The series'
            // lastDate becomes that slot's date, and everything shifts left by firstFilled so the
            // newest bar sits at slot 0 again. Example: firstFilled 3 moves slot 3 to 0 and zeroes
            // slots 1497 to 1499.
            int firstFilled = this.capacity - 1;

            for(int i = 0; i < this.capacity; ++i) {
               if (this.currentSeries.closes[i] != 0.0F) {
                  firstFilled = i;
                  break;
               }
            }

            this.currentSeries.lastDate = this.levels[firstFilled];
            if (firstFilled != 0) {
               for(int i = 0; i < this.capacity - firstFilled; ++i) {
                  this.currentSeries.opens[i] = this.currentSeries.opens[i + firstFilled];
                  this.currentSeries.highs[i] = this.currentSeries.highs[i + firstFilled];
                  this.currentSeries.lows[i] = this.currentSeries.lows[i + firstFilled];
                  this.currentSeries.closes[i] = this.currentSeries.closes[i + firstFilled];
                  this.currentSeries.volumes[i] = this.currentSeries.volumes[i + firstFilled];
               }

               for(int i = 0; i < firstFilled; ++i) {
                  this.currentSeries.opens[this.capacity - 1 - i] = 0.0F;
                  this.currentSeries.lows[this.capacity - 1 - i] = 0.0F;
                  this.currentSeries.highs[this.capacity - 1 - i] = 0.0F;
                  this.currentSeries.closes[this.capacity - 1 - i] = 0.0F;
                  this.currentSeries.volumes[this.capacity - 1 - i] = 0;
               }
            }

            // Count is reduced by the same shift and clamped to 0..1500 before saving.
            this.currentSeries.count -= firstFilled;
            if (this.currentSeries.count < 0) {
               this.currentSeries.count = 0;
            } else if (this.currentSeries.count > 1500) {
               this.currentSeries.count = 1500;
            }

            this.currentSeries.save();
         }
      }

      System.gc();
   }

   /**
    * settings.note holds one path per line. A file path is taken as is. A directory contributes
    * its files whose lower-cased names end with the lower-cased csvExtension, including
    * subdirectories only when exportEnabled is set. Paths that are neither are skipped. Any
    * exception, or an empty result, returns null.
    */
   static File[] listImportFiles(UserSettings settings) {
      ArrayList list = new ArrayList();

      try {
         StringReader reader = new StringReader(settings.note);
         BufferedReader bufferedReader = new BufferedReader(reader);
         String line;

         while((line = bufferedReader.readLine()) != null) {
            File entry = new File(line);
            if (entry.isFile()) {
               list.add(entry);
            } else if (entry.isDirectory()) {
               if (settings.exportEnabled) {
                  list = collectFiles(list, entry, settings.csvExtension.toLowerCase());
               } else {
                  File[] children = entry.listFiles();
                  String extension = settings.csvExtension.toLowerCase();

                  for(int i = 0; i < children.length; ++i) {
                     if (children[i].getName().toLowerCase().endsWith(extension)) {
                        list.add(children[i]);
                     }
                  }
               }
            }
         }

         bufferedReader.close();
         reader.close();
      } catch (Exception e) {
         return null;
      }

      if (list.size() == 0) {
         return null;
      } else {
         File[] result = new File[list.size()];

         for(int i = 0; i < list.size(); ++i) {
            result[i] = (File)list.get(i);
         }

         list.clear();
         return result;
      }
   }

   /**
    * Depth-first walk that adds matching files to the same list it returns. The caller's list is
    * extended in place.
    */
   private static ArrayList collectFiles(ArrayList list, File directory, String extension) {
      File[] children = directory.listFiles();

      for(int i = 0; i < children.length; ++i) {
         if (children[i].isFile() && children[i].getName().toLowerCase().endsWith(extension)) {
            list.add(children[i]);
         } else if (children[i].isDirectory()) {
            list = collectFiles(list, children[i], extension);
         }
      }

      return list;
   }

   /**
    * Parses one line into the caller's bar and returns that bar, or null if a needed column is
    * missing or the prices fail the range check. The bar is written in place even when null is
    * returned. Column positions come from the settings fields: level is the filter column, maxRows
    * the code, fontSize the date; tableStyle, padding, lineWidth and gridStyle hold open, high,
    * low and close, and tickStep the volume.
    */
   private static PriceBar parseLine(String line, UserSettings settings, int defaultCode, int defaultDate, String[] fields, PriceBar bar) {
      if (line == null) {
         return null;
      } else {
         String converted;
         // The separator is chosen by settings.rowCount. When a line has both double and single
         // quotes, every separator is turned into a tab. Otherwise only separators outside quotes
         // are.
         if (line.indexOf("\"") != -1 && line.indexOf("'") != -1) {
            converted = line.replace(MarketCodeConstants.csvSeparators[settings.rowCount].charAt(0), '\t');
         } else {
            converted = StockFileLoader.replaceDelimitersOutsideQuotes(line, MarketCodeConstants.csvSeparators[settings.rowCount]);
         }

         int fieldCount = 0;
         // StringTokenizer skips empty tokens, so an empty field shifts the columns after it left.
         // Only the first 20 fields are kept. Stale entries past fieldCount are never read,
         // because every column index is checked against fieldCount first.
         StringTokenizer tokenizer = new StringTokenizer(converted, "\t");

         while(tokenizer.hasMoreTokens() && fieldCount < 20) {
            fields[fieldCount++] = tokenizer.nextToken();
         }

         // When a filter column is set, the lower-cased field must contain timeframeLabel, or the
         // line is skipped.
         if (settings.level != -1) {
            if (settings.level >= fieldCount) {
               return null;
            }

            if (fields[settings.level].toLowerCase().indexOf(settings.timeframeLabel) == -1) {
               return null;
            }
         }

         if (settings.maxRows != -1) {
            if (settings.maxRows >= fieldCount) {
               return null;
            }

            bar.code = NumberParser.parseIntSafe(fields[settings.maxRows]);
         } else {
            bar.code = defaultCode;
         }

         if (settings.fontSize != -1) {
            if (settings.fontSize >= fieldCount) {
               return null;
            }

            // A date field with more than one '/' and more than one '-' is read as a plain number;
            // any other date goes through DateUtil.parseDateInt. The short-year normalization
            // below is the same one importFiles applies to file names.
            if (fields[settings.fontSize].indexOf("/") != fields[settings.fontSize].lastIndexOf("/") && fields[settings.fontSize].indexOf("-") != fields[settings.fontSize].lastIndexOf("-")) {
               bar.date = NumberParser.parseIntSafe(fields[settings.fontSize]);
            } else {
               bar.date = DateUtil.parseDateInt(fields[settings.fontSize]);
            }

            if (bar.date < 101) {
               return null;
            }

            if (bar.date > 500000 && bar.date < 1000000) {
               bar.date += 19000000;
            } else if (bar.date < 500000) {
               bar.date += 20000000;
            }
         } else {
            bar.date = defaultDate;
         }

         if (settings.tableStyle >= fieldCount) {
            return null;
         } else {
            bar.open = NumberParser.parseFloatDigits(fields[settings.tableStyle]);
            if (settings.padding >= fieldCount) {
               return null;
            } else {
               bar.high = NumberParser.parseFloatDigits(fields[settings.padding]);
               if (settings.lineWidth >= fieldCount) {
                  return null;
               } else {
                  bar.low = NumberParser.parseFloatDigits(fields[settings.lineWidth]);
                  if (settings.gridStyle >= fieldCount) {
                     return null;
                  } else {
                     bar.close = NumberParser.parseFloatDigits(fields[settings.gridStyle]);
                     if (settings.tickStep >= fieldCount) {
                        return null;
                     } else {
                        // In compact mode the volume column is read as a decimal and multiplied by
                        // 1000, so a parsed 12.5 becomes 12500.
                        if (settings.compact) {
                           bar.volume = (int)(NumberParser.parseFloatDigits(fields[settings.tickStep]) * 1000.0F);
                        } else {
                           bar.volume = NumberParser.parseIntSafe(fields[settings.tickStep]);
                        }

                        // The two configured code numbers are stored under the fixed codes 999 and
                        // 998, so their bars land in the __999 and __998 temp files.
                        if (bar.code == settings.primaryCodeNum) {
                           bar.code = 999;
                        } else if (bar.code == settings.secondaryCodeNum) {
                           bar.code = 998;
                        }

                        // A bar is kept only if open and close both lie within [low, high].
                        if (bar.open <= bar.high && bar.open >= bar.low && bar.close <= bar.high && bar.close >= bar.low) {
                           return bar;
                        } else {
                           return null;
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Writes a batch to the per-code temp files in append mode, so successive batches accumulate.
    * Each sort key is 100000000 + code * 10000 + slot. Sorting the keys groups bars by code and
    * keeps file order within a code, and key % 10000 recovers the slot. Example: code 1301 in slot
    * 7 gives 113010007, and 113010007 % 10000 = 7. For the key to fit in an int, the code must be
    * at most 204748.
    */
   private void writeTempFiles(PriceBar[] bars, int[] sortKeys, int size) {
      Arrays.sort(sortKeys, 0, size - 1);
      int openCode = -1;
      FileOutputStream stream = null;
      DataOutputStream dataStream = null;

      for(int i = 0; i < size; ++i) {
         try {
            PriceBar bar = bars[sortKeys[i] % 10000];
            // A new stream is opened only when the code changes, so each contiguous run of one
            // code shares one open file.
            if (bar.code != openCode || dataStream == null || stream == null) {
               if (dataStream != null) {
                  try {
                     dataStream.close();
                  } catch (Exception e) {
                  }
               }

               if (stream != null) {
                  try {
                     stream.close();
                  } catch (Exception e) {
                  }
               }

               stream = new FileOutputStream(new StringBuffer("..").append(File.separator).append("tmp").append(File.separator).append("importfiletmp").append(File.separator).append("__").append(bar.code).toString(), true);
               dataStream = new DataOutputStream(stream);
               openCode = bar.code;
            }

            // The field order here must match the read order in loadImportedTemp.
            dataStream.writeInt(bar.code);
            dataStream.writeInt(bar.date);
            dataStream.writeFloat(bar.open);
            dataStream.writeFloat(bar.high);
            dataStream.writeFloat(bar.low);
            dataStream.writeFloat(bar.close);
            dataStream.writeInt(bar.volume);
         } catch (Exception e) {
            // A write failure loses only that record. The loop goes on with the next one.
            this.store.huffman.messageBoard.appendLine("一時ファイル作成エラー", Color.pink);
         }
      }

      if (dataStream != null) {
         try {
            dataStream.close();
         } catch (Exception e) {
         }
      }

      if (stream != null) {
         try {
            stream.close();
         } catch (Exception e) {
         }
      }

   }

   /**
    * Previews how the settings would parse a file. It returns the first bar parsed from one of the
    * first five lines, or null if none of them parse or the file cannot be read. It works on a
    * clone of the settings and a fresh PriceBar, so the caller's settings and the import pool are
    * untouched. Code and date fall back to the file name the same way importFiles does.
    */
   static PriceBar scanFile(UserSettings settings, File file) {
      int codeFromName = -1;
      int dateFromName = -1;
      UserSettings copy = (UserSettings)settings.clone();
      String[] fields = new String[20];
      PriceBar bar = new PriceBar();
      boolean valid = true;
      if (copy.maxRows == -1) {
         String name = file.getName();
         codeFromName = NumberParser.parseIntSafe(name);
         if (!copy.confirmOnExit && name.indexOf(new StringBuffer(String.valueOf(copy.fontName)).append(codeFromName).append(copy.colorScheme).toString()) != -1) {
            valid = false;
         }
      } else if (copy.fontSize == -1) {
         String name = file.getName();
         if (name.indexOf("-") == name.lastIndexOf("-")) {
            dateFromName = NumberParser.parseIntSafe(name);
         } else {
            dateFromName = DateUtil.parseDateInt(name);
         }

         if (dateFromName < 101) {
            valid = false;
         } else if (dateFromName > 500000 && dateFromName < 1000000) {
            dateFromName += 19000000;
         } else if (dateFromName < 500000) {
            dateFromName += 20000000;
         }
      }

      FileReader reader = null;
      BufferedReader bufferedReader = null;

      try {
         reader = new FileReader(file);
         bufferedReader = new BufferedReader(reader);
         int lineNumber = 0;
         String line;

         while((line = bufferedReader.readLine()) != null) {
            PriceBar parsed = parseLine(line, copy, codeFromName, dateFromName, fields, bar);
            // Lines from the sixth on are still read, but a bar parsed from them is never
            // returned.
            if (parsed != null && lineNumber < 5) {
               if (bufferedReader != null) {
                  try {
                     bufferedReader.close();
                  } catch (Exception e) {
                  }
               }

               if (reader != null) {
                  try {
                     bufferedReader.close();
                  } catch (Exception e) {
                  }
               }

               return parsed;
            }

            ++lineNumber;
         }

         if (bufferedReader != null) {
            try {
               bufferedReader.close();
            } catch (Exception e) {
            }
         }

         return null;
      } catch (Exception e) {
         if (bufferedReader != null) {
            try {
               bufferedReader.close();
            } catch (Exception closeError) {
            }
         }

         if (reader != null) {
            try {
               bufferedReader.close();
            } catch (Exception closeError) {
            }
         }

         return null;
      }
   }

}
