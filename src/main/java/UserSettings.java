/*
 * Holds user preferences and persists them to two identical files written field by field with
 * ObjectOutputStream primitive and UTF writes rather than writeObject. load tries four files in
 * turn: the two field-by-field files first, then two files that each hold a whole serialized
 * UserSettings, which it re-saves in the field-by-field format before returning. If all four fail,
 * it offers to reset and returns defaults. The stream carries no field names, so save and load
 * must list the fields in the same order with the same types. Both methods swallow every
 * exception, so callers never see an I/O error.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JOptionPane;

/**
 * Serializable lets the whole-object branches of load read an instance with readObject; with no
 * declared serialVersionUID, a change to the fields changes the computed one, and those files then
 * fail to read and are skipped. Cloneable lets clone succeed.
 */
class UserSettings implements Serializable, Cloneable {
  boolean useCache=false;
  int historyDays=0;
  int chartWidth=0;
  int chartHeight=0;
  boolean showGrid=false;
  boolean showLegend = true;
  boolean showVolume=true;
  /**
   * 24*60 gives a default of 1440.
   */
  int refreshMinutes=24*60;
  int decimalPlaces=2;
  int sortOrder=0;
  int sortColumn=0;
  /**
   * Every String field starts non-null, which writeUTF in save requires, so a fresh instance saves
   * without error.
   */
  String dbName="marketcodedb";
  String stockTable="stock_table";
  boolean dbSecure=false;
  String dbUser="scott";
  String dbPassword="tiger";
  boolean logQueries=false;
  String lastLoginId="";
  String lastUpdate="";
  boolean showAlerts=true;
  String nikkeiTable="nikkei_table";
  boolean showNikkei=true;
  String topixTable="topix_table";
  boolean showTopix=true;
  String dateTable="date_table";
  String indexCode="998407";
  String corpCodeColumn="corp_code_column";
  String corpNameColumn="corp_name_column";
  String openPriceColumn="open_price_column";
  String highPriceColumn="high_price_column";
  String lowPriceColumn="low_price_column";
  String closePriceColumn="close_price_column";
  String volumeColumn="volume_column";
  String dateColumn="date_column";
  String indexDateColumn="date_column";
  String primaryCode="998407";
  String secondaryCode="998405";
  boolean useProxy=false;
  String marketArea="market_area";
  String timeframe="t1";
  boolean useDefault=false;
  boolean autoConnect=true;
  String startDate="";
  String endDate="";
  String note="";
  String csvExtension=".csv";
  boolean exportEnabled=false;
  int rowCount=0;
  /**
   * Same default as primaryCode, but as an int; nothing here keeps the string and int forms in
   * step, so each is saved and loaded on its own.
   */
  int primaryCodeNum=998407;
  int secondaryCodeNum=998405;
  int maxRows=-1;
  boolean confirmOnExit=true;
  String fontName="";
  String colorScheme="";
  int fontSize=-1;
  int tableStyle=3;
  int padding=4;
  int lineWidth=5;
  int gridStyle=6;
  int tickStep=7;
  int level=0;
  String timeframeLabel="t1";
  boolean showToolbar=true;
  boolean compact=false;
  /**
   * These keep Java's zero defaults (0, 0.0f, 0.0, 0L) until load reads them; save writes them
   * like the other fields.
   */
  int zoomX,zoomY;
  int scrollX,scrollY;
  float priceScale,volumeScale;
  float marginLeft,marginTop;
  double ratioA,ratioB;
  long timestampA,timestampB;
  String labelA="";
  String labelB="";
  String labelC="";
  String labelD="";
  /**
   * Neither save nor the field-by-field reads in load touch these, so a load from the first two
   * files leaves this object's current values in place.
   */
  Object cacheEntry;
  Object cacheValue;

