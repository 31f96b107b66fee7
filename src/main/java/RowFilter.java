// スクリーニング結果の一覧作成 (javax.swing.RowFilter とは別物)
// RuleEvaluator.screenAll の該当行を {code, 銘柄名} の表にして s.resultRows に入れる
class RowFilter {
  static SaveSlotStore buildRows(FrameState app, SaveSlotStore s) {
    // hits is indexed like app.tableCodes and app.tableNames. Counting first sizes the table
    // exactly; no hits gives an empty table.
    boolean[] hits = app.screener.calculator.screenAll(s);
    int n = 0;
    for (int i = 0; i < hits.length; i++) {
      if (hits[i])
        n++;
    }
    s.resultRows = new String[n][2];
    int row = 0;
    for (int i = 0; i < hits.length; i++) {
      if (!hits[i])
        continue;
      // 行番号は DataUpdater.buildTables が作った写し counts/names の並び
      s.resultRows[row][0] = "" + app.tableCodes[i];
      s.resultRows[row][1] = app.tableNames[i];
      row++;
    }
    return s;
  }
}
