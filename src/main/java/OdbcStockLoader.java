/*
 * Loads daily open, high, low, close and volume series from an ODBC data source through JDBC into
 * RecordStore arrays of 1500 slots that line up with the shared levels date array, which the code
 * walks newest first from slot 0. advance brings one series up to date: it shifts stored values
 * older by the number of new dates, queries rows since lastDate in descending date order, matches
 * them against levels, fills gaps, and starts over when a stored close disagrees with the
 * database. importTodayData fetches one latestDate row per code in batches of 50 and merges each
 * into its loaded series, calling advance first when the series is missing or more than a day
 * behind, then saves it; codes 999 and 998 get their own queries afterwards. fillLatestPrices is a
 * static variant that copies the newest rows into SaveRecord fields. Each of the three data
 * methods opens its own connection and closes result sets, statements and the connection, ignoring
 * errors from closing.
 */
import java.awt.Color;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Extends DataUpdater and uses its store, levels, latestDate, currentSeries and cancelled members.
 * Every query is assembled from the column names, table names and flags held in store.bitStream,
 * so the SQL text follows whatever that configuration contains.
 */
class OdbcStockLoader extends DataUpdater {
  /**
   * JDBC URL made of jdbc:odbc: followed by bitStream.dbName. It stays empty only if building it
   * throws. advance and importTodayData pass it to DriverManager, adding the user and password
   * when dbSecure is set.
   */
  String connectionUrl;

  /**
   * Builds the URL first and then loads the JDBC-ODBC bridge driver class. A failure in either
   * step is swallowed, so a missing driver surfaces later as a connection error inside advance or
   * importTodayData rather than here.
   */
  public OdbcStockLoader(FrameState frameState) {
    super(frameState);
    this.connectionUrl = "";

    try {
      this.connectionUrl = new StringBuffer().append("jdbc:odbc:").append(this.store.bitStream.dbName).toString();
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    } catch (Exception e) {
    }

  }

