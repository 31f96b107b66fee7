import java.awt.Component;

import javax.swing.JOptionPane;

class DataUpdater2 {
  static final int MODE_FULL = 0;
  static final int MODE_SINGLE = 1;
  FrameState app;
  RuleEvaluator calculator;

  public DataUpdater2(FrameState app) {
    this.app = app;
    this.calculator = new RuleEvaluator(this.app);
  }

  SaveSlotStore computeDefault(SaveSlotStore sp1, Component aComponent) {
    return computeInternal(sp1, MODE_FULL, 0, aComponent);
  }

  SaveSlotStore computeAt(SaveSlotStore sp1, int index, Component aComponent) {
    return computeInternal(sp1, MODE_SINGLE, index, aComponent);
  }

  private synchronized SaveSlotStore computeInternal(SaveSlotStore sp1, int mode, int index, Component aComponent) {
    if (this.app.firstFrame || this.app.output == null || this.app.output.length == 0 || this.app.output[0].length < 120 + index || this.app.output.length < this.app.blockCount)
    {
      int k;
      if (this.app.stage.loading)
      {
        k = JOptionPane.showConfirmDialog(aComponent, "現在実行中のデータ更新処理を中断して､\r\nシミュレーション用データを作成いたします｡\r\n実行しても宜しいでしょうか｡", "情報", 0);

        if (k != 0) {
          return sp1;
        }
      } else {
        k = JOptionPane.showConfirmDialog(aComponent, "シミュレーション基礎データを更新いたします｡\r\n実行しても宜しいでしょうか｡", "情報", 0);

        if (k != 0) {
          return sp1;
        }
      }
      if ((index <= 80) || ((index <= 80) && (this.app.output.length < this.app.blockCount))) {
        this.app.mixed = false;
        this.app.reader.setTask(8, 0, this.app.lineIndex[index]);
        while (!this.app.mixed)
          try {
            Thread.sleep(200L);
          } catch (InterruptedException exc) {
          }
      }
      else if ((this.app.output == null) || (this.app.output[0] == null) || (this.app.output[0].length < 120 + index) || (this.app.output.length < this.app.blockCount)) {
        this.app.mixed = false;
        this.app.reader.setTask(8, index, this.app.lineIndex[index]);
        while (!this.app.mixed) {
          try {
            Thread.sleep(200L);
          }
          catch (InterruptedException exc) {
          }
        }
      }
      boolean noData = true;
      for (k = 0; k < this.app.layer; k++) {
        if (this.app.output[k][0] != 0.0F) {
          noData = false;
          break;
        }
      }
      if (noData) {
        JOptionPane.showMessageDialog(this.app.huffman, "本日データが存在しないため､計算が実行できませんでした", "警告", 0);

        return sp1;
      }
    }

    if (mode == 0)
    {
      RowFilter.buildRows(this.app, sp1);
      sp1.calculatedDate = this.app.longBlocks[0];
      return sp1;
    }
    if (mode == 1) {
      TradeSimulator.simulate(this.app, sp1, index);
      sp1.calculatedDate = this.app.longBlocks[0];
      return sp1;
    }
    return sp1;
  }
}
