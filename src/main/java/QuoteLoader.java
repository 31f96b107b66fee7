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
		
		if (i.A == null || i.B == null || i.C == null || i.D == null || i.volume == null || i.highDate == 0) {
			i.A = new float[1500];
			i.B = new float[1500];
			i.C = new float[1500];
			i.D = new float[1500];
			i.volume=new int[1500];
		}
		boolean updateEntirely=false;
		if ( i.highDate == 0 ) {
			updateEntirely=true;
			if ( setFlag ) {
				i.highDate = firstValue[1499];
			} else {
				i.highDate = FrameState.bitStream.today;
			}
		}
		
		for (datesAdded = 0; datesAdded < 1500; datesAdded++) {
			if ( firstValue[datesAdded] < i.highDate )
				break;
		}

		// make room at the front for the dates that are not stored yet
		for (int k = 1499; k >= datesAdded-1; k--) {
			i.A[k] = i.A[k-datesAdded+1];
			i.B[k] = i.B[k-datesAdded+1];
			i.C[k] = i.C[k-datesAdded+1];
			i.D[k] = i.D[k-datesAdded+1];
			i.volume[k] = i.volume[k-datesAdded+1];
		}
		for (int k = 0; k < datesAdded-1; k++) {
			i.A[k] = 0;
			i.B[k] = 0;
			i.C[k] = 0;
			i.D[k] = 0;
			i.volume[k] = 0;
		}
		
		i.idx += datesAdded - 1;
		if (i.idx > 1500) i.idx = 1500;
		else if (i.idx < 0) i.idx = 0;

		int pagenumber = 0;
		boolean reading = true;
		int outIndex = 0;
		int dateIndex = 0;
		int err = 0;
		int count = 0;
		String urlstr = "";
		HttpClient htt = new HttpClient();
		
		while (err<5 && dateIndex < datesAdded) {
			if ( FrameState.bitStream.debug) {
				try { Thread.sleep(100); } catch (Exception e) { };
			}
			reading = true;
			err++;
			while ( count < 10 && reading ) {
				if ( i.slong == 999 ) {
					sectionName1 = new StringBuffer().append("http://table.yahoo.co.jp/t?&s=998407.o&a=").
					 append((i.highDate/100)%100).append("&b=").append((i.highDate%100)).append("&c=").
					 append((i.highDate)/10000).
					 append("&d=").append((endDate/100)%100).append("&e=").append((endDate%100)).
					 append("&f=").append(endDate/10000).append("g=d&q=t&y=").
					 append(50*pagenumber).append("&z=998407.o&x=.csv").toString();
				} else if (i.slong == 998 ) {
					sectionName1 = new StringBuffer().append("http://table.yahoo.co.jp/t?&s=998405.t&a=").
					 append((i.highDate/100)%100).append("&b=").append((i.highDate%100)).append("&c=").
					 append((i.highDate)/10000).append("&d=").append((endDate/100)%100).
					 append("&e=").append((endDate%100)).append("&f=").append((endDate)/10000).
					 append("g=d&q=t&y=").append(50*pagenumber).append("&z=998405.t&x=.csv").toString();
				} else {
					sectionName1 =
					  new StringBuffer().append("http://table.yahoo.co.jp/t?&s=").append(i.slong).
					  append(".t&a=").append((i.highDate/100)%100).append("&b=").append((i.highDate%100)).
					  append("&c=").append((i.highDate)/10000).append("&d=").append((endDate/100)%100).
					  append("&e=").append((endDate%100)).append("&f=").append(endDate/10000).
					  append("g=d&q=t&y=").append(50*pagenumber).
					  append("&z=").append(i.slong).append(".t&x=.csv").toString();
				}
				
				buffer = htt.getString(sectionName1,"EUCJIS",true);
				if ( cancelled && !setFlag ) {
					return i;
				}
				if ( buffer == null ) {
					count++;
					reading = true;
					if ( count % 5 == 4 ) {
						try {
							FrameState.huffman.logPanel.log("接続失敗が多い為､規定時間(3分)処理中断",Color.pink);
							for (int timeout=0;timeout<180;timeout++) {
								Thread.sleep(1000);
								if ( cancelled && !setFlag ) {
									return i;
								} 
							}
							FrameState.huffman.logPanel.log("データ取得処理再開",Color.yellow);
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
					
					if ( i.slong > 1000 ) {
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
					
					while ( dateIndex < datesAdded && firstValue[dateIndex] > date) {
						if ( outIndex != 0 || FrameState.sink.billing == FrameState.sink.unbilled ) {
							i.A[outIndex] = dateDiff;
							i.B[outIndex] = dateDiff;
							i.C[outIndex] = dateDiff;
							i.D[outIndex] = dateDiff;
							i.volume[outIndex] = 0;
						}
						outIndex++;
						dateIndex++;
					}
					
					if ( dateIndex < datesAdded && firstValue[dateIndex] == date ) {
						if ( i.D[dateIndex] != 0 && Math.abs(i.D[dateIndex] - volprice) > 0.01f ) {
							// stored close no longer matches: reload the whole series
							if ( ir != null ) { try { ir.close(); } catch (Exception e2) { } }
							if ( sr != null ) { try { sr.close(); } catch (Exception e3) { } }
							int saveSlong = currentSeries.slong;
							currentSeries.reset();
							currentSeries.slong = saveSlong;
							currentSeries.highDate = FrameState.bitStream.today;
							return advance(currentSeries,false);
						}
						if ( volprice != 0 ) {
							i.A[outIndex] = price;
							i.B[outIndex] = highPrice;
							i.C[outIndex] = lowPrice;
							i.D[outIndex] = volprice;
							i.volume[outIndex]=volume;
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
			i.idx = dateIndex;
			if ( i.idx > 1500 ) i.idx = 1500;
		}
		
		if ( outIndex > 0 && outIndex < i.idx ) {
			float flacc = i.A[outIndex-1];
			for (;outIndex<i.idx;outIndex++) {
				if ( i.A[outIndex] != 0 ) break;
				i.A[outIndex] = flacc;
				i.B[outIndex] = flacc;
				i.C[outIndex] = flacc;
				i.D[outIndex] = flacc;
				i.volume[outIndex]=0;
			}
		}
		if ( FrameState.bitStream.debug) try { Thread.sleep(2+outIndex/30); } catch (Exception e) { }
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
		currentSeries.slong = 999;
		currentSeries.highDate = firstValue[1];
		fetchHistory(currentSeries,false,true,buffer);
		if ( FrameState.sink.billing != FrameState.sink.unbilled ) {
			if ( FrameState.sink.billing == FrameState.sink.unbilled || firstValue[0] != foundDate ) {
				currentSeries.reset();
				while (codes.size()>0) {
					if ( FrameState.bitStream.debug) {
						try { Thread.sleep(150); } catch (Exception e2) { };
					}
					if ( cancelled ) {
						FrameState.huffman.logPanel.log(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.slong).toString(),Color.pink);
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
								SplashWindow2 sw = new SplashWindow2("ダウンロード失敗が多いため､規定時間(3分)停止｡[中止はコンソールの中止ボタン]");
								sw.setSize(350,100);
								sw.setLocation(100,200);
								sw.show();
							
								try {
									for (int timeout=0;timeout<180;timeout++) {
										Thread.sleep(1000);
										if ( cancelled ) {
											FrameState.huffman.logPanel.log(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.slong).toString(),Color.pink); 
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
						if ( FrameState.bitStream.debug) {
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
								if ( str.indexOf(":") != -1 && FrameState.sink.billing == FrameState.sink.billed || newFile ) {
									currentSeries = prepareSeries(slong);
									currentSeries.highDate = endDate;
									if ( cancelled ) {
										FrameState.huffman.logPanel.log(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.slong).toString(),Color.pink); 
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
								FrameState.huffman.setProgress((float)counter/size);
								
								currentSeries.reset();
								currentSeries.slong = slong;
								if ( currentSeries.slong == 998407 ) {
									currentSeries.slong = 999;
								}
								if ( currentSeries.slong == 998405 ) {
									currentSeries.slong = 998;
								}
								currentSeries.load();
								if ( currentSeries.A == null || currentSeries.B == null || currentSeries.C == null || currentSeries.D == null || 
										currentSeries.volume == null || currentSeries.highDate == 0) {
									currentSeries = advance(currentSeries,false);
								}
								
								int gap;
								for (gap = 0; gap < 1500; gap++) {
									if ( firstValue[gap] <= currentSeries.highDate ) {
										break;
									}
								}
								if ( cancelled ) {
									FrameState.huffman.logPanel.log(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.slong).append("/").append(currentSeries.uniqueID).toString(),Color.pink);
									return true;
								}
								// more than one day missing: load the history first
								if ( gap > 1 ) {
									advance(currentSeries,false);
									for (gap = 0; gap < 1500; gap++) {
										if ( firstValue[gap] <= currentSeries.highDate ) {
											break;
										}
									}
								}
								
								if ( gap <= 1 ) {
									if ( gap != 0 ) {
										for (int k = 1499; k >= gap; k--) {
											currentSeries.A[k] = currentSeries.A[k-gap];
											currentSeries.B[k] = currentSeries.B[k-gap];
											currentSeries.C[k] = currentSeries.C[k-gap];
											currentSeries.D[k] = currentSeries.D[k-gap];
											currentSeries.volume[k] = currentSeries.volume[k-gap];
										}
									}
									for (int k = 1; k < currentSeries.idx && currentSeries.D[k]==0; k++) {
										currentSeries.A[k] = price;
										currentSeries.B[k] = price;
										currentSeries.C[k] = price;
										currentSeries.D[k] = price;
										currentSeries.volume[k] = 0;
									}
									currentSeries.idx += gap;
								}
								
								currentSeries.A[0] = price;
								currentSeries.B[0] = highPrice;
								currentSeries.C[0] = lowPrice;
								currentSeries.D[0] = volprice;
								currentSeries.volume[0] = volume;
								if ( currentSeries.idx > 1500 ) {
									currentSeries.idx = 1500;
								}
								currentSeries.highDate = firstValue[0];
								currentSeries.save();
							}
						}
						
						
						ir.close();
						sr.close();
					} catch (IOException e) {
						FrameState.huffman.logPanel.log("内部Error:ダウンロードファイルの解析に失敗いたしました｡",Color.red);
					}
				}
				FrameState.huffman.setProgress(1);
				return true;
			}
		}
		for (int k=0;k<codes.size();k++) {
			currentSeries.reset();
			currentSeries.slong = NumberParser.parseIntSafe((String)codes.get(k));
			currentSeries.load();
			if ( currentSeries.D != null && ( firstValue[0] != currentSeries.highDate || currentSeries.D[0] == 0 ) ) {
				advance(currentSeries,false);
				currentSeries.highDate = endDate;
				currentSeries.save();
			}
			if ( cancelled ) {
				FrameState.huffman.logPanel.log(new StringBuffer().append("ダウンロード中断 ").append(currentSeries.slong).toString(),Color.pink);
				return true;
			}
			FrameState.huffman.setProgress((float)(k+1)/codes.size());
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
								vxdb[d+subc*50].query = name;
								vxdb[d+subc*50].A = price;
								vxdb[d+subc*50].B = highPrice;
								vxdb[d+subc*50].C = lowPrice;
								vxdb[d+subc*50].D = closeValue;
								vxdb[d+subc*50].volume = volume;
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