  /**
   * Brings series up to the newest date in levels and returns the same object, whether directly or
   * through the recursive reload. succeeded is set true once connected and false when an exception
   * reaches the outer catch, in which case the arrays may be partly shifted. fromOldestDate
   * matters only when lastDate is 0: true starts the load at levels[1499], false at
   * bitStream.chartWidth.
   */
  RecordStore advance(RecordStore series, boolean fromOldestDate) {
    Statement statement = null;
    ResultSet resultSet = null;
    Connection connection = null;
    int filled = 0;

    try {
      // dbSecure chooses between the credentialed and the plain DriverManager call. A fresh
      // connection is opened on each call and closed at the end, or before the recursive reload.
      if (this.store.bitStream.dbSecure) {
        connection = DriverManager.getConnection(this.connectionUrl, this.store.bitStream.dbUser, this.store.bitStream.dbPassword);
      } else {
        connection = DriverManager.getConnection(this.connectionUrl);
      }

      int newDays = 0;
      series.succeeded = true;
      // Any missing array, or a lastDate of 0, means there is no usable history. All five arrays
      // are then replaced by zeroed 1500-slot arrays, discarding any that existed.
      if (series.opens == null || series.highs == null || series.lows == null || series.closes == null || series.volumes == null || series.lastDate == 0) {
        series.opens = new float[1500];
        series.highs = new float[1500];
        series.lows = new float[1500];
        series.closes = new float[1500];
        series.volumes = new int[1500];
      }

      // freshStart records that lastDate was chosen here rather than taken from storage, so count
      // is later rebuilt from the number of dates walked instead of being adjusted.
      int freshStart = 0;
      if (series.lastDate == 0) {
        if (fromOldestDate) {
          series.lastDate = this.levels[1499];
          freshStart = 1;
        } else {
          series.lastDate = this.store.bitStream.chartWidth;
          freshStart = 1;
        }
      }

      // count the dates that are not older than the stored lastDate
      for(; newDays < 1500 && this.levels[newDays] >= series.lastDate; ++newDays) {
      }

      // Moves stored data toward older slots by newDays - 1, so old slot 0 lands at slot newDays -
      // 1, the oldest levels entry on or after lastDate. Example: with newDays 3, old slot 0 moves
      // to 2 and old slot 1 to 3, and values pushed past slot 1499 are dropped. Copying from the
      // top down reads each source slot before it is overwritten.
      for(int i = 1499; i >= newDays - 1; --i) {
        series.opens[i] = series.opens[i - newDays + 1];
        series.highs[i] = series.highs[i - newDays + 1];
        series.lows[i] = series.lows[i - newDays + 1];
        series.closes[i] = series.closes[i - newDays + 1];
        series.volumes[i] = series.volumes[i - newDays + 1];
      }

      // Clears the newDays - 1 slots freed by the shift (slots 0 and 1 in the example), so they
      // read as empty until rows are matched into them.
      for(int i = 0; i < newDays - 1; ++i) {
        series.opens[i] = 0.0F;
        series.highs[i] = 0.0F;
        series.lows[i] = 0.0F;
        series.closes[i] = 0.0F;
        series.volumes[i] = 0;
      }

      // count grows by the same shift and is clamped to 0..1500. With freshStart it is overwritten
      // again after the fetch.
      series.count += newDays - 1;
      if (series.count > 1500) {
        series.count = 1500;
      } else if (series.count < 0) {
        series.count = 0;
      }

      // filled and dateIndex both start at 0 and are always incremented together below, so they
      // stay equal. attempts caps how many times the query is re-run while dates remain unmatched.
      filled = 0;
      int dateIndex = 0;
      int attempts = 0;
      int withVolume;
      String query;
      // Codes 999 and 998 select no volume column. withVolume 0 makes the row loop store a volume
      // of 0 for them.
      if (series.code == 999) {
        withVolume = 0;
        String selectPart = new StringBuffer().append("SELECT ").append(this.store.bitStream.dateColumn).append(",").append(this.store.bitStream.openPriceColumn).append(",").append(this.store.bitStream.highPriceColumn).append(",").append(this.store.bitStream.lowPriceColumn).append(",").append(this.store.bitStream.closePriceColumn).toString();
        String fromPart;
        // With showNikkei set the rows come from stockTable, otherwise from nikkeiTable. The same
        // flag also forces the code filter below, even when primaryCode is empty.
        if (this.store.bitStream.showNikkei) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.stockTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.nikkeiTable).toString();
        }

        // lastDate is formatted by DateUtil.formatDateInt, its slashes are turned into hyphens,
        // and the result is wrapped in # delimiters. Because the comparison is >=, the row for
        // lastDate itself is fetched again.
        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(this.store.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(series.lastDate).replace('/', '-')).append("#").toString();
        if (this.store.bitStream.showNikkei || this.store.bitStream.primaryCode.length() != 0) {
          // logQueries picks the form of the code filter: a bare, unquoted value, or a quoted
          // value built from lastLoginId, the code and lastUpdate joined without separators. The
          // same two forms recur in every query in this class.
          if (this.store.bitStream.logQueries) {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("=").append(this.store.bitStream.primaryCode).toString();
          } else {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("='").append(this.store.bitStream.lastLoginId).append(this.store.bitStream.primaryCode).append(this.store.bitStream.lastUpdate).append("'").toString();
          }
        }

        // Descending date order lets the row loop walk levels from slot 0 forward in a single
        // pass.
        query = new StringBuffer().append(wherePart).append(" ORDER BY ").append(this.store.bitStream.dateColumn).append(" DESC").toString();
      } else if (series.code == 998) {
        withVolume = 0;
        String selectPart = new StringBuffer().append("SELECT ").append(this.store.bitStream.dateColumn).append(",").append(this.store.bitStream.openPriceColumn).append(",").append(this.store.bitStream.highPriceColumn).append(",").append(this.store.bitStream.lowPriceColumn).append(",").append(this.store.bitStream.closePriceColumn).toString();
        String fromPart;
        // Mirrors the 999 branch, using showTopix, topixTable and secondaryCode.
        if (this.store.bitStream.showTopix) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.stockTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.topixTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(this.store.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(series.lastDate).replace('/', '-')).append("#").toString();
        if (this.store.bitStream.showTopix || this.store.bitStream.secondaryCode.length() != 0) {
          if (this.store.bitStream.logQueries) {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("=").append(this.store.bitStream.secondaryCode).toString();
          } else {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("='").append(this.store.bitStream.lastLoginId).append(this.store.bitStream.secondaryCode).append(this.store.bitStream.lastUpdate).append("'").toString();
          }
        }

        query = new StringBuffer().append(wherePart).append(" ORDER BY ").append(this.store.bitStream.dateColumn).append(" DESC").toString();
      } else {
        // Ordinary codes read volume as the sixth column and are filtered by series.code.
        withVolume = 1;
        String selectPart = new StringBuffer().append("SELECT ").append(this.store.bitStream.dateColumn).append(",").append(this.store.bitStream.openPriceColumn).append(",").append(this.store.bitStream.highPriceColumn).append(",").append(this.store.bitStream.lowPriceColumn).append(",").append(this.store.bitStream.closePriceColumn).append(",").append(this.store.bitStream.volumeColumn).append(" FROM ").append(this.store.bitStream.stockTable).append(" WHERE ").append(this.store.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(series.lastDate).replace('/', '-')).append("#").toString();
        // useDefault adds a filter requiring the marketArea column to equal timeframe, quoted.
        if (this.store.bitStream.useDefault) {
          selectPart = new StringBuffer().append(selectPart).append(" AND ").append(this.store.bitStream.marketArea).append("='").append(this.store.bitStream.timeframe).append("'").toString();
        }

        String wherePart;
        if (this.store.bitStream.logQueries) {
          wherePart = new StringBuffer().append(selectPart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("=").append(series.code).toString();
        } else {
          wherePart = new StringBuffer().append(selectPart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("='").append(this.store.bitStream.lastLoginId).append(series.code).append(this.store.bitStream.lastUpdate).append("'").toString();
        }

        query = new StringBuffer().append(wherePart).append(" ORDER BY ").append(this.store.bitStream.dateColumn).append(" DESC").toString();
      }

      // Runs the query up to five times while dateIndex has not reached newDays. filled and
      // dateIndex are not reset, so a later pass only fills dates still left, and rows newer than
      // levels[dateIndex] match nothing.
      while(attempts < 5 && dateIndex < newDays) {
        // With showGrid set, each attempt pauses for 2 ms.
        if (this.store.bitStream.showGrid) {
          try {
            Thread.sleep(2L);
          } catch (Exception e) {
          }
        }

        ++attempts;
        // fillValue restarts at 0 on every pass, so gap slots before the first matched row of a
        // pass receive 0.
        float fillValue = 0.0F;
        // Closes the previous pass's result set and statement before querying again; the first
        // pass has none.
        if (resultSet != null) {
          resultSet.close();
          statement.close();
        }

        statement = connection.createStatement();
        resultSet = statement.executeQuery(query);

        while(resultSet.next()) {
          // The row date is converted through its string form into the same int date format that
          // levels and lastDate use.
          int rowDate = DateUtil.parseDateInt(resultSet.getDate(1).toString());
          float open = resultSet.getFloat(2);
          float high = resultSet.getFloat(3);
          float low = resultSet.getFloat(4);
          float close = resultSet.getFloat(5);
          int volume;
          if (withVolume != 0) {
            volume = resultSet.getInt(6);
          } else {
            volume = 0;
          }

          // dates without a row are filled with the last known price
          while(dateIndex < newDays && this.levels[dateIndex] > rowDate) {
            // While nothing has been placed yet (filled 0), a leading gap slot is written only
            // when sink.sinkMode equals sinkDefault; otherwise that slot keeps its shifted or
            // cleared value. fillValue is the open of the previously matched, newer row.
            if (filled != 0 || this.store.sink.sinkMode == this.store.sink.sinkDefault) {
              series.opens[filled] = fillValue;
              series.highs[filled] = fillValue;
              series.lows[filled] = fillValue;
              series.closes[filled] = fillValue;
              series.volumes[filled] = 0;
            }

            ++filled;
            ++dateIndex;
          }

          // A row whose date equals the current levels entry fills that slot. Rows whose date is
          // not in levels are skipped, because the loop above has already moved past the newer
          // dates.
          if (dateIndex < newDays && this.levels[dateIndex] == rowDate) {
            // stored close differs from the database: reload the whole series
            if (series.closes[dateIndex] != 0.0F && Math.abs(series.closes[dateIndex] - close) > 0.01F) {
              if (resultSet != null) {
                try {
                  resultSet.close();
                } catch (Exception e) {
                }
              }

              if (statement != null) {
                try {
                  statement.close();
                } catch (Exception e) {
                }
              }

              if (connection != null) {
                try {
                  connection.close();
                } catch (Exception e) {
                }
              }

              // Reached when a nonzero stored close is more than 0.01 away from the database
              // close. Slots below newDays - 1 were just cleared, so only slot newDays - 1 can
              // trigger this. After closing everything, the series is reset keeping only its code,
              // lastDate becomes chartWidth, and advance runs again without fromOldestDate.
              int savedCode = series.code;
              series.reset();
              series.code = savedCode;
              series.lastDate = this.store.bitStream.chartWidth;
              return this.advance(series, false);
            }

            // A row with a zero close is counted but not stored, so its slot keeps its prior
            // value. Otherwise the row's open becomes fillValue for the older gap dates that
            // follow.
            if (close != 0.0F) {
              series.opens[filled] = open;
              series.highs[filled] = high;
              series.lows[filled] = low;
              series.closes[filled] = close;
              series.volumes[filled] = volume;
              fillValue = open;
            }

            ++filled;
            ++dateIndex;
          }
        }
      }

      // On a fresh start count becomes the number of levels slots walked, capped at 1500.
      if (freshStart != 0) {
        series.count = dateIndex;
        if (series.count > 1500) {
          series.count = 1500;
        }
      }

      // Extends the oldest matched open over the following zero-open slots up to count, with zero
      // volume. Example: with filled 10, count 14, opens[10..11] 0 and opens[12] nonzero, slots 10
      // and 11 get opens[9] and the loop stops at 12.
      if (filled > 0 && filled < series.count) {
        float lastOpen = series.opens[filled - 1];

        while(filled < series.count && series.opens[filled] == 0.0F) {
          series.opens[filled] = lastOpen;
          series.highs[filled] = lastOpen;
          series.lows[filled] = lastOpen;
          series.closes[filled] = lastOpen;
          series.volumes[filled] = 0;
          ++filled;
        }
      }
    } catch (Exception e) {
      // Any exception, including a failed connection, marks the series as failed and posts a red
      // message with the code and the exception. The cleanup below still runs.
      series.succeeded = false;
      this.store.huffman.messageBoard.appendLine(new StringBuffer().append("データベース接続エラー ").append(series.code).append(" ").append(e).toString(), Color.red);
    }

    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (Exception e) {
      }
    }

