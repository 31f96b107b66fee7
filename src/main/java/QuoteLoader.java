/*
 * Downloads daily price tables and current quote snapshots over HTTP, turns their HTML tables into
 * tab-separated text, and merges the parsed rows into 1500-slot price arrays that are kept
 * newest-first alongside the inherited levels date array. fetchHistory pages through a dated
 * history listing. It shifts the stored arrays so new dates land at the front, and it checks old
 * closes against fresh ones; advance is its plain entry point. importTodayData first probes one
 * series in date-check mode through foundDate. It then either pulls snapshot quotes in batches of
 * 50 and writes them into slot 0 of each saved series, or brings each code forward through
 * advance. fillLatestPrices is a static variant that copies snapshot fields into SaveRecord
 * objects, while the instance methods share currentSeries, buffer, foundDate and the cancelled
 * flag with the parent class.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

class QuoteLoader extends DataUpdater {
	/**
	 * Holds the date of the first dated row found when fetchHistory runs with checkDate set. It is
	 * reset to 0 at the start of every fetchHistory call, so 0 afterwards means no dated row was
	 * parsed; importTodayData compares it with levels[0].
	 */
	int foundDate = 0;

	public QuoteLoader(FrameState frameState) {
		super(frameState);
	}
	
	/**
	 * Runs a history load without date-check mode, passing the inherited buffer field.
	 * fetchHistory receives it as a parameter, so the page it downloads is assigned to that
	 * parameter, not to the field.
	 */
	RecordStore advance(RecordStore series, boolean fromOldestDate) {
		return fetchHistory(series, fromOldestDate,false,buffer);
	}
	
	/**
	 * Brings series forward from its lastDate to latestDate, with dates handled as integers of the
	 * form year*10000+month*100+day, the same way rows are parsed. It returns series with
	 * succeeded false on download failure, a short row or cancellation. With checkDate it returns
	 * as soon as one dated row parses, and when a stored close disagrees it returns a freshly
	 * reloaded currentSeries instead.
	 */
	RecordStore fetchHistory(RecordStore series, boolean fromOldestDate,boolean checkDate,StringBuffer buffer) {
		int datesAdded = 0;
		
		// Starts out true; every failure path below clears it before returning.
		series.succeeded = true;
		foundDate = 0;
		
		// A missing array, or a lastDate of 0, gets a fresh set of zeroed 1500-slot arrays, and
		// whatever partial data existed is dropped.
		if (series.opens == null || series.highs == null || series.lows == null || series.closes == null || series.volumes == null || series.lastDate == 0) {
			series.opens = new float[1500];
			series.highs = new float[1500];
			series.lows = new float[1500];
			series.closes = new float[1500];
			series.volumes=new int[1500];
		}
		boolean updateEntirely=false;
		// A lastDate of 0 means nothing is stored, so the whole range is fetched. It starts either
		// at the oldest entry of levels or at the value of store.bitStream.chartWidth, and count
		// is set after the download instead of being incremented.
		if ( series.lastDate == 0 ) {
			updateEntirely=true;
			if ( fromOldestDate ) {
				series.lastDate = levels[1499];
			} else {
				series.lastDate = store.bitStream.chartWidth;
			}
		}
		
		// levels is read newest-first, so datesAdded ends at the first index whose date is older
		// than lastDate. Example: levels[0..2] are newer than lastDate, levels[3] equals it and
		// levels[4] is older, which gives datesAdded 4. That means three new dates, and the walk
		// below also revisits lastDate itself for the close check.
		for (datesAdded = 0; datesAdded < 1500; datesAdded++) {
			if ( levels[datesAdded] < series.lastDate )
				break;
		}

		// make room at the front for the dates that are not stored yet
		for (int k = 1499; k >= datesAdded-1; k--) {
			// Each stored value moves datesAdded-1 slots toward the end. With datesAdded 4, slot 0
			// goes to slot 3, and the oldest three values fall off past slot 1499.
			series.opens[k] = series.opens[k-datesAdded+1];
			series.highs[k] = series.highs[k-datesAdded+1];
			series.lows[k] = series.lows[k-datesAdded+1];
			series.closes[k] = series.closes[k-datesAdded+1];
			series.volumes[k] = series.volumes[k-datesAdded+1];
		}
		// The cleared slots read as zero until the download fills them, so the close check and the
		// closing pad can tell them apart from stored data.
		for (int k = 0; k < datesAdded-1; k++) {
			series.opens[k] = 0;
			series.highs[k] = 0;
			series.lows[k] = 0;
			series.closes[k] = 0;
			series.volumes[k] = 0;
		}
		
		// Count grows by the number of new dates and is clamped to the range 0 to 1500.
		series.count += datesAdded - 1;
		if (series.count > 1500) series.count = 1500;
		else if (series.count < 0) series.count = 0;

		int pageNumber = 0;
		boolean reading = true;
		int outIndex = 0;
		int dateIndex = 0;
		int err = 0;
		int count = 0;
		String url = "";
		HttpClient client = new HttpClient();
		
		// err counts pages in a row that produced no dated row, because it is reset whenever a
		// date parses; five such pages end the loop. The loop also ends once every slot from 0 to
		// datesAdded-1 has been walked.
		while (err<5 && dateIndex < datesAdded) {
			// When store.bitStream.showGrid is set, each page waits 100 ms before it is requested.
			if ( store.bitStream.showGrid) {
				try { Thread.sleep(100); } catch (Exception e) { };
			}
			reading = true;
			err++;
			// count is never reset during this call, so the ten-download limit covers all pages
			// together rather than each page.
			while ( count < 10 && reading ) {
				// Codes 999 and 998 map to fixed symbol strings, and every other code is sent as
				// its number with a suffix. The request covers lastDate to latestDate, each split
				// into month (d/100)%100, day d%100 and year d/10000, and it skips 50 rows for
				// every page already read.
				if ( series.code == 999 ) {
					url = new StringBuffer().append("http://table.yahoo.co.jp/t?&s=998407.o&a=").
					 append((series.lastDate/100)%100).append("&b=").append((series.lastDate%100)).append("&c=").
					 append((series.lastDate)/10000).
					 append("&d=").append((latestDate/100)%100).append("&e=").append((latestDate%100)).
					 append("&f=").append(latestDate/10000).append("&g=d&q=t&y=").
					 append(50*pageNumber).append("&z=998407.o&x=.csv").toString();
				} else if (series.code == 998 ) {
					url = new StringBuffer().append("http://table.yahoo.co.jp/t?&s=998405.t&a=").
					 append((series.lastDate/100)%100).append("&b=").append((series.lastDate%100)).append("&c=").
					 append((series.lastDate)/10000).append("&d=").append((latestDate/100)%100).
					 append("&e=").append((latestDate%100)).append("&f=").append((latestDate)/10000).
					 append("&g=d&q=t&y=").append(50*pageNumber).append("&z=998405.t&x=.csv").toString();
				} else {
					url =
					  new StringBuffer().append("http://table.yahoo.co.jp/t?&s=").append(series.code).
					  append(".t&a=").append((series.lastDate/100)%100).append("&b=").append((series.lastDate%100)).
					  append("&c=").append((series.lastDate)/10000).append("&d=").append((latestDate/100)%100).
					  append("&e=").append((latestDate%100)).append("&f=").append(latestDate/10000).
					  append("&g=d&q=t&y=").append(50*pageNumber).
					  append("&z=").append(series.code).append(".t&x=.csv").toString();
				}
				
				buffer = client.getString(url,"EUCJIS",true);
				// Cancellation is honoured only in newest-first mode; a load started from the
				// oldest date keeps going.
				if ( cancelled && !fromOldestDate ) {
					series.succeeded = false;
					return series;
				}
				if ( buffer == null ) {
					count++;
					reading = true;
					// After the 4th and the 9th failed download, the loop makes 180 one-second
					// sleeps and polls cancelled after each one. It posts a message before and
					// after the wait.
					if ( count % 5 == 4 ) {
						try {
							store.huffman.messageBoard.appendLine("接続失敗が多い為､規定時間(3分)処理中断",Color.pink);
							for (int timeout=0;timeout<180;timeout++) {
								Thread.sleep(1000);
								if ( cancelled && !fromOldestDate ) {
									series.succeeded = false;
									return series;
								} 
							}
							store.huffman.messageBoard.appendLine("データ取得処理再開",Color.yellow);
						} catch (InterruptedException e) {
						}
					}
				} else {
					reading=false;
				}
			}
			
			// Ten failed downloads in this call abandon it with succeeded false, and rows already
			// written stay in the arrays.
			if ( count >= 10 ) {
				series.succeeded = false;
				return series;
			}
			pageNumber++;
			float openPrice=0;
			float closePrice = 0;
			float highPrice = 0;
			float lowPrice = 0;
			// fillValue carries the open of the last row stored from this page and pads newer
			// dates that have no row. It restarts at 0 on each page.
			float fillValue = 0;
			int volume = 0;
			boolean foundHeader = false;
			try {
				// The HTML table is flattened to tab-separated lines, and everything before the
				// column-heading line is skipped. If no heading appears, foundHeader stays false
				// and the page yields nothing.
				StringReader textReader = new StringReader(HtmlTableToText.convertTableToText(buffer).toString());
				BufferedReader lineReader = new BufferedReader(textReader);
				String line = "";
				while ((line = lineReader.readLine()) != null) {
					if (line.indexOf("日付始値高値安値終値") != -1) {
						foundHeader = true;
						break;
					}
				}
				// Reading stops once dateIndex reaches datesAdded, so rows older than the needed
				// range are never parsed.
				while ((line = lineReader.readLine()) != null && foundHeader && dateIndex < datesAdded) {
					String str = "";
					int date = 0;
					StringTokenizer tokens = new StringTokenizer(line,"\t");
					boolean tokenRead=true;
					float adjustedClose=0;
					if ( tokenRead && tokens.hasMoreTokens() ) {
						str = tokens.nextToken();
						// The date column must carry both the year and the month marker. A row
						// without them ends this page, not just the row.
						int year = str.indexOf("年");
						if (year == -1) {
							date = 0;
							break;
						}
						date = 10000*NumberParser.parseIntSafe(str.substring(0,year));
						int month = str.indexOf("月");
						if (month==-1) {
							date = 0;
							break;
						}
						
						date+=100*NumberParser.parseIntSafe(str.substring(year+1,month));
						date+=NumberParser.parseIntSafe(str.substring(month,str.length()-1));
						// A parsed date counts as progress, so the page-level failure counter
						// starts again.
						err = 0;
					} else {
						tokenRead = false;
					}
					
					String openText = "";
					int splitPos=-1;
					if ( tokenRead && tokens.hasMoreTokens() ) {
						openText = tokens.nextToken();
						// A split notice in the open column saves the newest such date in
						// series.splitDate. The row is then skipped without touching the arrays or
						// the date walk.
						splitPos=openText.indexOf("分割");
						if ( splitPos != -1 ) {
							if ( date >= series.splitDate ) {
								series.splitDate=date;
							}
						}
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && splitPos == -1 ){
						openPrice = NumberParser.parseFloatDigits(openText);
					} else { 
						continue;
					}
					// A row that has a date and an open but no high, low or close fails the whole
					// call.
					if ( tokenRead && tokens.hasMoreTokens() ) {
						str = tokens.nextToken();
						highPrice = NumberParser.parseFloatDigits(str);
					} else {
						series.succeeded=false;
						return series;
					}
					
					if ( tokenRead && tokens.hasMoreTokens() ) {
						str = tokens.nextToken();
						lowPrice = NumberParser.parseFloatDigits(str);
					} else {
						series.succeeded=false;
						return series;
					}
					
					if ( tokenRead && tokens.hasMoreTokens() ) {
						str = tokens.nextToken();
						closePrice = NumberParser.parseFloatDigits(str);
					} else {
						series.succeeded=false;
						return series;
					}
					
					// Only codes above 1000 carry volume and adjusted-close columns. Lower codes
					// get zero volume and use the close as the adjusted value, so no rescale
					// happens.
					if ( series.code > 1000 ) {
						if ( tokenRead && tokens.hasMoreTokens() ) {
							str = tokens.nextToken();
							volume = NumberParser.parseIntSafe(str);
						} else {
							series.succeeded=false;
							return series;
						}
						if ( tokenRead && tokens.hasMoreTokens() ) {
							str = tokens.nextToken();
							adjustedClose = NumberParser.parseFloatDigits(str);
						} else {
							series.succeeded=false;
							return series;
						}
					} else {
						volume = 0;
						adjustedClose = closePrice;
					}
					// Date-check mode stops at the first dated row, records it in foundDate and
					// returns without writing prices, although the arrays were already shifted
					// above.
					if ( checkDate && date != 0) {
						foundDate=date;
						if ( lineReader != null ) { try { lineReader.close(); } catch (Exception e2) { } }
						if ( textReader != null ) { try { textReader.close(); } catch (Exception e3) { } }
						return series;
					}
					
					// rescale the prices and volume to the adjusted close
					if ( closePrice != adjustedClose && closePrice != 0 && adjustedClose != 0 ) {
						// Example: a close of 1000 and an adjusted close of 500 give a ratio of
						// 0.5, so an open of 980 becomes 490 and a volume of 20000 becomes 40000.
						// Prices are truncated to whole numbers.
						float adjustRatio = adjustedClose/closePrice;
						closePrice = adjustedClose;
						openPrice = (int)(openPrice*adjustRatio);
						highPrice = (int)(highPrice*adjustRatio);
						lowPrice = (int)(lowPrice*adjustRatio);
						volume = (int)(volume/adjustRatio);
					}
					
					// Dates in levels that are newer than this row had no row on the page, so they
					// are padded with fillValue and zero volume. Slot 0 is left alone unless
					// store.sink.billing equals store.sink.unbilled, and outIndex and dateIndex
					// always advance together.
					while ( dateIndex < datesAdded && levels[dateIndex] > date) {
						if ( outIndex != 0 || store.sink.billing == store.sink.unbilled ) {
							series.opens[outIndex] = fillValue;
							series.highs[outIndex] = fillValue;
							series.lows[outIndex] = fillValue;
							series.closes[outIndex] = fillValue;
							series.volumes[outIndex] = 0;
						}
						outIndex++;
						dateIndex++;
					}
					
					if ( dateIndex < datesAdded && levels[dateIndex] == date ) {
						// Only a nonzero stored close is compared, so slots cleared by the shift
						// are filled without a check. A difference above 0.01 triggers the reload.
						if ( series.closes[dateIndex] != 0 && Math.abs(series.closes[dateIndex] - closePrice) > 0.01f ) {
							// stored close no longer matches: reload the whole series
							if ( lineReader != null ) { try { lineReader.close(); } catch (Exception e2) { } }
							if ( textReader != null ) { try { textReader.close(); } catch (Exception e3) { } }
							// The reload works on currentSeries whichever series was passed in. It
							// keeps only the code and restarts from the value of
							// store.bitStream.chartWidth.
							int savedCode = currentSeries.code;
							currentSeries.reset();
							currentSeries.code = savedCode;
							currentSeries.lastDate = store.bitStream.chartWidth;
							return advance(currentSeries,false);
						}
						// A zero close still uses up its date but leaves the slot as it was.
						if ( closePrice != 0 ) {
							series.opens[outIndex] = openPrice;
							series.highs[outIndex] = highPrice;
							series.lows[outIndex] = lowPrice;
							series.closes[outIndex] = closePrice;
							series.volumes[outIndex]=volume;
							fillValue = openPrice;
						}
						outIndex++;
						dateIndex++;
					} 
				}
				lineReader.close();
				textReader.close();
			} catch (IOException e) {
				series.succeeded = false;
				return series;
			}
		}
		// On a full load, count becomes the number of dates walked, capped at 1500, instead of the
		// value incremented earlier.
		if ( updateEntirely ) {
			series.count = dateIndex;
			if ( series.count > 1500 ) series.count = 1500;
		}
		
		// Slots between the last written row and count that still hold a zero open get the last
		// written open and zero volume. Padding stops at the first nonzero open, which marks older
		// stored data.
		if ( outIndex > 0 && outIndex < series.count ) {
			float lastOpen = series.opens[outIndex-1];
			for (;outIndex<series.count;outIndex++) {
				if ( series.opens[outIndex] != 0 ) break;
				series.opens[outIndex] = lastOpen;
				series.highs[outIndex] = lastOpen;
				series.lows[outIndex] = lastOpen;
				series.closes[outIndex] = lastOpen;
				series.volumes[outIndex]=0;
			}
		}
		// The closing pause grows with the rows written: 2 + outIndex/30 ms, so 300 rows give 12
		// ms.
		if ( store.bitStream.showGrid) try { Thread.sleep(2+outIndex/30); } catch (Exception e) { }
		return series;
	}
	
	/**
	 * Updates every code in codes to the newest date. It returns false only after 100 failed
	 * snapshot downloads, and both cancellation and success return true. The snapshot path removes
	 * entries from codes as it batches them, while the fallback loop leaves codes intact.
	 */
	boolean importTodayData(Vector codes) {
		if ( codes == null || codes.size() == 0 ) { return true; }
		// size is taken before codes is consumed, so progress fractions stay relative to the
		// original count.
		int size = codes.size();
		int counter = 0;
		
		String str = "";
		String url = "";
		// As a probe, the history of code 999 is read in date-check mode from levels[1], so
		// foundDate becomes the newest dated row the history listing offers.
		currentSeries.reset();
		int err=0;
		currentSeries.code = 999;
		currentSeries.lastDate = levels[1];
		fetchHistory(currentSeries,false,true,buffer);
		// The snapshot path runs when store.sink.billing differs from store.sink.unbilled and the
		// inner test passes. Otherwise control drops to the per-code advance loop at the end.
		if ( store.sink.billing != store.sink.unbilled ) {
			if ( store.sink.billing == store.sink.unbilled || levels[0] != foundDate ) {
				currentSeries.reset();
				// Each pass takes up to 50 codes off the front of codes and joins them with "+"
				// into one snapshot request, with 999 and 998 mapped to the same fixed symbols as
				// in fetchHistory.
				while (codes.size()>0) {
					if ( store.bitStream.showGrid) {
						try { Thread.sleep(150); } catch (Exception e2) { };
					}
					if ( cancelled ) {
						store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).toString(),Color.pink);
						return true;
					}
					int batchSize = 50;
					url = "";
					if ( codes.size() < 50 ) { batchSize = codes.size(); }
					str = "http://quote.yahoo.co.jp/q?s=";
					if ( NumberParser.parseIntSafe((String)codes.get(0)) == 999 ) {
						url = new StringBuffer().append(str).append("998407.o").toString();
					} else
						if ( NumberParser.parseIntSafe((String)codes.get(0)) == 998 ) {
							url = new StringBuffer().append(str).append("998405.t").toString();
						} else {
							url = new StringBuffer().append(str).append((String)codes.get(0)).append(".t").toString();
						}
					
					HttpClient client = new HttpClient();
					codes.remove(0);
					
					batchSize--;
					while ( batchSize > 0 ) {
						str = (String)codes.get(0);
						if ( NumberParser.parseIntSafe(str) == 999 ) {
							url=new StringBuffer().append(url).append("+998407.o").toString();
						} else
							if ( NumberParser.parseIntSafe(str) == 998 ) {
								url=new StringBuffer().append(url).append("+998405.t").toString();
							} else {
								url = new StringBuffer().append(url).append("+").append(str).append(".t").toString();
							}
						codes.remove(0);	
						batchSize--;
					}
					url = new StringBuffer().append(url).append("&d=v2").toString();
					boolean reading = true;
					// err is not reset between batches, so the 100-failure limit covers the whole
					// import. After the 4th, 9th, 14th and later failures, a splash window is
					// shown and the loop waits 180 seconds, checking for cancellation each second.
					while ( err < 100 && reading ) {
						buffer = client.getString(url,"EUCJIS",true);
						if ( buffer == null ) {
							err++;
							reading = true;
							if ( err % 5 == 4 ) {
								MessageSplashWindow splash = new MessageSplashWindow("ダウンロード失敗が多いため､規定時間(3分)停止｡[中止はコンソールの中止ボタン]");
								splash.setSize(350,100);
								splash.setLocation(100,200);
								splash.show();
							
								try {
									for (int timeout=0;timeout<180;timeout++) {
										Thread.sleep(1000);
										if ( cancelled ) {
											store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).toString(),Color.pink); 
											splash.dispose();
											return true;
										}
									}
								} catch (InterruptedException e) {
								}
								splash.dispose();
							}
						} else {
							reading = false;
						}
					}
					if ( err >= 100 ) {
						return false;
					}
					
					try {
						if ( store.bitStream.showGrid) {
							try { Thread.sleep(30); } catch (Exception e2) { };
						}
						
						StringReader textReader = new StringReader(HtmlTableToText.convertTableToText(buffer).toString());
						
						BufferedReader lineReader = new BufferedReader(textReader);
						while ((str = lineReader.readLine()) != null) {
							// Rows after the heading are read as code, one skipped column, a third
							// column checked for a colon, close, two skipped columns, volume,
							// open, high and low.
							if ( str.indexOf("コード名称取引値前日比出来高始値高値安値") != -1 ) {
								break;
							}
						}
						
						while ((str = lineReader.readLine()) != null) {
							boolean tokenRead = true;
							int code = 0;
							float openPrice = 0,closePrice = 0;
							float highPrice = 0;
							float lowPrice = 0;
							int volume = 0;
							StringTokenizer tokens = new StringTokenizer(str,"\t");
							
							if ( tokenRead && tokens.hasMoreTokens() ) {
								code = NumberParser.parseIntSafe(tokens.nextToken());
							} else {
								tokenRead = false;
							}
							if ( tokenRead && tokens.hasMoreTokens() ) {
								tokens.nextToken();
							} else {
								tokenRead = false;
							}
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
								// Because && binds tighter than ||, the test is the third column
								// containing ':' while billing equals billed, or
								// isUpdateDisabled(). When it holds, the code's full history is
								// prepared and saved instead, and the snapshot row is not applied.
								if ( str.indexOf(":") != -1 && store.sink.billing == store.sink.billed || isUpdateDisabled() ) {
									currentSeries = prepareSeries(code);
									currentSeries.lastDate = latestDate;
									if ( cancelled ) {
										store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).toString(),Color.pink); 
										return true;
									}
									currentSeries.save();
									tokenRead = false;
									counter++;
								}								
							} else {
								tokenRead = false;
							}
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
								closePrice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
							} else {
								tokenRead = false;
							}
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
							} else {
								tokenRead = false;
							}

							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
								volume = NumberParser.parseIntSafe(str);
							} else {
								tokenRead = false;
							}
							
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
								openPrice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
								highPrice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							
							if ( tokenRead && tokens.hasMoreTokens() ) {
								str = tokens.nextToken();
								lowPrice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							if ( closePrice == 0 || openPrice == 0 || highPrice == 0 || lowPrice == 0 ) {
								tokenRead = false;
							}
							// A row is applied only when every column was read and close, open,
							// high and low are all nonzero.
							if ( tokenRead ) {
								counter++;
								store.huffman.setProgress((float)counter/size);
								
								currentSeries.reset();
								currentSeries.code = code;
								// Snapshot codes for the two fixed symbols are mapped back to 999
								// and 998 so that the right stored series loads.
								if ( currentSeries.code == 998407 ) {
									currentSeries.code = 999;
								}
								if ( currentSeries.code == 998405 ) {
									currentSeries.code = 998;
								}
								currentSeries.load();
								// A series with nothing stored is loaded in full first.
								if ( currentSeries.opens == null || currentSeries.highs == null || currentSeries.lows == null || currentSeries.closes == null || 
										currentSeries.volumes == null || currentSeries.lastDate == 0) {
									currentSeries = advance(currentSeries,false);
								}
								
								int gap;
								// gap is the index of the first levels date that is not newer than
								// lastDate. A gap of 0 means the series already holds levels[0]; a
								// gap of 1 means exactly one date is missing.
								for (gap = 0; gap < 1500; gap++) {
									if ( levels[gap] <= currentSeries.lastDate ) {
										break;
									}
								}
								if ( cancelled ) {
									store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).append("/").append(currentSeries.label).toString(),Color.pink);
									return true;
								}
								// more than one day missing: load the history first
								if ( gap > 1 ) {
									advance(currentSeries,false);
									for (gap = 0; gap < 1500; gap++) {
										if ( levels[gap] <= currentSeries.lastDate ) {
											break;
										}
									}
								}
								
								// With gap 1 the arrays move one slot toward the end; with gap 0
								// they stay put and slot 0 is overwritten. Leading zero closes
								// from slot 1 onward are padded with the snapshot open.
								if ( gap <= 1 ) {
									if ( gap != 0 ) {
										for (int k = 1499; k >= gap; k--) {
											currentSeries.opens[k] = currentSeries.opens[k-gap];
											currentSeries.highs[k] = currentSeries.highs[k-gap];
											currentSeries.lows[k] = currentSeries.lows[k-gap];
											currentSeries.closes[k] = currentSeries.closes[k-gap];
											currentSeries.volumes[k] = currentSeries.volumes[k-gap];
										}
									}
									for (int k = 1; k < currentSeries.count && currentSeries.closes[k]==0; k++) {
										currentSeries.opens[k] = openPrice;
										currentSeries.highs[k] = openPrice;
										currentSeries.lows[k] = openPrice;
										currentSeries.closes[k] = openPrice;
										currentSeries.volumes[k] = 0;
									}
									currentSeries.count += gap;
								}
								
								// Slot 0 always receives the snapshot values, and lastDate becomes
								// levels[0] before the save.
								currentSeries.opens[0] = openPrice;
								currentSeries.highs[0] = highPrice;
								currentSeries.lows[0] = lowPrice;
								currentSeries.closes[0] = closePrice;
								currentSeries.volumes[0] = volume;
								if ( currentSeries.count > 1500 ) {
									currentSeries.count = 1500;
								}
								currentSeries.lastDate = levels[0];
								currentSeries.save();
							}
						}
						
						
						lineReader.close();
						textReader.close();
					} catch (IOException e) {
						// A parse failure is reported, and the loop goes on with the next batch.
						store.huffman.messageBoard.appendLine("内部Error:ダウンロードファイルの解析に失敗いたしました｡",Color.red);
					}
				}
				// Reached once codes has been emptied.
				store.huffman.setProgress(1);
				return true;
			}
		}
		// In the fallback, each code is loaded and, when its lastDate is not levels[0] or its
		// newest close is 0, brought forward with advance and saved unless cancelled. Series with
		// no stored closes are skipped.
		for (int k=0;k<codes.size();k++) {
			currentSeries.reset();
			currentSeries.code = NumberParser.parseIntSafe((String)codes.get(k));
			currentSeries.load();
			if ( currentSeries.closes != null && ( levels[0] != currentSeries.lastDate || currentSeries.closes[0] == 0 ) ) {
				advance(currentSeries,false);
				currentSeries.lastDate = latestDate;
				if ( !cancelled ) currentSeries.save();
			}
			if ( cancelled ) {
				store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).toString(),Color.pink);
				return true;
			}
			store.huffman.setProgress((float)(k+1)/codes.size());
		}
		
		return true;
	}

	/**
	 * Copies snapshot fields into records and returns the same array, without touching instance
	 * state. Records whose code matches no row keep their previous values.
	 */
	static SaveRecord[] fillLatestPrices(SaveRecord records[], FrameState frameState) {
		float closeValue = 0;
		String token = "";
		String name = "";
		int code = 0;
		float openPrice = 0;
		float highPrice = 0;
		float lowPrice = 0;
		int volume = 0;
		int err = 0;
		boolean reading = true;
		String url="";
		StringBuffer page = new StringBuffer();
		// quotes are requested 50 codes at a time
		for (int batch=0;batch<records.length/50+1;batch++) {
			url = "http://quote.yahoo.co.jp/q?s=";
			String separator = "";
			boolean hasCodes = false;
			for (int d=0;d<Math.min(records.length-batch*50,50);d++) {
				// Null entries and code 0 are left out of the request.
				if ( records[d+batch*50] == null || records[d+batch*50].code == 0 ) { continue; }
				if ( records[d+batch*50].code == 999 ) {
					url += new StringBuffer().append(separator).append("998407.o").toString();
				} else if ( records[d+batch*50].code == 998 ){
					url += new StringBuffer().append(separator).append("998405.t").toString();
				} else {
					url += new StringBuffer().append(separator).append(records[d+batch*50].code).append(".t").toString();
				}
				hasCodes = true;
				separator = "+";
			}
			url = new StringBuffer().append(url).append("&d=v2").toString();
			if ( !hasCodes ) continue;
			
			HttpClient client = new HttpClient();
			reading = true;
			// err builds up over all batches, and the eighth failed download ends the method,
			// returning records with only the earlier batches filled. There is no wait between
			// retries.
			while ( err < 8 && reading ) {
				page = client.getString(url,"EUCJIS",true);
				if ( page == null ) {
					err++;
					reading = true;
				} else {
					reading = false;
				}
			}
			if ( err >= 8 ) {
				return records;
			}
			try {
				StringReader textReader = new StringReader(HtmlTableToText.convertTableToText(page).toString());
				BufferedReader lineReader = new BufferedReader(textReader);
				while ((token = lineReader.readLine()) != null) {
					if ( token.indexOf("コード名称取引値前日比出来高始値高値安値") != -1 ) {
						break;
					}
				}
				while ((token = lineReader.readLine()) != null) {
					
					boolean tokenRead = true;
					
					StringTokenizer tokens = new StringTokenizer(token,"\t");
					// Columns are read as code, one skipped column, name, close, two skipped
					// columns, volume, open, high and low.
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						code = NumberParser.parseIntSafe(token);
					} else {
						tokenRead = false;
					}
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
					} else {
						tokenRead = false;
					}
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						name = token;
					} else {
						tokenRead = false;
					}
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						closeValue = NumberParser.parseFloatDigits(token);
					} else {
						tokenRead = false;
					}
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
					} else {
						tokenRead = false;
					}
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						volume = NumberParser.parseIntSafe(token);
					} else {
						tokenRead = false;
					}
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						openPrice = NumberParser.parseFloatDigits(token);
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						highPrice = NumberParser.parseFloatDigits(token);
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && tokens.hasMoreTokens() ) {
						token = tokens.nextToken();
						lowPrice = NumberParser.parseFloatDigits(token);
					} else {
						tokenRead = false;
					}
					
					// A row counts only when every column was read and all four prices are
					// nonzero.
					if ( closeValue == 0 || openPrice == 0 || highPrice == 0 || lowPrice == 0 ) {
						tokenRead = false;
					}
					if ( tokenRead ) {
						// Every record in this batch with a matching code is filled, so duplicate
						// codes all get the same values. Snapshot codes 998405 and 998407 match
						// records coded 998 and 999.
						for (int d=0;d<Math.min(records.length-batch*50,50);d++) {
							if ( records[d+batch*50] == null ) { continue; }
							if ( records[d+batch*50].code==code || records[d+batch*50].code == 998 && code == 998405 ||
								records[d+batch*50].code == 999 && code == 998407) {
								// The fields are reused: notes takes the name, rating the open,
								// scale the high, offset the low, ratio the close and level the
								// volume.
								records[d+batch*50].notes = name;
								records[d+batch*50].rating = openPrice;
								records[d+batch*50].scale = highPrice;
								records[d+batch*50].offset = lowPrice;
								records[d+batch*50].ratio = closeValue;
								records[d+batch*50].level = volume;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception while parsing drops the rest of this batch's rows and moves on to
				// the next batch.
				continue;
			}
		}
		
		return records;
	}

	/**
	 * Always returns false here, so the history branch in importTodayData depends only on the
	 * colon and billing test.
	 */
	private boolean isUpdateDisabled() {
		return false;
	}
}
