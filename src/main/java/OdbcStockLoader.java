import java.awt.Color;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

class OdbcStockLoader extends DataUpdater {
  String connectionUrl;

  public OdbcStockLoader(FrameState frameState) {
    super(frameState);
    this.connectionUrl = "";

    try {
      this.connectionUrl = new StringBuffer().append("jdbc:odbc:").append(FrameState.bitStream.dsn).toString();
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    } catch (Exception e) {
      ;
    }

  }

  RecordStore advance(RecordStore series, boolean fromOldestDate) {
    String text = "";
    Statement statement = null;
    ResultSet resultSet = null;
    Connection connection = null;
    int filled = 0;

    try {
      if (FrameState.bitStream.useCredentials) {
        connection = DriverManager.getConnection(this.connectionUrl, FrameState.bitStream.userName, FrameState.bitStream.password);
      } else {
        connection = DriverManager.getConnection(this.connectionUrl);
      }

      int newDays = 0;
      String firstText = "";
      String secondText = "";
      series.succeeded = true;
      int position = 0;
      if (series.positions == null || series.weights == null || series.offsets == null || series.levels == null || series.indices == null || series.revision == 0) {
        series.positions = new float[1500];
        series.weights = new float[1500];
        series.offsets = new float[1500];
        series.levels = new float[1500];
        series.indices = new int[1500];
      }

      int freshStart = 0;
      if (series.revision == 0) {
        if (fromOldestDate) {
          series.revision = this.levels[1499];
          freshStart = 1;
        } else {
          series.revision = FrameState.bitStream.startDate;
          freshStart = 1;
        }
      }

      // count the dates that are not older than the stored revision
      for(; newDays < 1500 && this.levels[newDays] >= series.revision; ++newDays) {
        ;
      }

      for(int i = 1499; i >= newDays - 1; --i) {
        series.positions[i] = series.positions[i - newDays + 1];
        series.weights[i] = series.weights[i - newDays + 1];
        series.offsets[i] = series.offsets[i - newDays + 1];
        series.levels[i] = series.levels[i - newDays + 1];
        series.indices[i] = series.indices[i - newDays + 1];
      }

      for(int i = 0; i < newDays - 1; ++i) {
        series.positions[i] = 0.0F;
        series.weights[i] = 0.0F;
        series.offsets[i] = 0.0F;
        series.levels[i] = 0.0F;
        series.indices[i] = 0;
      }

      series.count += newDays - 1;
      if (series.count > 1500) {
        series.count = 1500;
      } else if (series.count < 0) {
        series.count = 0;
      }

      filled = 0;
      int dateIndex = 0;
      int attempts = 0;
      int spareCount = 0;
      int firstPass = 1;
      int withVolume;
      String query;
      if (series.slot == 999) {
        withVolume = 0;
        String selectPart = new StringBuffer().append("SELECT ").append(FrameState.bitStream.dateColumn).append(",").append(FrameState.bitStream.openColumn).append(",").append(FrameState.bitStream.highColumn).append(",").append(FrameState.bitStream.lowColumn).append(",").append(FrameState.bitStream.closeColumn).toString();
        String fromPart;
        if (FrameState.bitStream.useMainFirst) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.mainTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.fallbackTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(FrameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(series.revision).replace('/', '-')).append("#").toString();
        if (FrameState.bitStream.useMainSecond || FrameState.bitStream.code.length() != 0) {
          if (FrameState.bitStream.numericCodes) {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("=").append(FrameState.bitStream.code).toString();
          } else {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("='").append(FrameState.bitStream.quotePrefix).append(FrameState.bitStream.code).append(FrameState.bitStream.quoteSuffix).append("'").toString();
          }
        }

        query = new StringBuffer().append(wherePart).append(" ORDER BY ").append(FrameState.bitStream.dateColumn).append(" DESC").toString();
      } else if (series.slot == 998) {
        withVolume = 0;
        String selectPart = new StringBuffer().append("SELECT ").append(FrameState.bitStream.dateColumn).append(",").append(FrameState.bitStream.openColumn).append(",").append(FrameState.bitStream.highColumn).append(",").append(FrameState.bitStream.lowColumn).append(",").append(FrameState.bitStream.closeColumn).toString();
        String fromPart;
        if (FrameState.bitStream.useMainSecond) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.mainTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.secondaryTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(FrameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(series.revision).replace('/', '-')).append("#").toString();
        if (FrameState.bitStream.useMainFirst || FrameState.bitStream.secondaryCode.length() != 0) {
          if (FrameState.bitStream.numericCodes) {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("=").append(FrameState.bitStream.secondaryCode).toString();
          } else {
            wherePart = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("='").append(FrameState.bitStream.quotePrefix).append(FrameState.bitStream.secondaryCode).append(FrameState.bitStream.quoteSuffix).append("'").toString();
          }
        }

        query = new StringBuffer().append(wherePart).append(" ORDER BY ").append(FrameState.bitStream.dateColumn).append(" DESC").toString();
      } else {
        withVolume = 1;
        String selectPart = new StringBuffer().append("SELECT ").append(FrameState.bitStream.dateColumn).append(",").append(FrameState.bitStream.openColumn).append(",").append(FrameState.bitStream.highColumn).append(",").append(FrameState.bitStream.lowColumn).append(",").append(FrameState.bitStream.closeColumn).append(",").append(FrameState.bitStream.volumeColumn).append(" FROM ").append(FrameState.bitStream.mainTable).append(" WHERE ").append(FrameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(series.revision).replace('/', '-')).append("#").toString();
        if (FrameState.bitStream.filterEnabled) {
          selectPart = new StringBuffer().append(selectPart).append(" AND ").append(FrameState.bitStream.filterColumn).append("='").append(FrameState.bitStream.filterValue).append("'").toString();
        }

        String wherePart;
        if (FrameState.bitStream.numericCodes) {
          wherePart = new StringBuffer().append(selectPart).append(" AND ").append(FrameState.bitStream.codeColumn).append("=").append(series.slot).toString();
        } else {
          wherePart = new StringBuffer().append(selectPart).append(" AND ").append(FrameState.bitStream.codeColumn).append("='").append(FrameState.bitStream.quotePrefix).append(series.slot).append(FrameState.bitStream.quoteSuffix).append("'").toString();
        }

        query = new StringBuffer().append(wherePart).append(" ORDER BY ").append(FrameState.bitStream.dateColumn).append(" DESC").toString();
      }

      while(attempts < 5 && dateIndex < newDays) {
        if (FrameState.bitStream.pauseEnabled) {
          try {
            Thread.sleep(2L);
          } catch (Exception e) {
            ;
          }
        }

        int firstRow = 1;
        ++attempts;
        int rowCount = 0;
        float previousOpen = 0.0F;
        float previousHigh = 0.0F;
        float previousLow = 0.0F;
        float previousClose = 0.0F;
        float fillValue = 0.0F;
        int previousVolume = 0;
        float previousRatio = 0.0F;
        statement = connection.createStatement();
        resultSet = statement.executeQuery(query);

        while(resultSet.next()) {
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
            if (filled != 0 || FrameState.sink.sinkMode == FrameState.sink.sinkDefault) {
              series.positions[filled] = fillValue;
              series.weights[filled] = fillValue;
              series.offsets[filled] = fillValue;
              series.levels[filled] = fillValue;
              series.indices[filled] = 0;
            }

            ++filled;
            ++dateIndex;
          }

          if (dateIndex < newDays && this.levels[dateIndex] == rowDate) {
            // stored close differs from the database: reload the whole series
            if (series.levels[dateIndex] != 0.0F && Math.abs(series.levels[dateIndex] - close) > 0.01F) {
              if (resultSet != null) {
                try {
                  resultSet.close();
                } catch (Exception e) {
                  ;
                }
              }

              if (statement != null) {
                try {
                  statement.close();
                } catch (Exception e) {
                  ;
                }
              }

              if (connection != null) {
                try {
                  connection.close();
                } catch (Exception e) {
                  ;
                }
              }

              int slot = this.currentSeries.slot;
              this.currentSeries.reset();
              this.currentSeries.slot = slot;
              this.currentSeries.revision = FrameState.bitStream.startDate;
              return this.advance(this.currentSeries, false);
            }

            if (close != 0.0F) {
              series.positions[filled] = open;
              series.weights[filled] = high;
              series.offsets[filled] = low;
              series.levels[filled] = close;
              series.indices[filled] = volume;
              fillValue = open;
            }

            ++filled;
            ++dateIndex;
          }
        }
      }

      if (freshStart != 0) {
        series.count = dateIndex;
        if (series.count > 1500) {
          series.count = 1500;
        }
      }

      if (filled > 0 && filled < series.count) {
        float lastPosition = series.positions[filled - 1];

        while(filled < series.count && series.positions[filled] == 0.0F) {
          series.positions[filled] = lastPosition;
          series.weights[filled] = lastPosition;
          series.offsets[filled] = lastPosition;
          series.levels[filled] = lastPosition;
          series.indices[filled] = 0;
          ++filled;
        }
      }
    } catch (Exception e) {
      series.succeeded = false;
      FrameState.huffman.log.append(new StringBuffer().append("データベース接続エラー ").append(FrameState.scaleIndex).append(" ").append(e).toString(), Color.red);
    }

