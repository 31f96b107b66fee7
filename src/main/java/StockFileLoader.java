import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class StockFileLoader {

	static UserSettings loadStockFile(UserSettings param, AutoSetupDialog p) {
		String S0;
		UserSettings nsl0;

		nsl0 = (UserSettings)param.clone();

		// インポートファイルを列挙する
		File fl9 = null;
		File[] fl = DataUpdater.listImportFiles(nsl0);

		if ( fl == null ) {
			JOptionPane.showMessageDialog(p,
					"ファイル/フォルダの指定が違っています\r\n",
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		fl9 = fl[0];
		String wkS = null;

		FileReader in = null;
		BufferedReader fBufIn = null;

		try {
			in = new FileReader(fl9);
			fBufIn = new BufferedReader(in);

			// 先頭行を取得する
			wkS = fBufIn.readLine();
			if ( wkS == null ) {
				wkS = "";
			}

		} catch ( Exception e ) {
			JOptionPane.showMessageDialog(p,
					"ファイルが読み取れません\r\n"+fl9.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		} finally {
			// バッファを閉じる
			if( fBufIn != null ){
				try {
					fBufIn.close();
				} catch(Exception e) { }
			}
			// 入力元を閉じる
			if( in != null ){
				try {
					in.close();
				} catch(Exception e) { }
			}
		}

		// 取得した一行目を検査
		String wkS2 = "\t";
		String wkS3 = wkS;

		int cnt = 0;
		int sepIndex = 0;
		float min = Float.MAX_VALUE;
		int min0 = -1, min1 = -1, min2 = -1, min3 = -1, min4 = -1;

		if ( wkS.indexOf("\"") != -1 ) {
			int wk1 = wkS.indexOf("\"");
			int wk2 = wkS.indexOf("\"", wk1+1);
			if ( wk2 == -1 ) {
				JOptionPane.showMessageDialog(p,
						"解析できないデータです(ダブルクォーテーション異常)\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			boolean isFind = true;
			String sep = null;
			if ( wk1 == 0 ) {
				if ( wk2 < wkS.length()-1 ) {
					sep = wkS.substring(wk2+1, wk2+2);
				} else {
					JOptionPane.showMessageDialog(p,
							"解析できないデータ形式です(ダブルクォーテーション)\r\n"+fl9.getAbsolutePath(),
							"情報", JOptionPane.WARNING_MESSAGE);
					return null;
				}
			} else {
				sep = wkS.substring(wk1-1, wk1);
			}
			for ( int i = 0; i < MarketCodeConstants.csvSeparators.length; i++ ) {
				if ( MarketCodeConstants.csvSeparators[i].equals(sep) ) {
					sepIndex = i;
					isFind = false;
					break;
				}
			}
			if ( isFind ) {
				JOptionPane.showMessageDialog(p,
						"解析できないデータ形式です(不明なセパレータ)"+sep+"\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			wkS3 = replaceDelimitersOutsideQuotes(wkS, sep);
			cnt = countChar(wkS3,'\t');
			cnt++;
		} else if ( wkS.indexOf("'") != -1 ) {
			int wk1 = wkS.indexOf("'");
			int wk2 = wkS.indexOf("'", wk1+1);
			if ( wk2 == -1 ) {
				JOptionPane.showMessageDialog(p,
						"解析できないデータです(クォーテーション異常)\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			boolean isFind = true;
			String sep = null;
			if ( wk1 == 0 ) {
				if ( wk2 < wkS.length()-1 ) {
					sep = wkS.substring(wk2+1, wk2+2);
				} else {
					JOptionPane.showMessageDialog(p,
							"解析できないデータ形式です(クォーテーション)\r\n"+fl9.getAbsolutePath(),
							"情報", JOptionPane.WARNING_MESSAGE);
					return null;
				}
			} else {
				sep = wkS.substring(wk1-1, wk1);
			}
			for ( int i = 0; i < MarketCodeConstants.csvSeparators.length; i++ ) {
				if ( MarketCodeConstants.csvSeparators[i].equals(sep) ) {
					sepIndex = i;
					isFind = false;
					break;
				}
			}
			if ( isFind ) {
				JOptionPane.showMessageDialog(p,
						"解析できないデータ形式です(不明なセパレータ)\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			wkS3 = replaceDelimitersOutsideQuotes(wkS, sep);
			cnt = countChar(wkS3,'\t');
			cnt++;
		} else {
			// 最も多く出現する区切り文字を採用する
			int g2;
			if ( countChar(wkS,',') < (g2 = Math.max(countChar(wkS,','),countChar(wkS,' '))) ) {
				sepIndex = 1;
			}
			if ( g2 < (g2 = Math.max(g2,countChar(wkS,'\t'))) ) {
				sepIndex = 2;
			}
			if ( g2 < (g2 = Math.max(g2,countChar(wkS,'/'))) ) {
				sepIndex = 3;
			}
			if ( g2 < (g2 = Math.max(g2,countChar(wkS,':'))) ) {
				sepIndex = 5;
			}
			if ( g2 < (g2 = Math.max(g2,countChar(wkS,';'))) ) {
				sepIndex = 4;
			}
			cnt = g2;

			if ( cnt <  6  ) {
				JOptionPane.showMessageDialog(p,
						"データの解析に失敗いたしました｡(データ種類が少ないようです)"+cnt+"\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			wkS3 = wkS.replace(MarketCodeConstants.csvSeparators[sepIndex].charAt(0),'\t'); // 区切り文字をタブに変換
			cnt++;
		}

		S0 = fl9.getName().toLowerCase();
		int sf = NumberParser.parseIntSafe(S0);
		int lf = NumberParser.parseIntSafe("20"+S0);
		boolean wkb = false;
		boolean g2 = false;

		boolean goSettei = false;
		String S = "";
		String S1 = "";

		boolean g = true;

		// ファイル名から銘柄コード/日付を判定する
		if ( (sf > 1000 && sf < 10000 && lf > 201000 && lf < 2010000 || sf == nsl0.primaryCodeNum || sf == nsl0.secondaryCodeNum) ) {
			wkb = true;
			if ( S0.indexOf("t.") == -1 && S0.indexOf("t1.") == -1 && S0.indexOf("t2.") == -1 && S0.indexOf("o.") == -1 && S0.indexOf("o1.") == -1 && S0.indexOf("o2.") == -1 && S0.indexOf("n.") == -1 && S0.indexOf("s.") == -1 && S0.indexOf("f.") == -1 && S0.indexOf("q.") == -1 && S0.indexOf("j.") == -1 ) {
				if ( !S0.startsWith("t") && !S0.startsWith("o") && !S0.startsWith("n") && !S0.startsWith("s") && !S0.startsWith("f") && !S0.startsWith("q") && !S0.startsWith("j") ) {
					S = "";
					S1 = "";
					goSettei = true;
				} else {
					goSettei = false;
					S = "t";
					S1 = "";
				}
			} else {
				goSettei = false;
				S = "";
				S1 = "t";
			}
		}
		if ( !wkb && sf > 19000000 ) {
			g2 = true;
			g = true;
		}
		if ( !wkb && !g2 && lf > 20000000 ) {
			g2 = true;
			g = false;
		}

		// 各列のデータを
		// 適正なデータ領域を割り出したい

		int rs[] = new int[cnt];
		int ra[] = new int[cnt];
		String rsw[] = new String[cnt];
		String S2;
		StringTokenizer sst = new StringTokenizer(wkS3,wkS2);
		int ii = 0;
		while ( sst.hasMoreTokens()&&ii<cnt) {
			S2 = sst.nextToken();
			if ( S2.indexOf("/") != S2.lastIndexOf("/") ) {
				S2 = DateUtil.padDateString(S2);
			}

			rs[ii] = NumberParser.parseIntSafe(S2);
			ra[ii] = NumberParser.parseIntSafe("20"+S2);
			rsw[ii] = S2.toLowerCase();
			ii++;
		}
		cnt = ii;

		int s2 = -1;
		int s3 = -1;
		int s6 = -1;
		String s8 = "";
		boolean g3 = true;
		boolean nikkei = false;
		for ( int i = 0; i < cnt; i++ ) {

			if ((rs[i] > 1000 && rs[i] < 10000) ||
					(ra[i] > 200000 && rs[i] < 1000) ||
					(rs[i] == nsl0.primaryCodeNum || rs[i] == nsl0.secondaryCodeNum) ) {
				s2 = i;
			}
			if ( s3 == -1 && rs[i] > 19000000 ) {
				s3 = i;
				g3 = true;
			}
			if ( s3 == -1 && ra[i] > 20000000 ) {
				s3 = i;
				g3 = false;
			}

			if ( i < cnt-3 && rs[i] != 0 && rs[i+1] != 0 && rs[i+2] != 0 ) {
				// 始値<=高値かつ始値>=安値となる列の並びを探索
				if ( rs[i] <= rs[i+1] && rs[i] >= rs[i+2] ) {
					if ( min > Math.abs(rs[i+2]/rs[i+1]) ) {
						if ( i < cnt-4 && rs[i+3] <= rs[i+1] && rs[i+3] >= rs[i+2] ) {
							min = Math.abs(rs[i+2]/rs[i+1]);
							min0 = i;
							min1 = i+1;
							min2 = i+2;
							min3 = i+3;
							min4 = i+4;
						} else {
							// 前方の列から終値を探す
							if ( i > 2 ) {
								for ( int j = i-2; j > 0; j-- ) {
									if ( rs[j] <= rs[i+1] && rs[j] >= rs[i+2] ) {
										min = Math.abs(rs[i+2]/rs[i+1]);
										min0 = i;
										min1 = i+1;
										min2 = i+2;
										min3 = j;
										min4 = j+1;
									}
								}
							}
						}
					}
				}
			}
			if ( rsw[i].startsWith("t") || rsw[i].startsWith("o") || rsw[i].startsWith("n") || rsw[i].startsWith("s") || rsw[i].startsWith("f") || rsw[i].startsWith("q") || rsw[i].startsWith("j") || rsw[i].equals("i")  ) {
				nikkei = true;
				s8 = "t";
				s6 = i;
			}
		}

		boolean fullYear;
		if ( s3 != -1 ) {
			fullYear = g3;
		} else {
			fullYear = g;
		}
		if ( s2 == -1 && !wkb ) {
			JOptionPane.showMessageDialog(p,
					"銘柄コードデータが認識できません\r\n"+fl9.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		if ( s3 == -1 && !g2 ) {
			JOptionPane.showMessageDialog(p,
					"日付データが認識できません\r\n"+fl9.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		if ( min0 == -1 ) {
			JOptionPane.showMessageDialog(p,
					"株価データが認識できませんでした\r\n"+fl9.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		if ( s2 != -1 && (s2 == min0 || s2 == min1 || s2 == min2 || s2 == min3 || s2 == min4) ) {
			if ( !wkb ) {
				JOptionPane.showMessageDialog(p,
						"銘柄コードデータの解析に失敗いたしました\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			s2 = -1;
		}

		if ( s3 != -1 && (s3 == min0 || s3 == min1 || s3 == min2 || s3 == min3 || s3 == min4) ) {
			if ( !g2 ) {
				JOptionPane.showMessageDialog(p,
						"日付データの解析に失敗いたしました\r\n"+fl9.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			s3 = -1;
			fullYear = g;
		}
		if ( s2 == -1 && s3 == -1 ) {
			JOptionPane.showMessageDialog(p,
					"銘柄コード/日付データの解析に失敗いたしました\r\n"+fl9.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		nsl0.rowCount = sepIndex;
		nsl0.showToolbar = fullYear;
		nsl0.maxRows = s2;
		nsl0.fontSize = s3;
		nsl0.tableStyle = min0;
		nsl0.padding = min1;
		nsl0.lineWidth = min2;
		nsl0.gridStyle = min3;
		nsl0.tickStep = min4;
		nsl0.confirmOnExit = !goSettei;
		nsl0.fontName = S;
		nsl0.colorScheme = S1;
		if ( nikkei ) {
			nsl0.level = s6;
			nsl0.timeframeLabel = s8;
		} else {
			nsl0.level = -1;
			nsl0.timeframeLabel = "";
		}
		nsl0.compact = false;

		return nsl0;
	}

	static String replaceDelimitersOutsideQuotes(String in, String sep) {
		int wk1;
		int wk2;
		int wk3;

		StringBuffer result = new StringBuffer();
		StringBuffer input = new StringBuffer(in);

		// ダブルクォーテーションの外側だけ区切り文字をタブに変換
		wk1 = 0;
		while ( (wk2 = input.indexOf("\"", wk1)) != -1 && (wk3 = input.indexOf("\"", wk2+1)) != -1 ) {
			result.append(input.substring(wk1, wk2).replace(sep.charAt(0),'\t'));
			result.append(input.substring(wk2+1, wk3));
			wk1 = wk3+1;
		}
		result.append(input.substring(wk1, input.length()).replace(sep.charAt(0),'\t'));

		// シングルクォーテーションについても同様 (ダブルクォーテーションのない行)
		if ( in.indexOf("\"") != -1 ) {
			return result.toString();
		}
		wk1 = 0;
		input = new StringBuffer(in);
		result = new StringBuffer();
		while ( (wk2 = input.indexOf("'", wk1)) != -1 && (wk3 = input.indexOf("'", wk2+1)) != -1 ) {
			result.append(input.substring(wk1, wk2).replace(sep.charAt(0),'\t'));
			result.append(input.substring(wk2+1, wk3));
			wk1 = wk3+1;
		}
		result.append(input.substring(wk1, input.length()).replace(sep.charAt(0),'\t'));

		return result.toString();

	}

	private static int countChar(String s, char c) {
		if (s == null) return 0;
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) count++;
		}
		return count;
	}

}