    if (statement != null) {
      try {
        statement.close();
      } catch (Exception e) {
      }
    }

    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
      }
    }

    // showGrid adds a pause that scales with the slots filled: 2 ms plus 1 ms per 30 slots, so
    // filled 90 waits 5 ms.
    if (this.store.bitStream.showGrid) {
      try {
        Thread.sleep((long)(2 + filled / 30));
      } catch (Exception e) {
      }
    }

    return series;
  }

  /**
   * Merges the latestDate row of each code in codes into that code's saved series. The vector is
   * consumed, because codes are removed from its head as they are batched. Returns true on every
   * path, including cancellation and errors, which are reported only through the message board.
   * cancelled is checked for each row and after each phase.
   */
  boolean importTodayData(Vector codes) {
    Connection connection = null;
    int wantsPrimaryCode = 0;
    int wantsSecondaryCode = 0;

    try {
      // A null or empty vector returns before any connection is opened.
      if (codes == null || codes.size() == 0) {
        return true;
      }

      if (this.store.bitStream.dbSecure) {
        connection = DriverManager.getConnection(this.connectionUrl, this.store.bitStream.dbUser, this.store.bitStream.dbPassword);
      } else {
        connection = DriverManager.getConnection(this.connectionUrl);
      }

      // total is taken before any codes are removed, so progress is processed / total. processed
      // counts result rows rather than codes, so it can end above or below total.
      int total = codes.size();
      int processed = 0;
      this.currentSeries.reset();

      // Takes up to 50 codes per batch, so 120 codes give batches of 50, 50 and 20.
      while(codes.size() > 0) {
        if (this.store.bitStream.showGrid) {
          try {
            Thread.sleep(150L);
          } catch (Exception e) {
          }
        }

        int batchSize = 50;
        if (codes.size() < 50) {
          batchSize = codes.size();
        }

        String query = new StringBuffer().append("SELECT ").append(this.store.bitStream.corpCodeColumn).append(",").append(this.store.bitStream.openPriceColumn).append(",").append(this.store.bitStream.highPriceColumn).append(",").append(this.store.bitStream.lowPriceColumn).append(",").append(this.store.bitStream.closePriceColumn).append(",").append(this.store.bitStream.volumeColumn).append(" FROM ").append(this.store.bitStream.stockTable).append(" WHERE ").append(this.store.bitStream.dateColumn).append("=#").append(DateUtil.formatDateInt(this.latestDate).replace('/', '-')).append("#").toString();
        if (this.store.bitStream.useDefault) {
          query = new StringBuffer().append(query).append(" AND ").append(this.store.bitStream.marketArea).append("='").append(this.store.bitStream.timeframe).append("'").toString();
        }

        // separator starts as " AND (" and becomes " OR " after the first term. noTerms stays 1
        // while the batch has added no ordinary code.
        String separator = " AND (";
        int noTerms = 1;
        Vector codeParameters = new Vector();

        for(int i = 0; i < batchSize; ++i) {
          // Always reads the head of the vector, which is removed at the end of each iteration.
          String code = (String)codes.get(0);
          // codes 999 and 998 are looked up separately
          if (NumberParser.parseIntSafe(code) == 999) {
            wantsPrimaryCode = 1;
          } else if (NumberParser.parseIntSafe(code) == 998) {
            wantsSecondaryCode = 1;
          } else if (this.store.bitStream.logQueries) {
            query = new StringBuffer().append(query).append(separator).append(this.store.bitStream.corpCodeColumn).append("=").append(NumberParser.parseIntSafe(code)).toString();
            if (noTerms != 0) {
              separator = " OR ";
              noTerms = 0;
            }
          } else {
            query = new StringBuffer().append(query).append(separator).append(this.store.bitStream.corpCodeColumn).append("=?").toString();
            // codeParameters holds the bind values in placeholder order, so setString index i + 1
            // matches the ith placeholder.
            codeParameters.add(new StringBuffer().append(this.store.bitStream.lastLoginId).append(code).append(this.store.bitStream.lastUpdate).toString());
            if (noTerms != 0) {
              separator = " OR ";
              noTerms = 0;
            }
          }

          codes.remove(0);
        }

        String batchQuery = new StringBuffer().append(query).append(")").toString();
        // A batch that added no ordinary code, for instance one made only of 999 and 998, ends the
        // batching loop. Codes not yet taken stay in the vector, and the special codes are handled
        // below.
        if (noTerms != 0) {
          break;
        }

        PreparedStatement statement = connection.prepareStatement(batchQuery);
        for(int i = 0; i < codeParameters.size(); ++i) {
          statement.setString(i + 1, (String)codeParameters.get(i));
        }

        ResultSet resultSet = statement.executeQuery();
        if (this.store.bitStream.showGrid) {
          try {
            Thread.sleep(30L);
          } catch (Exception e) {
          }
        }

        while(resultSet.next()) {
          // A cancellation seen between rows closes everything and returns true at once, leaving
          // later rows and codes unprocessed.
          if (this.cancelled) {
            this.store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.code).toString(), Color.pink);
            if (resultSet != null) {
              try {
                resultSet.close();
              } catch (Exception e) {
              }
            }

            if (statement != null) {
              try {
                statement.close();
              } catch (Exception e) {
              }
            }

            if (connection != null) {
              try {
                connection.close();
              } catch (Exception e) {
              }
            }

            return true;
          }

          // The code column is read as an int under logQueries and otherwise parsed from its
          // string.
          int code;
          if (this.store.bitStream.logQueries) {
            code = resultSet.getInt(1);
          } else {
            code = NumberParser.parseIntSafe(resultSet.getString(1));
          }

          float open = resultSet.getFloat(2);
          float high = resultSet.getFloat(3);
          float low = resultSet.getFloat(4);
          float close = resultSet.getFloat(5);
          int volume = resultSet.getInt(6);
          ++processed;
          this.store.huffman.setProgress((float)processed / total);
          // currentSeries is reset, given the row's code and loaded before merging. A series with
          // a missing array or a lastDate of 0 is first built in full by advance.
          this.currentSeries.reset();
          this.currentSeries.code = code;
          this.currentSeries.load();
          int dateIndex = 0;
          if (this.currentSeries.opens == null || this.currentSeries.highs == null || this.currentSeries.lows == null || this.currentSeries.closes == null || this.currentSeries.volumes == null || this.currentSeries.lastDate == 0) {
            this.currentSeries = this.advance(this.currentSeries, false);
          }

          // dateIndex becomes the levels slot that holds the series lastDate. 0 means the series
          // already ends at the newest date, 1 means it is one day behind, and 1500 means lastDate
          // is not in levels.
          for(; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.lastDate; ++dateIndex) {
          }

          if (this.cancelled) {
            this.store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.code).append("/").append(this.currentSeries.label).toString(), Color.pink);
            if (resultSet != null) {
              try {
                resultSet.close();
              } catch (Exception e) {
              }
            }

            if (statement != null) {
              try {
                statement.close();
              } catch (Exception e) {
              }
            }

            if (connection != null) {
              try {
                connection.close();
              } catch (Exception e) {
              }
            }

            return true;
          }

          // more than one day missing: fetch the gap first
          if (dateIndex > 1) {
            // advance updates currentSeries in place and returns that same object, so its return
            // value is not needed; dateIndex is then searched again.
            this.advance(this.currentSeries, false);

            for(dateIndex = 0; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.lastDate; ++dateIndex) {
            }
          }

          // When dateIndex is 0 or 1, the new row goes into slot 0; for 1, every slot first moves
          // one place older and slot 1499 is dropped. If dateIndex is still above 1 after advance,
          // nothing shifts and slot 0 is simply overwritten.
          if (dateIndex <= 1) {
            if (dateIndex != 0) {
              for(int i = 1499; i >= dateIndex; --i) {
                this.currentSeries.opens[i] = this.currentSeries.opens[i - dateIndex];
                this.currentSeries.highs[i] = this.currentSeries.highs[i - dateIndex];
                this.currentSeries.lows[i] = this.currentSeries.lows[i - dateIndex];
                this.currentSeries.closes[i] = this.currentSeries.closes[i - dateIndex];
                this.currentSeries.volumes[i] = this.currentSeries.volumes[i - dateIndex];
              }
            }

            // Zero-open slots right after slot 0 are filled with today's open until a nonzero open
            // is found or count is reached.
            for(int i = 1; i < this.currentSeries.count && this.currentSeries.opens[i] == 0.0F; ++i) {
              this.currentSeries.opens[i] = open;
              this.currentSeries.highs[i] = open;
              this.currentSeries.lows[i] = open;
              this.currentSeries.closes[i] = open;
              this.currentSeries.volumes[i] = 0;
            }

            // count grows by 1 when a day was added and is capped at 1500 below.
            this.currentSeries.count += dateIndex;
          }

          this.currentSeries.opens[0] = open;
          this.currentSeries.highs[0] = high;
          this.currentSeries.lows[0] = low;
          this.currentSeries.closes[0] = close;
          this.currentSeries.volumes[0] = volume;
          if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
          }

          // lastDate becomes levels[0], and save persists the merged series before the next row
          // reloads currentSeries.
          this.currentSeries.lastDate = this.levels[0];
          this.currentSeries.save();
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
          }
        }
      }

      // Cancellation is checked again before each special-code query.
      if (this.cancelled) {
        this.store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.code).toString(), Color.pink);
        if (connection != null) {
          try {
            connection.close();
          } catch (Exception e) {
          }
        }

        return true;
      }

      // Code 999 fetches the latestDate row from stockTable or nikkeiTable, chosen by the same
      // flag as in advance. It merges the row into series 999 with volume 0, and only the first
      // row of the result is used.
      if (wantsPrimaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(this.store.bitStream.corpCodeColumn).append(",").append(this.store.bitStream.openPriceColumn).append(",").append(this.store.bitStream.highPriceColumn).append(",").append(this.store.bitStream.lowPriceColumn).append(",").append(this.store.bitStream.closePriceColumn).toString();
        String fromPart;
        if (this.store.bitStream.showNikkei) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.stockTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.nikkeiTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(this.store.bitStream.dateColumn).append("=#").append(DateUtil.formatDateInt(this.latestDate).replace('/', '-')).append("#").toString();
        String query;
        if (this.store.bitStream.logQueries) {
          query = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("=").append(this.store.bitStream.primaryCode).toString();
        } else {
          query = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("='").append(this.store.bitStream.lastLoginId).append(this.store.bitStream.primaryCode).append(this.store.bitStream.lastUpdate).append("'").toString();
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          if (this.store.bitStream.logQueries) {
            resultSet.getInt(1);
          } else {
            NumberParser.parseIntSafe(resultSet.getString(1));
          }

          float open = resultSet.getFloat(2);
          float high = resultSet.getFloat(3);
          float low = resultSet.getFloat(4);
          float close = resultSet.getFloat(5);
          int volume = 0;
          ++processed;
          this.store.huffman.setProgress((float)processed / total);
          int dateIndex = 0;
          this.currentSeries.reset();
          this.currentSeries.code = 999;
          this.currentSeries.load();
          if (this.currentSeries.opens == null || this.currentSeries.highs == null || this.currentSeries.lows == null || this.currentSeries.closes == null || this.currentSeries.volumes == null || this.currentSeries.lastDate == 0) {
            this.currentSeries = this.advance(this.currentSeries, false);
          }

          for(; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.lastDate; ++dateIndex) {
          }

          if (dateIndex > 1) {
            this.advance(this.currentSeries, false);

            for(dateIndex = 0; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.lastDate; ++dateIndex) {
            }
          }

          if (dateIndex <= 1) {
            // Unlike the ordinary path, this shift also runs when dateIndex is 0, where it copies
            // each slot onto itself.
            for(int i = 1499; i >= dateIndex; --i) {
              this.currentSeries.opens[i] = this.currentSeries.opens[i - dateIndex];
              this.currentSeries.highs[i] = this.currentSeries.highs[i - dateIndex];
              this.currentSeries.lows[i] = this.currentSeries.lows[i - dateIndex];
              this.currentSeries.closes[i] = this.currentSeries.closes[i - dateIndex];
              this.currentSeries.volumes[i] = this.currentSeries.volumes[i - dateIndex];
            }

            for(int i = 1; this.currentSeries.opens[i] == 0.0F && i < this.currentSeries.count; ++i) {
              this.currentSeries.opens[i] = open;
              this.currentSeries.highs[i] = open;
              this.currentSeries.lows[i] = open;
              this.currentSeries.closes[i] = open;
              this.currentSeries.volumes[i] = 0;
            }

            this.currentSeries.count += dateIndex;
          }

          this.currentSeries.opens[0] = open;
          this.currentSeries.highs[0] = high;
          this.currentSeries.lows[0] = low;
          this.currentSeries.closes[0] = close;
          this.currentSeries.volumes[0] = volume;
          if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
          }

          this.currentSeries.lastDate = this.levels[0];
          this.currentSeries.save();
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
          }
        }
      }

      if (this.cancelled) {
        this.store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.code).toString(), Color.pink);
        if (connection != null) {
          try {
            connection.close();
          } catch (Exception e) {
          }
        }

        return true;
      }

      // Code 998 follows the 999 path using showTopix, topixTable, secondaryCode and series code
      // 998.
      if (wantsSecondaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(this.store.bitStream.corpCodeColumn).append(",").append(this.store.bitStream.openPriceColumn).append(",").append(this.store.bitStream.highPriceColumn).append(",").append(this.store.bitStream.lowPriceColumn).append(",").append(this.store.bitStream.closePriceColumn).toString();
        String fromPart;
        if (this.store.bitStream.showTopix) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.stockTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(this.store.bitStream.topixTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(this.store.bitStream.dateColumn).append("=#").append(DateUtil.formatDateInt(this.latestDate).replace('/', '-')).append("#").toString();
        String query;
        if (this.store.bitStream.logQueries) {
          query = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("=").append(this.store.bitStream.secondaryCode).toString();
        } else {
          query = new StringBuffer().append(wherePart).append(" AND ").append(this.store.bitStream.corpCodeColumn).append("='").append(this.store.bitStream.lastLoginId).append(this.store.bitStream.secondaryCode).append(this.store.bitStream.lastUpdate).append("'").toString();
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          if (this.store.bitStream.logQueries) {
            resultSet.getInt(1);
          } else {
            NumberParser.parseIntSafe(resultSet.getString(1));
          }

          float open = resultSet.getFloat(2);
          float high = resultSet.getFloat(3);
          float low = resultSet.getFloat(4);
          float close = resultSet.getFloat(5);
          int volume = 0;
          ++processed;
          this.store.huffman.setProgress((float)processed / total);
          int dateIndex = 0;
          this.currentSeries.reset();
          this.currentSeries.code = 998;
          this.currentSeries.load();
          if (this.currentSeries.opens == null || this.currentSeries.highs == null || this.currentSeries.lows == null || this.currentSeries.closes == null || this.currentSeries.volumes == null || this.currentSeries.lastDate == 0) {
            this.currentSeries = this.advance(this.currentSeries, false);
          }

          // Here dateIndex counts the levels entries newer than lastDate. That equals the slot of
          // lastDate when the date is present in levels, and is 1500 when every entry is newer.
          for(; dateIndex < 1500 && this.levels[dateIndex] > this.currentSeries.lastDate; ++dateIndex) {
          }

          if (dateIndex > 1) {
            this.advance(this.currentSeries, false);

            for(dateIndex = 0; dateIndex < 1500 && this.levels[dateIndex] > this.currentSeries.lastDate; ++dateIndex) {
            }
          }

          if (dateIndex <= 1) {
            for(int i = 1499; i >= dateIndex; --i) {
              this.currentSeries.opens[i] = this.currentSeries.opens[i - dateIndex];
              this.currentSeries.highs[i] = this.currentSeries.highs[i - dateIndex];
              this.currentSeries.lows[i] = this.currentSeries.lows[i - dateIndex];
              this.currentSeries.closes[i] = this.currentSeries.closes[i - dateIndex];
              this.currentSeries.volumes[i] = this.currentSeries.volumes[i - dateIndex];
            }

            // This fill tests closes rather than opens, but writes the same open value into all
            // four price arrays.
            for(int i = 1; this.currentSeries.closes[i] == 0.0F && i < this.currentSeries.count; ++i) {
              this.currentSeries.opens[i] = open;
              this.currentSeries.highs[i] = open;
              this.currentSeries.lows[i] = open;
              this.currentSeries.closes[i] = open;
              this.currentSeries.volumes[i] = 0;
            }

            this.currentSeries.count += dateIndex;
          }

          this.currentSeries.opens[0] = open;
          this.currentSeries.highs[0] = high;
          this.currentSeries.lows[0] = low;
          this.currentSeries.closes[0] = close;
          this.currentSeries.volumes[0] = volume;
          if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
          }

          this.currentSeries.lastDate = this.levels[0];
          this.currentSeries.save();
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
          }
        }
      }

      if (this.cancelled) {
        this.store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.code).toString(), Color.pink);
        if (connection != null) {
          try {
            connection.close();
          } catch (Exception e) {
          }
        }

        return true;
      }
    } catch (Exception e) {
      // An error from the connection, the queries or the merging ends the whole import with a red
      // message. Progress is still set to complete and true is returned.
      this.store.huffman.messageBoard.appendLine(new StringBuffer().append("Error:データベース接続に失敗いたしました").append(e).toString(), Color.red);
    }

    // Progress is forced to complete and the connection is closed on both normal and error exits.
    this.store.huffman.setProgress(1.0F);
    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
      }
    }

    return true;
  }

  /**
   * Static, so it builds its own URL, loads the driver and connects through frameState.bitStream
   * instead of the instance fields. It copies prices dated on or after frameState.lineIndex[0]
   * into matching records, leaving unmatched records unchanged. Errors post a red message, and
   * records is still returned.
   */
  static SaveRecord[] fillLatestPrices(SaveRecord[] records, FrameState frameState) {
    int hasPrimaryCode = 0;
    int hasSecondaryCode = 0;
    int primaryIndex = -1;
    int secondaryIndex = -1;
    Connection connection = null;

    try {
      String url = new StringBuffer().append("jdbc:odbc:").append(frameState.bitStream.dbName).toString();
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      if (frameState.bitStream.dbSecure) {
        connection = DriverManager.getConnection(url, frameState.bitStream.dbUser, frameState.bitStream.dbPassword);
      } else {
        connection = DriverManager.getConnection(url);
      }

      // Batches are slices of 50 array positions, records.length / 50 + 1 of them. 120 records
      // give slices 0-49, 50-99 and 100-119, while 100 records give a third, empty slice that ends
      // the loop through the no-terms check.
      for(int batch = 0; batch < records.length / 50 + 1; ++batch) {
        String query = new StringBuffer().append("SELECT ").append(frameState.bitStream.corpCodeColumn).append(",").append(frameState.bitStream.openPriceColumn).append(",").append(frameState.bitStream.highPriceColumn).append(",").append(frameState.bitStream.lowPriceColumn).append(",").append(frameState.bitStream.closePriceColumn).append(",").append(frameState.bitStream.volumeColumn).append(",").append(frameState.bitStream.dateColumn).append(" FROM ").append(frameState.bitStream.stockTable).append(" WHERE ").append(frameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(frameState.lineIndex[0]).replace('/', '-')).append("#").toString();
        if (frameState.bitStream.useDefault) {
          query = new StringBuffer().append(query).append(" AND ").append(frameState.bitStream.marketArea).append("='").append(frameState.bitStream.timeframe).append("'").toString();
        }

        String separator = " AND (";
        int noTerms = 1;

        for(int i = 0; i < Math.min(records.length - batch * 50, 50); ++i) {
          // Null records and code 0 are skipped. For 999 and 998 only the index of the last such
          // record is kept, for the separate lookups below.
          if (records[i + batch * 50] != null && records[i + batch * 50].code != 0) {
            // codes 999 and 998 are looked up separately
            if (records[i + batch * 50].code == 999) {
              hasPrimaryCode = 1;
              primaryIndex = i + batch * 50;
            } else if (records[i + batch * 50].code == 998) {
              hasSecondaryCode = 1;
              secondaryIndex = i + batch * 50;
            } else if (frameState.bitStream.logQueries) {
              query = new StringBuffer().append(query).append(separator).append(frameState.bitStream.corpCodeColumn).append("=").append(records[i + batch * 50].code).toString();
              if (noTerms != 0) {
                separator = " OR ";
                noTerms = 0;
              }
            } else {
              query = new StringBuffer().append(query).append(separator).append(frameState.bitStream.corpCodeColumn).append("='").append(frameState.bitStream.lastLoginId).append(records[i + batch * 50].code).append(frameState.bitStream.lastUpdate).append("'").toString();
              if (noTerms != 0) {
                separator = " OR ";
                noTerms = 0;
              }
            }
          }
        }

        // The closing parenthesis and the descending date order are added before the no-terms
        // check. A slice with no ordinary codes therefore stops here without running a query, and
        // later slices are never queried.
        String batchQuery = new StringBuffer().append(query).append(") ORDER BY ").append(frameState.bitStream.dateColumn).append(" DESC").toString();
        if (noTerms != 0) {
          break;
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(batchQuery);

        while(resultSet.next()) {
          int code;
          if (frameState.bitStream.logQueries) {
            code = resultSet.getInt(1);
          } else {
            code = NumberParser.parseIntSafe(resultSet.getString(1));
          }

          float open = resultSet.getFloat(2);
          float high = resultSet.getFloat(3);
          float low = resultSet.getFloat(4);
          float close = resultSet.getFloat(5);
          int volume = resultSet.getInt(6);
          // The hyphens in the JDBC date string are turned into slashes before it is stored in
          // notes.
          String date = resultSet.getDate(7).toString().replace('-', '/');

          // Each row updates only the first record in the current slice that has its code. Every
          // row for a code overwrites that record, so when several dates qualify, the row read
          // last, which is the oldest under the DESC order, is what remains.
          for(int i = 0; i < Math.min(records.length - batch * 50, 50); ++i) {
            if (records[i + batch * 50] != null && records[i + batch * 50].code == code) {
              records[i + batch * 50].notes = date;
              records[i + batch * 50].rating = open;
              records[i + batch * 50].scale = high;
              records[i + batch * 50].offset = low;
              records[i + batch * 50].ratio = close;
              records[i + batch * 50].level = volume;
              break;
            }
          }
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
          }
        }
      }

      // For 999 only the first row, the newest date on or after lineIndex[0], is copied into
      // records[primaryIndex], with volume taken from the row.
      if (hasPrimaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(frameState.bitStream.corpCodeColumn).append(",").append(frameState.bitStream.openPriceColumn).append(",").append(frameState.bitStream.highPriceColumn).append(",").append(frameState.bitStream.lowPriceColumn).append(",").append(frameState.bitStream.closePriceColumn).append(",").append(frameState.bitStream.volumeColumn).append(",").append(frameState.bitStream.dateColumn).toString();
        String fromPart;
        if (frameState.bitStream.showNikkei) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.stockTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.nikkeiTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(frameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(frameState.lineIndex[0]).replace('/', '-')).append("#").toString();
        String codePart;
        if (frameState.bitStream.logQueries) {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.corpCodeColumn).append("=").append(frameState.bitStream.primaryCode).toString();
        } else {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.corpCodeColumn).append("='").append(frameState.bitStream.lastLoginId).append(frameState.bitStream.primaryCode).append(frameState.bitStream.lastUpdate).append("'").toString();
        }

        String query = new StringBuffer().append(codePart).append(" ORDER BY ").append(frameState.bitStream.dateColumn).append(" DESC").toString();
        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          if (frameState.bitStream.logQueries) {
            resultSet.getInt(1);
          } else {
            NumberParser.parseIntSafe(resultSet.getString(1));
          }

          records[primaryIndex].rating = resultSet.getFloat(2);
          records[primaryIndex].scale = resultSet.getFloat(3);
          records[primaryIndex].offset = resultSet.getFloat(4);
          records[primaryIndex].ratio = resultSet.getFloat(5);
          records[primaryIndex].level = resultSet.getInt(6);
          records[primaryIndex].notes = resultSet.getDate(7).toString().replace('-', '/');
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
          }
        }
      }

      // The same lookup is done for 998, using showTopix, topixTable and secondaryCode, into
      // records[secondaryIndex].
      if (hasSecondaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(frameState.bitStream.corpCodeColumn).append(",").append(frameState.bitStream.openPriceColumn).append(",").append(frameState.bitStream.highPriceColumn).append(",").append(frameState.bitStream.lowPriceColumn).append(",").append(frameState.bitStream.closePriceColumn).append(",").append(frameState.bitStream.volumeColumn).append(",").append(frameState.bitStream.dateColumn).toString();
        String fromPart;
        if (frameState.bitStream.showTopix) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.stockTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.topixTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(frameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(frameState.lineIndex[0]).replace('/', '-')).append("#").toString();
        String codePart;
        if (frameState.bitStream.logQueries) {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.corpCodeColumn).append("=").append(frameState.bitStream.secondaryCode).toString();
        } else {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.corpCodeColumn).append("='").append(frameState.bitStream.lastLoginId).append(frameState.bitStream.secondaryCode).append(frameState.bitStream.lastUpdate).append("'").toString();
        }

        String query = new StringBuffer().append(codePart).append(" ORDER BY ").append(frameState.bitStream.dateColumn).append(" DESC").toString();
        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          if (frameState.bitStream.logQueries) {
            resultSet.getInt(1);
          } else {
            NumberParser.parseIntSafe(resultSet.getString(1));
          }

          records[secondaryIndex].rating = resultSet.getFloat(2);
          records[secondaryIndex].scale = resultSet.getFloat(3);
          records[secondaryIndex].offset = resultSet.getFloat(4);
          records[secondaryIndex].ratio = resultSet.getFloat(5);
          records[secondaryIndex].level = resultSet.getInt(6);
          records[secondaryIndex].notes = resultSet.getDate(7).toString().replace('-', '/');
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
          }
        }
      }
    } catch (Exception e) {
      frameState.huffman.messageBoard.appendLine(new StringBuffer().append("Error:データベース接続に失敗いたしました").append(e).toString(), Color.red);
    }

    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
      }
    }

    // Returns the array it was given, updated in place.
    return records;
  }
}
