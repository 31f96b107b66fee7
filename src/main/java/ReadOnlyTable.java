import java.util.Vector;

import javax.swing.JTable;

class ReadOnlyTable extends JTable {
  public ReadOnlyTable(Vector arg1,Vector arg2) {
    super(arg1,arg2);
  }

  public ReadOnlyTable(String[][] arg1, String[] arg2) {
    super(arg1,arg2);
  }

  public boolean isCellEditable(int arg1, int arg2) {
    return false;
  }
}
