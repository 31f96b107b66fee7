/**
 * Sets a selection pair on a new OptionRow, then calls fetchLatestData on a DataUpdater built with
 * null.
 */
class Launcher2
{
  public static void main(String[] args)
  {
    OptionRow optionRow = new OptionRow();
    optionRow.setSelectionPair(true, 5, 5);
    DataUpdater updater = new DataUpdater(null);
    updater.fetchLatestData();
  }
}
