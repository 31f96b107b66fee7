import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

class QuoteLoader extends DataUpdater {
	int foundDate = 0;

	public QuoteLoader(FrameState sink) {
		super(sink);
	}
	
	RecordStore advance(RecordStore targetItem, boolean setFlag) {
		return fetchHistory(targetItem, setFlag,false,buffer);
	}
	
	RecordStore fetchHistory(RecordStore i, boolean setFlag,boolean checkDate,StringBuffer buffer) {
		int datesAdded = 0;
		String sectionName1 = "";
		String sectionName2 = "";
		
		i.succeeded = true;
		int slong = 0;
		int adj = 0;
		foundDate = 0;
		
		if (i.opens == null || i.highs == null || i.lows == null || i.closes == null || i.volumes == null || i.lastDate == 0) {
			i.opens = new float[1500];
			i.highs = new float[1500];
			i.lows = new float[1500];
			i.closes = new float[1500];
			i.volumes=new int[1500];
		}
		boolean updateEntirely=false;
		if ( i.lastDate == 0 ) {
			updateEntirely=true;
			if ( setFlag ) {
				i.lastDate = levels[1499];
			} else {
				i.lastDate = store.bitStream.chartWidth;
			}
		}
		
		for (datesAdded = 0; datesAdded < 1500; datesAdded++) {
			if ( levels[datesAdded] < i.lastDate )
				break;
		}

		// make room at the front for the dates that are not stored yet
		for (int k = 1499; k >= datesAdded-1; k--) {
			i.opens[k] = i.opens[k-datesAdded+1];
			i.highs[k] = i.highs[k-datesAdded+1];
			i.lows[k] = i.lows[k-datesAdded+1];
			i.closes[k] = i.closes[k-datesAdded+1];
			i.volumes[k] = i.volumes[k-datesAdded+1];
		}
		for (int k = 0; k < datesAdded-1; k++) {
			i.opens[k] = 0;
			i.highs[k] = 0;
			i.lows[k] = 0;
			i.closes[k] = 0;
			i.volumes[k] = 0;
		}
		
		i.count += datesAdded - 1;
		if (i.count > 1500) i.count = 1500;
		else if (i.count < 0) i.count = 0;

		int pagenumber = 0;
		boolean reading = true;
		int outIndex = 0;
		int dateIndex = 0;
		int err = 0;
		int count = 0;
		String urlstr = "";
		HttpClient htt = new HttpClient();
		
		while (err<5 && dateIndex < datesAdded) {
			if ( store.bitStream.showGrid) {
				try { Thread.sleep(100); } catch (Exception e) { };
			}
			reading = true;
			err++;
			while ( count < 10 && reading ) {
				if ( i.code == 999 ) {
					sectionName1 = new StringBuffer().append("http://table.yahoo.co.jp/t?&s=998407.o&a=").
					 append((i.lastDate/100)%100).append("&b=").append((i.lastDate%100)).append("&c=").
					 append((i.lastDate)/10000).
					 append("&d=").append((latestDate/100)%100).append("&e=").append((latestDate%100)).
					 append("&f=").append(latestDate/10000).append("&g=d&q=t&y=").
					 append(50*pagenumber).append("&z=998407.o&x=.csv").toString();
				} else if (i.code == 998 ) {
					sectionName1 = new StringBuffer().append("http://table.yahoo.co.jp/t?&s=998405.t&a=").
					 append((i.lastDate/100)%100).append("&b=").append((i.lastDate%100)).append("&c=").
					 append((i.lastDate)/10000).append("&d=").append((latestDate/100)%100).
					 append("&e=").append((latestDate%100)).append("&f=").append((latestDate)/10000).
					 append("&g=d&q=t&y=").append(50*pagenumber).append("&z=998405.t&x=.csv").toString();
				} else {
					sectionName1 =
					  new StringBuffer().append("http://table.yahoo.co.jp/t?&s=").append(i.code).
					  append(".t&a=").append((i.lastDate/100)%100).append("&b=").append((i.lastDate%100)).
					  append("&c=").append((i.lastDate)/10000).append("&d=").append((latestDate/100)%100).
					  append("&e=").append((latestDate%100)).append("&f=").append(latestDate/10000).
					  append("&g=d&q=t&y=").append(50*pagenumber).
					  append("&z=").append(i.code).append(".t&x=.csv").toString();
				}
				
				buffer = htt.getString(sectionName1,"EUCJIS",true);
				if ( cancelled && !setFlag ) {
					i.succeeded = false;
					return i;
				}
				if ( buffer == null ) {
					count++;
					reading = true;
					if ( count % 5 == 4 ) {
						try {
							store.huffman.messageBoard.appendLine("接続失敗が多い為､規定時間(3分)処理中断",Color.pink);
							for (int timeout=0;timeout<180;timeout++) {
								Thread.sleep(1000);
								if ( cancelled && !setFlag ) {
									i.succeeded = false;
									return i;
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
			
			if ( count >= 10 ) {
				i.succeeded = false;
				return i;
			}
			pagenumber++;
			float price=0;
			float volprice = 0;
			float highPrice = 0;
			float lowPrice = 0;
			float dateDiff = 0;
			int volume = 0;
			boolean foundHeader = false;
			try {
				StringReader sr = new StringReader(HtmlTableToText.convertTableToText(buffer).toString());
				BufferedReader ir = new BufferedReader(sr);
				String linesr = "";
				while ((linesr = ir.readLine()) != null) {
					if (linesr.indexOf("日付始値高値安値終値") != -1) {
						foundHeader = true;
						break;
					}
				}
				while ((linesr = ir.readLine()) != null && foundHeader && dateIndex < datesAdded) {
					String str = "";
					int date = 0;
					StringTokenizer stl = new StringTokenizer(linesr,"\t");
					boolean tokenRead=true;
					float shiftRate=0;
					if ( tokenRead && stl.hasMoreTokens() ) {
						str = stl.nextToken();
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
						err = 0;
					} else {
						tokenRead = false;
					}
					
					String nrlvalue = "";
					int shiftPos=-1;
					if ( tokenRead && stl.hasMoreTokens() ) {
						nrlvalue = stl.nextToken();
						shiftPos=nrlvalue.indexOf("分割");
						if ( shiftPos != -1 ) {
							if ( date >= i.splitDate ) {
								i.splitDate=date;
							}
						}
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && shiftPos == -1 ){
						price = NumberParser.parseFloatDigits(nrlvalue);
					} else { 
						continue;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						str = stl.nextToken();
						highPrice = NumberParser.parseFloatDigits(str);
					} else {
						i.succeeded=false;
						return i;
					}
					
					if ( tokenRead && stl.hasMoreTokens() ) {
						str = stl.nextToken();
						lowPrice = NumberParser.parseFloatDigits(str);
					} else {
						i.succeeded=false;
						return i;
					}
					
					if ( tokenRead && stl.hasMoreTokens() ) {
						str = stl.nextToken();
						volprice = NumberParser.parseFloatDigits(str);
					} else {
						i.succeeded=false;
						return i;
					}
					
					if ( i.code > 1000 ) {
						if ( tokenRead && stl.hasMoreTokens() ) {
							str = stl.nextToken();
							volume = NumberParser.parseIntSafe(str);
						} else {
							i.succeeded=false;
							return i;
						}
						if ( tokenRead && stl.hasMoreTokens() ) {
							str = stl.nextToken();
							shiftRate = NumberParser.parseFloatDigits(str);
						} else {
							i.succeeded=false;
							return i;
						}
					} else {
						volume = 0;
						shiftRate = volprice;
					}
					if ( checkDate && date != 0) {
						foundDate=date;
						if ( ir != null ) { try { ir.close(); } catch (Exception e2) { } }
						if ( sr != null ) { try { sr.close(); } catch (Exception e3) { } }
						return i;
					}
					
					// rescale the prices and volume to the adjusted close
					if ( volprice != shiftRate && volprice != 0 && shiftRate != 0 ) {
						float dblAdj = shiftRate/volprice;
						volprice = shiftRate;
						price = (int)(price*dblAdj);
						highPrice = (int)(highPrice*dblAdj);
						lowPrice = (int)(lowPrice*dblAdj);
						volume = (int)(volume/dblAdj);
					}
					
					while ( dateIndex < datesAdded && levels[dateIndex] > date) {
						if ( outIndex != 0 || store.sink.billing == store.sink.unbilled ) {
							i.opens[outIndex] = dateDiff;
							i.highs[outIndex] = dateDiff;
							i.lows[outIndex] = dateDiff;
							i.closes[outIndex] = dateDiff;
							i.volumes[outIndex] = 0;
						}
						outIndex++;
						dateIndex++;
					}
					
					if ( dateIndex < datesAdded && levels[dateIndex] == date ) {
						if ( i.closes[dateIndex] != 0 && Math.abs(i.closes[dateIndex] - volprice) > 0.01f ) {
							// stored close no longer matches: reload the whole series
							if ( ir != null ) { try { ir.close(); } catch (Exception e2) { } }
							if ( sr != null ) { try { sr.close(); } catch (Exception e3) { } }
							int saveSlong = currentSeries.code;
							currentSeries.reset();
							currentSeries.code = saveSlong;
							currentSeries.lastDate = store.bitStream.chartWidth;
							return advance(currentSeries,false);
						}
						if ( volprice != 0 ) {
							i.opens[outIndex] = price;
							i.highs[outIndex] = highPrice;
							i.lows[outIndex] = lowPrice;
							i.closes[outIndex] = volprice;
							i.volumes[outIndex]=volume;
							dateDiff = price;
						}
						outIndex++;
						dateIndex++;
					} 
				}
				ir.close();
				sr.close();
			} catch (IOException e) {
				i.succeeded = false;
				return i;
			}
		}
		if ( updateEntirely ) {
			i.count = dateIndex;
			if ( i.count > 1500 ) i.count = 1500;
		}
		
		if ( outIndex > 0 && outIndex < i.count ) {
			float flacc = i.opens[outIndex-1];
			for (;outIndex<i.count;outIndex++) {
				if ( i.opens[outIndex] != 0 ) break;
				i.opens[outIndex] = flacc;
				i.highs[outIndex] = flacc;
				i.lows[outIndex] = flacc;
				i.closes[outIndex] = flacc;
				i.volumes[outIndex]=0;
			}
		}
		if ( store.bitStream.showGrid) try { Thread.sleep(2+outIndex/30); } catch (Exception e) { }
		return i;
	}
	
	boolean validateCodes(Vector codes) {
		if ( codes == null || codes.size() == 0 ) { return true; }
		int size = codes.size();
		int counter = 0;
		
		String str = "";
		String urlstr = "";
		currentSeries.reset();
		int err=0;
		currentSeries.code = 999;
		currentSeries.lastDate = levels[1];
		fetchHistory(currentSeries,false,true,buffer);
		if ( store.sink.billing != store.sink.unbilled ) {
			if ( store.sink.billing == store.sink.unbilled || levels[0] != foundDate ) {
				currentSeries.reset();
				while (codes.size()>0) {
					if ( store.bitStream.showGrid) {
						try { Thread.sleep(150); } catch (Exception e2) { };
					}
					if ( cancelled ) {
						store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).toString(),Color.pink);
						return true;
					}
					int shift = 50;
					urlstr = "";
					if ( codes.size() < 50 ) { shift = codes.size(); }
					str = "http://quote.yahoo.co.jp/q?s=";
					if ( NumberParser.parseIntSafe((String)codes.get(0)) == 999 ) {
						urlstr = new StringBuffer().append(str).append("998407.o").toString();
					} else
						if ( NumberParser.parseIntSafe((String)codes.get(0)) == 998 ) {
							urlstr = new StringBuffer().append(str).append("998405.t").toString();
						} else {
							urlstr = new StringBuffer().append(str).append((String)codes.get(0)).append(".t").toString();
						}
					
					HttpClient htt = new HttpClient();
					codes.remove(0);
					
					shift--;
					while ( shift > 0 ) {
						str = (String)codes.get(0);
						if ( NumberParser.parseIntSafe(str) == 999 ) {
							urlstr=new StringBuffer().append(urlstr).append("+998407.o").toString();
						} else
							if ( NumberParser.parseIntSafe(str) == 998 ) {
								urlstr=new StringBuffer().append(urlstr).append("+998405.t").toString();
							} else {
								urlstr = new StringBuffer().append(urlstr).append("+").append(str).append(".t").toString();
							}
						codes.remove(0);	
						shift--;
					}
					urlstr = new StringBuffer().append(urlstr).append("&d=v2").toString();
					boolean reading = true;
					while ( err < 100 && reading ) {
						buffer = htt.getString(urlstr,"EUCJIS",true);
						if ( buffer == null ) {
							err++;
							reading = true;
							if ( err % 5 == 4 ) {
								MessageSplashWindow sw = new MessageSplashWindow("ダウンロード失敗が多いため､規定時間(3分)停止｡[中止はコンソールの中止ボタン]");
								sw.setSize(350,100);
								sw.setLocation(100,200);
								sw.show();
							
								try {
									for (int timeout=0;timeout<180;timeout++) {
										Thread.sleep(1000);
										if ( cancelled ) {
											store.huffman.messageBoard.appendLine(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.code).toString(),Color.pink); 
											sw.dispose();
											return true;
										}
									}
								} catch (InterruptedException e) {
								}
								sw.dispose();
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
						
						StringReader sr = new StringReader(HtmlTableToText.convertTableToText(buffer).toString());
						
						BufferedReader ir = new BufferedReader(sr);
						while ((str = ir.readLine()) != null) {
							if ( str.indexOf("コード名称取引値前日比出来高始値高値安値") != -1 ) {
								break;
							}
						}
						
						while ((str = ir.readLine()) != null) {
							boolean tokenRead = true;
							int slong = 0;
							float price = 0,volprice = 0;
							float highPrice = 0;
							float lowPrice = 0;
							int volume = 0;
							StringTokenizer stl = new StringTokenizer(str,"\t");
							
							if ( tokenRead && stl.hasMoreTokens() ) {
								slong = NumberParser.parseIntSafe(stl.nextToken());
							} else {
								tokenRead = false;
							}
							if ( tokenRead && stl.hasMoreTokens() ) {
								stl.nextToken();
							} else {
								tokenRead = false;
							}
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
								if ( str.indexOf(":") != -1 && store.sink.billing == store.sink.billed || isUpdateDisabled() ) {
									currentSeries = prepareSeries(slong);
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
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
								volprice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
							} else {
								tokenRead = false;
							}
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
							} else {
								tokenRead = false;
							}

							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
								volume = NumberParser.parseIntSafe(str);
							} else {
								tokenRead = false;
							}
							
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
								price = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
								highPrice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							
							if ( tokenRead && stl.hasMoreTokens() ) {
								str = stl.nextToken();
								lowPrice = NumberParser.parseFloatDigits(str);
							} else {
								tokenRead = false;
							}
							if ( volprice == 0 || price == 0 || highPrice == 0 || lowPrice == 0 ) {
								tokenRead = false;
							}
							if ( tokenRead ) {
								counter++;
								store.huffman.setProgress((float)counter/size);
								
								currentSeries.reset();
								currentSeries.code = slong;
								if ( currentSeries.code == 998407 ) {
									currentSeries.code = 999;
								}
								if ( currentSeries.code == 998405 ) {
									currentSeries.code = 998;
								}
								currentSeries.load();
								if ( currentSeries.opens == null || currentSeries.highs == null || currentSeries.lows == null || currentSeries.closes == null || 
										currentSeries.volumes == null || currentSeries.lastDate == 0) {
									currentSeries = advance(currentSeries,false);
								}
								
								int gap;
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
										currentSeries.opens[k] = price;
										currentSeries.highs[k] = price;
										currentSeries.lows[k] = price;
										currentSeries.closes[k] = price;
										currentSeries.volumes[k] = 0;
									}
									currentSeries.count += gap;
								}
								
								currentSeries.opens[0] = price;
								currentSeries.highs[0] = highPrice;
								currentSeries.lows[0] = lowPrice;
								currentSeries.closes[0] = volprice;
								currentSeries.volumes[0] = volume;
								if ( currentSeries.count > 1500 ) {
									currentSeries.count = 1500;
								}
								currentSeries.lastDate = levels[0];
								currentSeries.save();
							}
						}
						
						
						ir.close();
						sr.close();
					} catch (IOException e) {
						store.huffman.messageBoard.appendLine("内部Error:ダウンロードファイルの解析に失敗いたしました｡",Color.red);
					}
				}
				store.huffman.setProgress(1);
				return true;
			}
		}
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

	static SaveRecord[] filterItems(SaveRecord vxdb[], FrameState sink) {
		float closeValue = 0;
		String linen = "";
		String name = "";
		int slong = 0;
		float price = 0;
		float highPrice = 0;
		float lowPrice = 0;
		int volume = 0;
		int err = 0;
		boolean reading = true;
		String urlstr="";
		StringBuffer b = new StringBuffer();
		// quotes are requested 50 codes at a time
		for (int subc=0;subc<vxdb.length/50+1;subc++) {
			urlstr = "http://quote.yahoo.co.jp/q?s=";
			String str = "";
			boolean pl = false;
			for (int d=0;d<Math.min(vxdb.length-subc*50,50);d++) {
				if ( vxdb[d+subc*50] == null || vxdb[d+subc*50].code == 0 ) { continue; }
				if ( vxdb[d+subc*50].code == 999 ) {
					urlstr += new StringBuffer().append(str).append("998407.o").toString();
				} else if ( vxdb[d+subc*50].code == 998 ){
					urlstr += new StringBuffer().append(str).append("998405.t").toString();
				} else {
					urlstr += new StringBuffer().append(str).append(vxdb[d+subc*50].code).append(".t").toString();
				}
				pl = true;
				str = "+";
			}
			urlstr = new StringBuffer().append(urlstr).append("&d=v2").toString();
			if ( !pl ) continue;
			
			HttpClient htt = new HttpClient();
			reading = true;
			while ( err < 8 && reading ) {
				b = htt.getString(urlstr,"EUCJIS",true);
				if ( b == null ) {
					err++;
					reading = true;
				} else {
					reading = false;
				}
			}
			if ( err >= 8 ) {
				return vxdb;
			}
			try {
				StringReader sr = new StringReader(HtmlTableToText.convertTableToText(b).toString());
				BufferedReader ir = new BufferedReader(sr);
				while ((linen = ir.readLine()) != null) {
					if ( linen.indexOf("コード名称取引値前日比出来高始値高値安値") != -1 ) {
						break;
					}
				}
				while ((linen = ir.readLine()) != null) {
					
					boolean tokenRead = true;
					
					StringTokenizer stl = new StringTokenizer(linen,"\t");
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						slong = NumberParser.parseIntSafe(linen);
					} else {
						tokenRead = false;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
					} else {
						tokenRead = false;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						name = linen;
					} else {
						tokenRead = false;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						closeValue = NumberParser.parseFloatDigits(linen);
					} else {
						tokenRead = false;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
					} else {
						tokenRead = false;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						volume = NumberParser.parseIntSafe(linen);
					} else {
						tokenRead = false;
					}
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						price = NumberParser.parseFloatDigits(linen);
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						highPrice = NumberParser.parseFloatDigits(linen);
					} else {
						tokenRead = false;
					}
					
					if ( tokenRead && stl.hasMoreTokens() ) {
						linen = stl.nextToken();
						lowPrice = NumberParser.parseFloatDigits(linen);
					} else {
						tokenRead = false;
					}
					
					if ( closeValue == 0 || price == 0 || highPrice == 0 || lowPrice == 0 ) {
						tokenRead = false;
					}
					if ( tokenRead ) {
						for (int d=0;d<Math.min(vxdb.length-subc*50,50);d++) {
							if ( vxdb[d+subc*50] == null ) { continue; }
							if ( vxdb[d+subc*50].code==slong || vxdb[d+subc*50].code == 998 && slong == 998405 ||
								vxdb[d+subc*50].code == 999 && slong == 998407) {
								vxdb[d+subc*50].notes = name;
								vxdb[d+subc*50].rating = price;
								vxdb[d+subc*50].scale = highPrice;
								vxdb[d+subc*50].offset = lowPrice;
								vxdb[d+subc*50].ratio = closeValue;
								vxdb[d+subc*50].level = volume;
							}
						}
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
		
		return vxdb;
	}

	private boolean isUpdateDisabled() {
		return false;
	}
}