  /**
   * Returns this after a field-by-field read succeeds, but a different instance from the
   * whole-object files or the default path, so callers must use the returned object instead of
   * assuming this was filled in.
   */
  UserSettings load() {
    // The path is relative to the working directory; a missing file throws FileNotFoundException,
    // which the empty catch turns into a move to the backup.
    try (FileInputStream fis = new FileInputStream("..\\profile\\n2usrsetting_org")) {
      // The constructor reads and checks the stream header, so an empty file or one not written by
      // ObjectOutputStream fails before any field is read.
      ObjectInputStream ois = new ObjectInputStream(fis);
      // Each read must match save's write at the same position: save starts with a boolean and
      // then three ints, so the reads here are readBoolean and then three readInt calls; a type
      // mismatch shifts every later value or throws.
      useCache = ois.readBoolean();
      historyDays = ois.readInt();
      chartWidth = ois.readInt();
      chartHeight = ois.readInt();
      showGrid = ois.readBoolean();
      showLegend = ois.readBoolean();
      showVolume = ois.readBoolean();
      refreshMinutes = ois.readInt();
      decimalPlaces = ois.readInt();
      sortOrder = ois.readInt();
      sortColumn = ois.readInt();
      dbName = ois.readUTF();
      stockTable = ois.readUTF();
      dbSecure = ois.readBoolean();
      dbUser = ois.readUTF();
      dbPassword = ois.readUTF();
      logQueries = ois.readBoolean();
      lastLoginId = ois.readUTF();
      lastUpdate = ois.readUTF();
      showAlerts = ois.readBoolean();
      nikkeiTable = ois.readUTF();
      showNikkei = ois.readBoolean();
      topixTable = ois.readUTF();
      showTopix = ois.readBoolean();
      dateTable = ois.readUTF();
      indexCode = ois.readUTF();
      corpCodeColumn = ois.readUTF();
      corpNameColumn = ois.readUTF();
      openPriceColumn = ois.readUTF();
      highPriceColumn = ois.readUTF();
      lowPriceColumn = ois.readUTF();
      closePriceColumn = ois.readUTF();
      volumeColumn = ois.readUTF();
      dateColumn = ois.readUTF();
      indexDateColumn = ois.readUTF();
      primaryCode = ois.readUTF();
      secondaryCode = ois.readUTF();
      useProxy = ois.readBoolean();
      marketArea = ois.readUTF();
      timeframe = ois.readUTF();
      useDefault = ois.readBoolean();
      autoConnect = ois.readBoolean();
      startDate = ois.readUTF();
      endDate = ois.readUTF();
      note = ois.readUTF();
      csvExtension = ois.readUTF();
      exportEnabled = ois.readBoolean();
      rowCount = ois.readInt();
      primaryCodeNum = ois.readInt();
      secondaryCodeNum = ois.readInt();
      maxRows = ois.readInt();
      confirmOnExit = ois.readBoolean();
      fontName = ois.readUTF();
      colorScheme = ois.readUTF();
      fontSize = ois.readInt();
      tableStyle = ois.readInt();
      padding = ois.readInt();
      lineWidth = ois.readInt();
      gridStyle = ois.readInt();
      tickStep = ois.readInt();
      level = ois.readInt();
      timeframeLabel = ois.readUTF();
      showToolbar = ois.readBoolean();
      compact = ois.readBoolean();
      zoomX = ois.readInt();
      zoomY = ois.readInt();
      scrollX = ois.readInt();
      scrollY = ois.readInt();
      // readFloat, readDouble and readLong consume 4, 8 and 8 bytes, matching writeFloat,
      // writeDouble and writeLong in save.
      priceScale = ois.readFloat();
      volumeScale = ois.readFloat();
      marginLeft = ois.readFloat();
      marginTop = ois.readFloat();
      ratioA = ois.readDouble();
      ratioB = ois.readDouble();
      timestampA = ois.readLong();
      timestampB = ois.readLong();
      labelA = ois.readUTF();
      labelB = ois.readUTF();
      labelC = ois.readUTF();
      // Last value read; nothing checks for trailing bytes, so any extra data in the file is
      // ignored.
      labelD = ois.readUTF();

      // Closing ois also closes fis, and the try-with-resources closes fis again; a second close
      // on a closed stream has no effect.
      ois.close();
      fis.close();

      // Reaching here means every field listed came from this one file.
      return this;
    } catch (Exception ex) {
    }
    // Reached when the primary file is missing or a read failed; on a failure partway through, the
    // fields assigned so far keep the primary file's values until this read overwrites them from
    // the start.
    try (FileInputStream fis = new FileInputStream("..\\profile\\n2usrsetting_bkup")) {
      ObjectInputStream ois = new ObjectInputStream(fis);
      useCache = ois.readBoolean();
      historyDays = ois.readInt();
      chartWidth = ois.readInt();
      chartHeight = ois.readInt();
      showGrid = ois.readBoolean();
      showLegend = ois.readBoolean();
      showVolume = ois.readBoolean();
      refreshMinutes = ois.readInt();
      decimalPlaces = ois.readInt();
      sortOrder = ois.readInt();
      sortColumn = ois.readInt();
      dbName = ois.readUTF();
      stockTable = ois.readUTF();
      dbSecure = ois.readBoolean();
      dbUser = ois.readUTF();
      dbPassword = ois.readUTF();
      logQueries = ois.readBoolean();
      lastLoginId = ois.readUTF();
      lastUpdate = ois.readUTF();
      showAlerts = ois.readBoolean();
      nikkeiTable = ois.readUTF();
      showNikkei = ois.readBoolean();
      topixTable = ois.readUTF();
      showTopix = ois.readBoolean();
      dateTable = ois.readUTF();
      indexCode = ois.readUTF();
      corpCodeColumn = ois.readUTF();
      corpNameColumn = ois.readUTF();
      openPriceColumn = ois.readUTF();
      highPriceColumn = ois.readUTF();
      lowPriceColumn = ois.readUTF();
      closePriceColumn = ois.readUTF();
      volumeColumn = ois.readUTF();
      dateColumn = ois.readUTF();
      indexDateColumn = ois.readUTF();
      primaryCode = ois.readUTF();
      secondaryCode = ois.readUTF();
      useProxy = ois.readBoolean();
      marketArea = ois.readUTF();
      timeframe = ois.readUTF();
      useDefault = ois.readBoolean();
      autoConnect = ois.readBoolean();
      startDate = ois.readUTF();
      endDate = ois.readUTF();
      note = ois.readUTF();
      csvExtension = ois.readUTF();
      exportEnabled = ois.readBoolean();
      rowCount = ois.readInt();
      primaryCodeNum = ois.readInt();
      secondaryCodeNum = ois.readInt();
      maxRows = ois.readInt();
      confirmOnExit = ois.readBoolean();
      fontName = ois.readUTF();
      colorScheme = ois.readUTF();
      fontSize = ois.readInt();
      tableStyle = ois.readInt();
      padding = ois.readInt();
      lineWidth = ois.readInt();
      gridStyle = ois.readInt();
      tickStep = ois.readInt();
      level = ois.readInt();
      timeframeLabel = ois.readUTF();
      showToolbar = ois.readBoolean();
      compact = ois.readBoolean();
      zoomX = ois.readInt();
      zoomY = ois.readInt();
      scrollX = ois.readInt();
      scrollY = ois.readInt();
      priceScale = ois.readFloat();
      volumeScale = ois.readFloat();
      marginLeft = ois.readFloat();
      marginTop = ois.readFloat();
      ratioA = ois.readDouble();
      ratioB = ois.readDouble();
      timestampA = ois.readLong();
      timestampB = ois.readLong();
      labelA = ois.readUTF();
      labelB = ois.readUTF();
      labelC = ois.readUTF();
      labelD = ois.readUTF();

      ois.close();
      fis.close();

      return this;
    } catch (Exception ex) {
    }

    // Next fallback: a file holding one whole serialized UserSettings. readObject builds a
    // separate instance and changes nothing in this one.
    try (FileInputStream fis = new FileInputStream("..\\profile\\usersetting_org")) {
      ObjectInputStream ois = new ObjectInputStream(fis);
      // A file holding any other type throws ClassCastException here, which moves load on to the
      // backup.
      UserSettings usrset =(UserSettings)ois.readObject();
      ois.close();
      fis.close();
      // Rewrites the recovered settings into both field-by-field files, so a later load can
      // succeed at the first branch.
      usrset.save();
      return usrset;
    } catch (Exception ex) {
    }
    // Same as the previous branch, using the backup copy of the whole-object file.
    try (FileInputStream fis = new FileInputStream("..\\profile\\usersetting_bkup")) {
      ObjectInputStream ois =
          new ObjectInputStream(fis);
      UserSettings usrset = (UserSettings) ois.readObject();
      ois.close();
      fis.close();
      usrset.save();
      return usrset;
    } catch (Exception ex) {
    }
    // Shown only after all four files failed; the Japanese message asks whether to reset the
    // settings, and choosing Yes writes fresh defaults to disk.
    if (JOptionPane.showConfirmDialog(
        null,
        "初回起動時か、設定ファイルが破損している為､\r\n設定を初期化いたしします｡\r\n宜しいですか？",
        "情報", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { // Yesが選択(押下)された時
      // Saves one new default instance; the instance returned below is another new one with the
      // same defaults.
      new UserSettings().save();
    }
    // Returned after Yes or No; after No nothing is written, so if no settings file exists the
    // next load shows the dialog again.
    return new UserSettings();
  }

  /**
   * Writes the same field sequence to the primary file and then to the backup; any exception ends
   * the method silently, so a failure on the primary file leaves the backup unchanged for that
   * call.
   */
  void save() {
    try {
      // Opening truncates the existing primary file; if a write below fails, that file is left
      // incomplete while the backup still holds the previous save, which load then falls back to.
      FileOutputStream fos = new FileOutputStream(
          "..\\profile\\n2usrsetting_org"); // data from here
      // The constructor writes the stream header that ObjectInputStream checks in load; the
      // primitives that follow go out as block data that readBoolean, readInt and readUTF read
      // back.
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      // Order and types here define the file format: adding a field means adding it at the same
      // position in both write sequences here and in both read sequences of load.
      oos.writeBoolean(useCache);
      oos.writeInt(historyDays);
      oos.writeInt(chartWidth);
      oos.writeInt(chartHeight);
      oos.writeBoolean(showGrid);
      oos.writeBoolean(showLegend);
      oos.writeBoolean(showVolume);
      oos.writeInt(refreshMinutes);
      oos.writeInt(decimalPlaces);
      oos.writeInt(sortOrder);
      oos.writeInt(sortColumn);
      // writeUTF throws on a null string or one whose modified UTF-8 form exceeds 65535 bytes, and
      // the exception abandons the rest of save.
      oos.writeUTF(dbName);
      oos.writeUTF(stockTable);
      oos.writeBoolean(dbSecure);
      oos.writeUTF(dbUser);
      oos.writeUTF(dbPassword);
      oos.writeBoolean(logQueries);
      oos.writeUTF(lastLoginId);
      oos.writeUTF(lastUpdate);
      oos.writeBoolean(showAlerts);
      oos.writeUTF(nikkeiTable);
      oos.writeBoolean(showNikkei);
      oos.writeUTF(topixTable);
      oos.writeBoolean(showTopix);
      oos.writeUTF(dateTable);
      oos.writeUTF(indexCode);
      oos.writeUTF(corpCodeColumn);
      oos.writeUTF(corpNameColumn);
      oos.writeUTF(openPriceColumn);
      oos.writeUTF(highPriceColumn);
      oos.writeUTF(lowPriceColumn);
      oos.writeUTF(closePriceColumn);
      oos.writeUTF(volumeColumn);
      oos.writeUTF(dateColumn);
      oos.writeUTF(indexDateColumn);
      oos.writeUTF(primaryCode);
      oos.writeUTF(secondaryCode);
      oos.writeBoolean(useProxy);
      oos.writeUTF(marketArea);
      oos.writeUTF(timeframe);
      oos.writeBoolean(useDefault);
      oos.writeBoolean(autoConnect);
      oos.writeUTF(startDate);
      oos.writeUTF(endDate);
      oos.writeUTF(note);
      oos.writeUTF(csvExtension);
      oos.writeBoolean(exportEnabled);
      oos.writeInt(rowCount);
      oos.writeInt(primaryCodeNum);
      oos.writeInt(secondaryCodeNum);
      oos.writeInt(maxRows);
      oos.writeBoolean(confirmOnExit);
      oos.writeUTF(fontName);
      oos.writeUTF(colorScheme);
      oos.writeInt(fontSize);
      oos.writeInt(tableStyle);
      oos.writeInt(padding);
      oos.writeInt(lineWidth);
      oos.writeInt(gridStyle);
      oos.writeInt(tickStep);
      oos.writeInt(level);
      oos.writeUTF(timeframeLabel);
      oos.writeBoolean(showToolbar);
      oos.writeBoolean(compact);
      oos.writeInt(zoomX);
      oos.writeInt(zoomY);
      oos.writeInt(scrollX);
      oos.writeInt(scrollY);
      oos.writeFloat(priceScale);
      oos.writeFloat(volumeScale);
      oos.writeFloat(marginLeft);
      oos.writeFloat(marginTop);
      oos.writeDouble(ratioA);
      oos.writeDouble(ratioB);
      oos.writeLong(timestampA);
      oos.writeLong(timestampB);
      oos.writeUTF(labelA);
      oos.writeUTF(labelB);
      oos.writeUTF(labelC);
      oos.writeUTF(labelD);

      // Closing oos flushes its buffered data and closes fos, so the following fos.close has no
      // effect.
      oos.close();
      fos.close(); // data to here

      // The backup is written only after the primary closed without error, so a failure here still
      // leaves a complete primary file.
      fos = new FileOutputStream("..\\profile\\n2usrsetting_bkup"); // data from here
      oos = new ObjectOutputStream(fos);
      oos.writeBoolean(useCache);
      oos.writeInt(historyDays);
      oos.writeInt(chartWidth);
      oos.writeInt(chartHeight);
      oos.writeBoolean(showGrid);
      oos.writeBoolean(showLegend);
      oos.writeBoolean(showVolume);
      oos.writeInt(refreshMinutes);
      oos.writeInt(decimalPlaces);
      oos.writeInt(sortOrder);
      oos.writeInt(sortColumn);
      oos.writeUTF(dbName);
      oos.writeUTF(stockTable);
      oos.writeBoolean(dbSecure);
      oos.writeUTF(dbUser);
      oos.writeUTF(dbPassword);
      oos.writeBoolean(logQueries);
      oos.writeUTF(lastLoginId);
      oos.writeUTF(lastUpdate);
      oos.writeBoolean(showAlerts);
      oos.writeUTF(nikkeiTable);
      oos.writeBoolean(showNikkei);
      oos.writeUTF(topixTable);
      oos.writeBoolean(showTopix);
      oos.writeUTF(dateTable);
      oos.writeUTF(indexCode);
      oos.writeUTF(corpCodeColumn);
      oos.writeUTF(corpNameColumn);
      oos.writeUTF(openPriceColumn);
      oos.writeUTF(highPriceColumn);
      oos.writeUTF(lowPriceColumn);
      oos.writeUTF(closePriceColumn);
      oos.writeUTF(volumeColumn);
      oos.writeUTF(dateColumn);
      oos.writeUTF(indexDateColumn);
      oos.writeUTF(primaryCode);
      oos.writeUTF(secondaryCode);
      oos.writeBoolean(useProxy);
      oos.writeUTF(marketArea);
      oos.writeUTF(timeframe);
      oos.writeBoolean(useDefault);
      oos.writeBoolean(autoConnect);
      oos.writeUTF(startDate);
      oos.writeUTF(endDate);
      oos.writeUTF(note);
      oos.writeUTF(csvExtension);
      oos.writeBoolean(exportEnabled);
      oos.writeInt(rowCount);
      oos.writeInt(primaryCodeNum);
      oos.writeInt(secondaryCodeNum);
      oos.writeInt(maxRows);
      oos.writeBoolean(confirmOnExit);
      oos.writeUTF(fontName);
      oos.writeUTF(colorScheme);
      oos.writeInt(fontSize);
      oos.writeInt(tableStyle);
      oos.writeInt(padding);
      oos.writeInt(lineWidth);
      oos.writeInt(gridStyle);
      oos.writeInt(tickStep);
      oos.writeInt(level);
      oos.writeUTF(timeframeLabel);
      oos.writeBoolean(showToolbar);
      oos.writeBoolean(compact);
      oos.writeInt(zoomX);
      oos.writeInt(zoomY);
      oos.writeInt(scrollX);
      oos.writeInt(scrollY);
      oos.writeFloat(priceScale);
      oos.writeFloat(volumeScale);
      oos.writeFloat(marginLeft);
      oos.writeFloat(marginTop);
      oos.writeDouble(ratioA);
      oos.writeDouble(ratioB);
      oos.writeLong(timestampA);
      oos.writeLong(timestampB);
      oos.writeUTF(labelA);
      oos.writeUTF(labelB);
      oos.writeUTF(labelC);
      oos.writeUTF(labelD);

      oos.close();
      fos.close(); // data to here
    } catch (Exception ex) {
    }
  }

  /**
   * Object.clone makes a shallow copy: primitive and String fields are copied, while cacheEntry
   * and cacheValue refer to the same objects as the original. Since the class implements
   * Cloneable, the catch does not run and null is not returned.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      return null;
    }
  }

}