    if (resultSet != null) {
      try {
        resultSet.close();
      } catch (Exception e) {
        ;
      }
    }

    if (statement != null) {
      try {
        statement.close();
      } catch (Exception e) {
        ;
      }
    }

    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
        ;
      }
    }

    if (FrameState.bitStream.pauseEnabled) {
      try {
        Thread.sleep((long)(2 + filled / 30));
      } catch (Exception e) {
        ;
      }
    }

    return series;
  }

  boolean validateCodes(Vector codes) {
    String text = "";
    Object pendingStatement = null;
    Object pendingResult = null;
    Connection connection = null;
    int wantsPrimaryCode = 0;
    int wantsSecondaryCode = 0;

    try {
      if (codes == null || codes.size() == 0) {
        return true;
      }

      if (FrameState.bitStream.useCredentials) {
        connection = DriverManager.getConnection(this.connectionUrl, FrameState.bitStream.userName, FrameState.bitStream.password);
      } else {
        connection = DriverManager.getConnection(this.connectionUrl);
      }

      int total = codes.size();
      int processed = 0;
      String firstText = "";
      this.currentSeries.reset();
      String secondText = "";

      while(codes.size() > 0) {
        if (FrameState.bitStream.pauseEnabled) {
          try {
            Thread.sleep(150L);
          } catch (Exception e) {
            ;
          }
        }

        int batchSize = 50;
        int spareFirst = 0;
        int spareSecond = 0;
        if (codes.size() < 50) {
          batchSize = codes.size();
        }

        String query = new StringBuffer().append("SELECT ").append(FrameState.bitStream.codeColumn).append(",").append(FrameState.bitStream.openColumn).append(",").append(FrameState.bitStream.highColumn).append(",").append(FrameState.bitStream.lowColumn).append(",").append(FrameState.bitStream.closeColumn).append(",").append(FrameState.bitStream.volumeColumn).append(" FROM ").append(FrameState.bitStream.mainTable).append(" WHERE ").append(FrameState.bitStream.dateColumn).append("=#").append(DateUtil.formatDateInt(this.firstValue).replace('/', '-')).append("#").toString();
        if (FrameState.bitStream.filterEnabled) {
          query = new StringBuffer().append(query).append(" AND ").append(FrameState.bitStream.filterColumn).append("='").append(FrameState.bitStream.filterValue).append("'").toString();
        }

        String separator = " AND (";
        int noTerms = 1;
        Vector codeParameters = new Vector();

        for(int i = 1; i < batchSize; ++i) {
          String code = (String)codes.get(0);
          // codes 999 and 998 are looked up separately
          if (NumberParser.parseIntSafe(code) == 999) {
            wantsPrimaryCode = 1;
          } else if (NumberParser.parseIntSafe(code) == 998) {
            wantsSecondaryCode = 1;
          } else if (FrameState.bitStream.numericCodes) {
            query = new StringBuffer().append(query).append(separator).append(FrameState.bitStream.codeColumn).append("=").append(NumberParser.parseIntSafe(code)).toString();
            if (noTerms != 0) {
              separator = " OR ";
              noTerms = 0;
            }
          } else {
            query = new StringBuffer().append(query).append(separator).append(FrameState.bitStream.codeColumn).append("=?").toString();
            codeParameters.add(new StringBuffer().append(FrameState.bitStream.quotePrefix).append(code).append(FrameState.bitStream.quoteSuffix).toString());
            if (noTerms != 0) {
              separator = " OR ";
              noTerms = 0;
            }
          }

          codes.remove(0);
        }

        String batchQuery = new StringBuffer().append(query).append(")").toString();
        if (noTerms != 0) {
          break;
        }

        PreparedStatement statement = connection.prepareStatement(batchQuery);
        for(int i = 0; i < codeParameters.size(); ++i) {
          statement.setString(i + 1, (String)codeParameters.get(i));
        }

        ResultSet resultSet = statement.executeQuery();
        if (FrameState.bitStream.pauseEnabled) {
          try {
            Thread.sleep(30L);
          } catch (Exception e) {
            ;
          }
        }

        while(resultSet.next()) {
          if (this.cancelled) {
            FrameState.huffman.log.append(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.slot).toString(), Color.pink);
            if (resultSet != null) {
              try {
                resultSet.close();
              } catch (Exception e) {
                ;
              }
            }

            if (statement != null) {
              try {
                statement.close();
              } catch (Exception e) {
                ;
              }
            }

            if (connection != null) {
              try {
                connection.close();
              } catch (Exception e) {
                ;
              }
            }

            return true;
          }

          int rowDate = 0;
          float rowOpen = 0.0F;
          float rowHigh = 0.0F;
          float rowLow = 0.0F;
          float rowClose = 0.0F;
          int rowVolume = 0;
          int code;
          if (FrameState.bitStream.numericCodes) {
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
          FrameState.huffman.setProgress((float)processed / total);
          this.currentSeries.reset();
          this.currentSeries.slot = code;
          this.currentSeries.load();
          int dateIndex = 0;
          if (this.currentSeries.positions == null || this.currentSeries.weights == null || this.currentSeries.offsets == null || this.currentSeries.levels == null || this.currentSeries.indices == null || this.currentSeries.revision == 0) {
            this.currentSeries = this.advance(this.currentSeries, false);
          }

          for(; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.revision; ++dateIndex) {
            ;
          }

          if (this.cancelled) {
            FrameState.huffman.log.append(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.slot).append("/").append(this.currentSeries.label).toString(), Color.pink);
            if (resultSet != null) {
              try {
                resultSet.close();
              } catch (Exception e) {
                ;
              }
            }

            if (statement != null) {
              try {
                statement.close();
              } catch (Exception e) {
                ;
              }
            }

            if (connection != null) {
              try {
                connection.close();
              } catch (Exception e) {
                ;
              }
            }

            return true;
          }

          // more than one day missing: fetch the gap first
          if (dateIndex > 1) {
            this.advance(this.currentSeries, false);

            for(dateIndex = 0; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.revision; ++dateIndex) {
              ;
            }
          }

          if (dateIndex <= 1) {
            if (dateIndex != 0) {
              for(int i = 1499; i >= dateIndex; --i) {
                this.currentSeries.positions[i] = this.currentSeries.positions[i - dateIndex];
                this.currentSeries.weights[i] = this.currentSeries.weights[i - dateIndex];
                this.currentSeries.offsets[i] = this.currentSeries.offsets[i - dateIndex];
                this.currentSeries.levels[i] = this.currentSeries.levels[i - dateIndex];
                this.currentSeries.indices[i] = this.currentSeries.indices[i - dateIndex];
              }
            }

            for(int i = 1; i < this.currentSeries.count && this.currentSeries.positions[i] == 0.0F; ++i) {
              this.currentSeries.positions[i] = open;
              this.currentSeries.weights[i] = open;
              this.currentSeries.offsets[i] = open;
              this.currentSeries.levels[i] = open;
              this.currentSeries.indices[i] = 0;
            }

            this.currentSeries.count += dateIndex;
          }

          this.currentSeries.positions[0] = open;
          this.currentSeries.weights[0] = high;
          this.currentSeries.offsets[0] = low;
          this.currentSeries.levels[0] = close;
          this.currentSeries.indices[0] = volume;
          if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
          }

          this.currentSeries.revision = this.levels[0];
          this.currentSeries.save();
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
            ;
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
            ;
          }
        }
      }

      if (this.cancelled) {
        FrameState.huffman.log.append(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.slot).toString(), Color.pink);
        if (connection != null) {
          try {
            connection.close();
          } catch (Exception e) {
            ;
          }
        }

        return true;
      }

      if (wantsPrimaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(FrameState.bitStream.codeColumn).append(",").append(FrameState.bitStream.openColumn).append(",").append(FrameState.bitStream.highColumn).append(",").append(FrameState.bitStream.lowColumn).append(",").append(FrameState.bitStream.closeColumn).toString();
        String fromPart;
        if (FrameState.bitStream.useMainSecond) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.mainTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.secondaryTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(FrameState.bitStream.dateColumn).append("=#").append(DateUtil.formatDateInt(this.firstValue).replace('/', '-')).append("#").toString();
        String query;
        if (FrameState.bitStream.numericCodes) {
          query = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("=").append(FrameState.bitStream.code).toString();
        } else {
          query = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("='").append(FrameState.bitStream.quotePrefix).append(FrameState.bitStream.code).append(FrameState.bitStream.quoteSuffix).append("'").toString();
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          int rowDate = 0;
          float rowOpen = 0.0F;
          float rowHigh = 0.0F;
          float rowLow = 0.0F;
          float rowClose = 0.0F;
          int rowVolume = 0;
          if (FrameState.bitStream.numericCodes) {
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
          FrameState.huffman.setProgress((float)processed / total);
          int dateIndex = 0;
          this.currentSeries.reset();
          this.currentSeries.slot = 999;
          this.currentSeries.load();
          if (this.currentSeries.positions == null || this.currentSeries.weights == null || this.currentSeries.offsets == null || this.currentSeries.levels == null || this.currentSeries.indices == null || this.currentSeries.revision == 0) {
            this.currentSeries = this.advance(this.currentSeries, false);
          }

          for(; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.revision; ++dateIndex) {
            ;
          }

          if (dateIndex > 1) {
            this.advance(this.currentSeries, false);

            for(dateIndex = 0; dateIndex < 1500 && this.levels[dateIndex] != this.currentSeries.revision; ++dateIndex) {
              ;
            }
          }

          if (dateIndex <= 1) {
            for(int i = 1499; i >= dateIndex; --i) {
              this.currentSeries.positions[i] = this.currentSeries.positions[i - dateIndex];
              this.currentSeries.weights[i] = this.currentSeries.weights[i - dateIndex];
              this.currentSeries.offsets[i] = this.currentSeries.offsets[i - dateIndex];
              this.currentSeries.levels[i] = this.currentSeries.levels[i - dateIndex];
              this.currentSeries.indices[i] = this.currentSeries.indices[i - dateIndex];
            }

            for(int i = 1; this.currentSeries.positions[i] == 0.0F && i < this.currentSeries.count; ++i) {
              this.currentSeries.positions[i] = open;
              this.currentSeries.weights[i] = open;
              this.currentSeries.offsets[i] = open;
              this.currentSeries.levels[i] = open;
              this.currentSeries.indices[i] = 0;
            }

            this.currentSeries.count += dateIndex;
          }

          this.currentSeries.positions[0] = open;
          this.currentSeries.weights[0] = high;
          this.currentSeries.offsets[0] = low;
          this.currentSeries.levels[0] = close;
          this.currentSeries.indices[0] = volume;
          if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
          }

          this.currentSeries.revision = this.levels[0];
          this.currentSeries.save();
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
            ;
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
            ;
          }
        }
      }

      if (this.cancelled) {
        FrameState.huffman.log.append(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.slot).toString(), Color.pink);
        if (connection != null) {
          try {
            connection.close();
          } catch (Exception e) {
            ;
          }
        }

        return true;
      }

      if (wantsSecondaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(FrameState.bitStream.codeColumn).append(",").append(FrameState.bitStream.openColumn).append(",").append(FrameState.bitStream.highColumn).append(",").append(FrameState.bitStream.lowColumn).append(",").append(FrameState.bitStream.closeColumn).toString();
        String fromPart;
        if (FrameState.bitStream.useMainSecond) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.mainTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(FrameState.bitStream.secondaryTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(FrameState.bitStream.dateColumn).append("=#").append(DateUtil.formatDateInt(this.firstValue).replace('/', '-')).append("#").toString();
        String query;
        if (FrameState.bitStream.numericCodes) {
          query = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("=").append(FrameState.bitStream.secondaryCode).toString();
        } else {
          query = new StringBuffer().append(wherePart).append(" AND ").append(FrameState.bitStream.codeColumn).append("='").append(FrameState.bitStream.quotePrefix).append(FrameState.bitStream.secondaryCode).append(FrameState.bitStream.quoteSuffix).append("'").toString();
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          int rowDate = 0;
          float rowOpen = 0.0F;
          float rowHigh = 0.0F;
          float rowLow = 0.0F;
          float rowClose = 0.0F;
          int rowVolume = 0;
          if (FrameState.bitStream.numericCodes) {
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
          FrameState.huffman.setProgress((float)processed / total);
          int dateIndex = 0;
          this.currentSeries.reset();
          this.currentSeries.slot = 998;
          this.currentSeries.load();
          if (this.currentSeries.positions == null || this.currentSeries.weights == null || this.currentSeries.offsets == null || this.currentSeries.levels == null || this.currentSeries.indices == null || this.currentSeries.revision == 0) {
            this.currentSeries = this.advance(this.currentSeries, false);
          }

          for(; dateIndex < 1500 && this.levels[dateIndex] > this.currentSeries.revision; ++dateIndex) {
            ;
          }

          if (dateIndex > 1) {
            this.advance(this.currentSeries, false);

            for(dateIndex = 0; dateIndex < 1500 && this.levels[dateIndex] > this.currentSeries.revision; ++dateIndex) {
              ;
            }
          }

          if (dateIndex <= 1) {
            for(int i = 1499; i >= dateIndex; --i) {
              this.currentSeries.positions[i] = this.currentSeries.positions[i - dateIndex];
              this.currentSeries.weights[i] = this.currentSeries.weights[i - dateIndex];
              this.currentSeries.offsets[i] = this.currentSeries.offsets[i - dateIndex];
              this.currentSeries.levels[i] = this.currentSeries.levels[i - dateIndex];
              this.currentSeries.indices[i] = this.currentSeries.indices[i - dateIndex];
            }

            for(int i = 1; this.currentSeries.levels[i] == 0.0F && i < this.currentSeries.count; ++i) {
              this.currentSeries.positions[i] = open;
              this.currentSeries.weights[i] = open;
              this.currentSeries.offsets[i] = open;
              this.currentSeries.levels[i] = open;
              this.currentSeries.indices[i] = 0;
            }

            this.currentSeries.count += dateIndex;
          }

          this.currentSeries.positions[0] = open;
          this.currentSeries.weights[0] = high;
          this.currentSeries.offsets[0] = low;
          this.currentSeries.levels[0] = close;
          this.currentSeries.indices[0] = volume;
          if (this.currentSeries.count > 1500) {
            this.currentSeries.count = 1500;
          }

          this.currentSeries.revision = this.levels[0];
          this.currentSeries.save();
        }

        if (resultSet != null) {
          try {
            resultSet.close();
          } catch (Exception e) {
            ;
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
            ;
          }
        }
      }

      if (this.cancelled) {
        if (this.cancelled) {
          FrameState.huffman.log.append(new StringBuffer().append("ダウンロード中断 ").append(this.currentSeries.slot).toString(), Color.pink);
          if (connection != null) {
            try {
              connection.close();
            } catch (Exception e) {
              ;
            }
          }

          return true;
        }

        if (connection != null) {
          try {
            connection.close();
          } catch (Exception e) {
            ;
          }
        }

        return true;
      }
    } catch (Exception e) {
      FrameState.huffman.log.append(new StringBuffer().append("Error:データベース接続に失敗いたしました").append(e).toString(), Color.red);
    }

    FrameState.huffman.setProgress(1.0F);
    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
        ;
      }
    }

    return true;
  }

  static SaveRecord[] filterItems(SaveRecord[] records, FrameState frameState) {
    String text = "";
    String secondText = "";
    int count = 0;
    String thirdText = "";
    int hasPrimaryCode = 0;
    int hasSecondaryCode = 0;
    int primaryIndex = -1;
    int secondaryIndex = -1;
    Object pendingStatement = null;
    Object pendingResult = null;
    Connection connection = null;

    try {
      String url = new StringBuffer().append("jdbc:odbc:").append(frameState.bitStream.dsn).toString();
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      if (frameState.bitStream.useCredentials) {
        connection = DriverManager.getConnection(url, frameState.bitStream.userName, frameState.bitStream.password);
      } else {
        connection = DriverManager.getConnection(url);
      }

      for(int batch = 0; batch < records.length / 50 + 1; ++batch) {
        String quoteUrl = "http://quote.yahoo.co.jp/q?s=";
        String query = new StringBuffer().append("SELECT ").append(frameState.bitStream.codeColumn).append(",").append(frameState.bitStream.openColumn).append(",").append(frameState.bitStream.highColumn).append(",").append(frameState.bitStream.lowColumn).append(",").append(frameState.bitStream.closeColumn).append(",").append(frameState.bitStream.volumeColumn).append(",").append(frameState.bitStream.dateColumn).append(" FROM ").append(frameState.bitStream.mainTable).append(" WHERE ").append(frameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(frameState.lineIndex[0]).replace('/', '-')).append("#").toString();
        if (frameState.bitStream.filterEnabled) {
          query = new StringBuffer().append(query).append(" AND ").append(frameState.bitStream.filterColumn).append("='").append(frameState.bitStream.filterValue).append("'").toString();
        }

        String separator = " AND (";
        int noTerms = 1;

        for(int i = 0; i < Math.min(records.length - batch * 50, 50); ++i) {
          if (records[i + batch * 50] != null && records[i + batch * 50].code != 0) {
            // codes 999 and 998 are looked up separately
            if (records[i + batch * 50].code == 999) {
              hasPrimaryCode = 1;
              primaryIndex = i + batch * 50;
            } else if (records[i + batch * 50].code == 998) {
              hasSecondaryCode = 1;
              secondaryIndex = i + batch * 50;
            } else if (frameState.bitStream.numericCodes) {
              query = new StringBuffer().append(query).append(separator).append(frameState.bitStream.codeColumn).append("=").append(records[i + batch * 50].code).toString();
              if (noTerms != 0) {
                separator = " OR ";
                noTerms = 0;
              }
            } else {
              query = new StringBuffer().append(query).append(separator).append(frameState.bitStream.codeColumn).append("='").append(frameState.bitStream.quotePrefix).append(records[i + batch * 50].code).append(frameState.bitStream.quoteSuffix).append("'").toString();
              if (noTerms != 0) {
                separator = " OR ";
                noTerms = 0;
              }
            }
          }
        }

        String batchQuery = new StringBuffer().append(query).append(") ORDER BY sdate DESC").toString();
        if (noTerms != 0) {
          break;
        }

        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(batchQuery);

        while(resultSet.next()) {
          int rowIndex = 0;
          int code;
          if (frameState.bitStream.numericCodes) {
            code = resultSet.getInt(1);
          } else {
            code = NumberParser.parseIntSafe(resultSet.getString(1));
          }

          float open = resultSet.getFloat(2);
          float high = resultSet.getFloat(3);
          float low = resultSet.getFloat(4);
          float close = resultSet.getFloat(5);
          int volume = resultSet.getInt(6);
          String date = resultSet.getDate(7).toString().replace('-', '/');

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
            ;
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
            ;
          }
        }
      }

      if (hasPrimaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(frameState.bitStream.codeColumn).append(",").append(frameState.bitStream.openColumn).append(",").append(frameState.bitStream.highColumn).append(",").append(frameState.bitStream.lowColumn).append(",").append(frameState.bitStream.closeColumn).append(",").append(frameState.bitStream.volumeColumn).append(",").append(frameState.bitStream.dateColumn).toString();
        String fromPart;
        if (frameState.bitStream.useMainFirst) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.mainTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.fallbackTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(frameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(frameState.lineIndex[0]).replace('/', '-')).append("#").toString();
        String codePart;
        if (frameState.bitStream.numericCodes) {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.codeColumn).append("=").append(frameState.bitStream.code).toString();
        } else {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.codeColumn).append("='").append(frameState.bitStream.quotePrefix).append(frameState.bitStream.code).append(frameState.bitStream.quoteSuffix).append("'").toString();
        }

        String query = new StringBuffer().append(codePart).append(" ORDER BY sdate DESC").toString();
        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          if (frameState.bitStream.numericCodes) {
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
            ;
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
            ;
          }
        }
      }

      if (hasSecondaryCode != 0) {
        String selectPart = new StringBuffer().append("SELECT ").append(frameState.bitStream.codeColumn).append(",").append(frameState.bitStream.openColumn).append(",").append(frameState.bitStream.highColumn).append(",").append(frameState.bitStream.lowColumn).append(",").append(frameState.bitStream.closeColumn).append(",").append(frameState.bitStream.volumeColumn).append(",").append(frameState.bitStream.dateColumn).toString();
        String fromPart;
        if (frameState.bitStream.useMainSecond) {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.mainTable).toString();
        } else {
          fromPart = new StringBuffer().append(selectPart).append(" FROM ").append(frameState.bitStream.secondaryTable).toString();
        }

        String wherePart = new StringBuffer().append(fromPart).append(" WHERE ").append(frameState.bitStream.dateColumn).append(">=#").append(DateUtil.formatDateInt(frameState.lineIndex[0]).replace('/', '-')).append("#").toString();
        String codePart;
        if (frameState.bitStream.numericCodes) {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.codeColumn).append("=").append(frameState.bitStream.secondaryCode).toString();
        } else {
          codePart = new StringBuffer().append(wherePart).append(" AND ").append(frameState.bitStream.codeColumn).append("='").append(frameState.bitStream.quotePrefix).append(frameState.bitStream.secondaryCode).append(frameState.bitStream.quoteSuffix).append("'").toString();
        }

        String query = new StringBuffer().append(codePart).append(" ORDER BY sdate DESC").toString();
        Statement statement = connection.createStatement();
        ResultSet resultSet = statement.executeQuery(query);
        if (resultSet.next()) {
          if (frameState.bitStream.numericCodes) {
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
            ;
          }
        }

        if (statement != null) {
          try {
            statement.close();
          } catch (Exception e) {
            ;
          }
        }
      }
    } catch (Exception e) {
      frameState.huffman.log.append(new StringBuffer().append("Error:データベース接続に失敗いたしました").append(e).toString(), Color.red);
    }

    if (connection != null) {
      try {
        connection.close();
      } catch (Exception e) {
        ;
      }
    }

    return records;
  }
}
