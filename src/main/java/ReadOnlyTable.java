/*
 * JTable whose cells can never be edited from the table itself, because isCellEditable returns
 * false for every row and column.
 */
import java.util.Vector;

import javax.swing.JTable;

class ReadOnlyTable extends JTable {
  public ReadOnlyTable(Vector rowData,Vector columnNames) {
    super(rowData,columnNames);
  }

  public ReadOnlyTable(String[][] rowData, String[] columnNames) {
    super(rowData,columnNames);
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }
}
