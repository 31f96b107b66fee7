import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class StockFileLoader {

	static UserSettings loadStockFile(UserSettings settings, AutoSetupDialog dialog) {
		String fileName;
		UserSettings detected;

		// Work happens on a clone. Every failure path returns null and discards it.
		detected = (UserSettings)settings.clone();

		// インポートファイルを列挙する
		File file = null;
		File[] files = DataUpdater.listImportFiles(detected);

		if ( files == null ) {
			JOptionPane.showMessageDialog(dialog,
					"ファイル/フォルダの指定が違っています\r\n",
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// Only the first import file is inspected.
		file = files[0];
		String firstLine = null;

		FileReader in = null;
		BufferedReader fBufIn = null;

		try {
			in = new FileReader(file);
			fBufIn = new BufferedReader(in);

			// 先頭行を取得する
			firstLine = fBufIn.readLine();
			// An empty file becomes an empty line. That line falls to the counting branch and
			// fails the minimum-column check.
			if ( firstLine == null ) {
				firstLine = "";
			}

		} catch ( Exception e ) {
			JOptionPane.showMessageDialog(dialog,
					"ファイルが読み取れません\r\n"+file.getAbsolutePath(),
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
		String tab = "\t";
		String tabbedLine = firstLine;

		int columnCount = 0;
		int sepIndex = 0;
		float minRatio = Float.MAX_VALUE;
		int openColumn = -1, highColumn = -1, lowColumn = -1, closeColumn = -1, volumeColumn = -1;

		if ( firstLine.indexOf("\"") != -1 ) {
			int firstQuote = firstLine.indexOf("\"");
			int secondQuote = firstLine.indexOf("\"", firstQuote+1);
			if ( secondQuote == -1 ) {
				JOptionPane.showMessageDialog(dialog,
						"解析できないデータです(ダブルクォーテーション異常)\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			boolean unknownSeparator = true;
			String sep = null;
			// With a leading quote, the separator is the character after the closing quote.
			// Otherwise it is the character just before the first quote.
			if ( firstQuote == 0 ) {
				if ( secondQuote < firstLine.length()-1 ) {
					sep = firstLine.substring(secondQuote+1, secondQuote+2);
				} else {
					JOptionPane.showMessageDialog(dialog,
							"解析できないデータ形式です(ダブルクォーテーション)\r\n"+file.getAbsolutePath(),
							"情報", JOptionPane.WARNING_MESSAGE);
					return null;
				}
			} else {
				sep = firstLine.substring(firstQuote-1, firstQuote);
			}
			for ( int i = 0; i < MarketCodeConstants.csvSeparators.length; i++ ) {
				if ( MarketCodeConstants.csvSeparators[i].equals(sep) ) {
					sepIndex = i;
					unknownSeparator = false;
					break;
				}
			}
			if ( unknownSeparator ) {
				JOptionPane.showMessageDialog(dialog,
						"解析できないデータ形式です(不明なセパレータ)"+sep+"\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			tabbedLine = replaceDelimitersOutsideQuotes(firstLine, sep);
			columnCount = countChar(tabbedLine,'\t');
			columnCount++;
		} else if ( firstLine.indexOf("'") != -1 ) {
			int firstQuote = firstLine.indexOf("'");
			int secondQuote = firstLine.indexOf("'", firstQuote+1);
			if ( secondQuote == -1 ) {
				JOptionPane.showMessageDialog(dialog,
						"解析できないデータです(クォーテーション異常)\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			boolean unknownSeparator = true;
			String sep = null;
			if ( firstQuote == 0 ) {
				if ( secondQuote < firstLine.length()-1 ) {
					sep = firstLine.substring(secondQuote+1, secondQuote+2);
				} else {
					JOptionPane.showMessageDialog(dialog,
							"解析できないデータ形式です(クォーテーション)\r\n"+file.getAbsolutePath(),
							"情報", JOptionPane.WARNING_MESSAGE);
					return null;
				}
			} else {
				sep = firstLine.substring(firstQuote-1, firstQuote);
			}
			for ( int i = 0; i < MarketCodeConstants.csvSeparators.length; i++ ) {
				if ( MarketCodeConstants.csvSeparators[i].equals(sep) ) {
					sepIndex = i;
					unknownSeparator = false;
					break;
				}
			}
			if ( unknownSeparator ) {
				JOptionPane.showMessageDialog(dialog,
						"解析できないデータ形式です(不明なセパレータ)\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			tabbedLine = replaceDelimitersOutsideQuotes(firstLine, sep);
			columnCount = countChar(tabbedLine,'\t');
			columnCount++;
		} else {
			// 最も多く出現する区切り文字を採用する
			int maxCount;
			// Each assignment inside a comparison runs after its left operand is read, so the old
			// maximum is compared with the new one. A strict < keeps the earlier separator on
			// ties, and comma wins when all counts are equal.
			if ( countChar(firstLine,',') < (maxCount = Math.max(countChar(firstLine,','),countChar(firstLine,' '))) ) {
				sepIndex = 1;
			}
			if ( maxCount < (maxCount = Math.max(maxCount,countChar(firstLine,'\t'))) ) {
				sepIndex = 2;
			}
			if ( maxCount < (maxCount = Math.max(maxCount,countChar(firstLine,'/'))) ) {
				sepIndex = 3;
			}
			if ( maxCount < (maxCount = Math.max(maxCount,countChar(firstLine,':'))) ) {
				sepIndex = 5;
			}
			if ( maxCount < (maxCount = Math.max(maxCount,countChar(firstLine,';'))) ) {
				sepIndex = 4;
			}
			columnCount = maxCount;

			// Here columnCount still holds separator occurrences, so a line needs at least 6
			// separators (7 fields) to pass.
			if ( columnCount <  6  ) {
				JOptionPane.showMessageDialog(dialog,
						"データの解析に失敗いたしました｡(データ種類が少ないようです)"+columnCount+"\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			tabbedLine = firstLine.replace(MarketCodeConstants.csvSeparators[sepIndex].charAt(0),'\t'); // 区切り文字をタブに変換
			// Fields are separators plus one.
			columnCount++;
		}

		fileName = file.getName().toLowerCase();
		int nameValue = NumberParser.parseIntSafe(fileName);
		// A leading "20" lets two-digit-year dates parse. For example, 240315 becomes 20240315,
		// and a code 1234 becomes 201234.
		int nameCenturyValue = NumberParser.parseIntSafe("20"+fileName);
		boolean codeInName = false;
		boolean dateInName = false;

		boolean matchName = false;
		String prefix = "";
		String suffix = "";

		boolean nameFullYear = true;

		// ファイル名から銘柄コード/日付を判定する
		if ( (nameValue > 1000 && nameValue < 10000 && nameCenturyValue > 201000 && nameCenturyValue < 2010000 || nameValue == detected.primaryCodeNum || nameValue == detected.secondaryCodeNum) ) {
			codeInName = true;
			// A letter before the extension dot sets suffix "t". A leading letter sets prefix "t".
			// Only a name with neither counts as a match.
			if ( fileName.indexOf("t.") == -1 && fileName.indexOf("t1.") == -1 && fileName.indexOf("t2.") == -1 && fileName.indexOf("o.") == -1 && fileName.indexOf("o1.") == -1 && fileName.indexOf("o2.") == -1 && fileName.indexOf("n.") == -1 && fileName.indexOf("s.") == -1 && fileName.indexOf("f.") == -1 && fileName.indexOf("q.") == -1 && fileName.indexOf("j.") == -1 ) {
				if ( !fileName.startsWith("t") && !fileName.startsWith("o") && !fileName.startsWith("n") && !fileName.startsWith("s") && !fileName.startsWith("f") && !fileName.startsWith("q") && !fileName.startsWith("j") ) {
					prefix = "";
					suffix = "";
					matchName = true;
				} else {
					matchName = false;
					prefix = "t";
					suffix = "";
				}
			} else {
				matchName = false;
				prefix = "";
				suffix = "t";
			}
		}
		// Eight digits above 19000000 are read as a yyyymmdd date.
		if ( !codeInName && nameValue > 19000000 ) {
			dateInName = true;
			nameFullYear = true;
		}
		// Six digits become 20yymmdd through the prefixed value.
		if ( !codeInName && !dateInName && nameCenturyValue > 20000000 ) {
			dateInName = true;
			nameFullYear = false;
		}

		// 各列のデータを
		// 適正なデータ領域を割り出したい

		int columnValues[] = new int[columnCount];
		int columnCenturyValues[] = new int[columnCount];
		String columnTexts[] = new String[columnCount];
		String token;
		StringTokenizer tokenizer = new StringTokenizer(tabbedLine,tab);
		int column = 0;
		// Stops at columnCount so extra tokens cannot overrun the arrays.
		while ( tokenizer.hasMoreTokens()&&column<columnCount) {
			token = tokenizer.nextToken();
			// Text with two or more slashes is treated as a date and padded before parsing.
			if ( token.indexOf("/") != token.lastIndexOf("/") ) {
				token = DateUtil.padDateString(token);
			}

			columnValues[column] = NumberParser.parseIntSafe(token);
			columnCenturyValues[column] = NumberParser.parseIntSafe("20"+token);
			columnTexts[column] = token.toLowerCase();
			column++;
		}
		// StringTokenizer skips empty fields between adjacent tabs, so the count of tokens
		// actually read can be below the separator-based count.
		columnCount = column;

		int codeColumn = -1;
		int dateColumn = -1;
		int marketColumn = -1;
		String marketValue = "";
		boolean columnFullYear = true;
		boolean hasMarket = false;
		for ( int i = 0; i < columnCount; i++ ) {

			// Unlike the date column, the last qualifying column wins here. A value such as "0123"
			// passes through the second test: 123 is below 1000 and "200123" is above 200000.
			if ((columnValues[i] > 1000 && columnValues[i] < 10000) ||
					(columnCenturyValues[i] > 200000 && columnValues[i] < 1000) ||
					(columnValues[i] == detected.primaryCodeNum || columnValues[i] == detected.secondaryCodeNum) ) {
				codeColumn = i;
			}
			if ( dateColumn == -1 && columnValues[i] > 19000000 ) {
				dateColumn = i;
				columnFullYear = true;
			}
			if ( dateColumn == -1 && columnCenturyValues[i] > 20000000 ) {
				dateColumn = i;
				columnFullYear = false;
			}

			// Keeps i+3 inside the array.
			if ( i < columnCount-3 && columnValues[i] != 0 && columnValues[i+1] != 0 && columnValues[i+2] != 0 ) {
				// 始値<=高値かつ始値>=安値となる列の並びを探索
				if ( columnValues[i] <= columnValues[i+1] && columnValues[i] >= columnValues[i+2] ) {
					// Integer division: low never exceeds high here, so the quotient is 0 unless
					// low equals high. For example, low 980 and high 1000 give 0. After such a
					// match, no later run replaces it.
					if ( minRatio > Math.abs(columnValues[i+2]/columnValues[i+1]) ) {
						// Keeps the volume column i+4 inside the array.
						if ( i < columnCount-4 && columnValues[i+3] <= columnValues[i+1] && columnValues[i+3] >= columnValues[i+2] ) {
							minRatio = Math.abs(columnValues[i+2]/columnValues[i+1]);
							openColumn = i;
							highColumn = i+1;
							lowColumn = i+2;
							closeColumn = i+3;
							volumeColumn = i+4;
						} else {
							// 前方の列から終値を探す
							if ( i > 2 ) {
								// Scans backwards and overwrites on every hit, so the smallest
								// qualifying j of at least 1 becomes the close column. Column 0 is
								// never tried.
								for ( int j = i-2; j > 0; j-- ) {
									if ( columnValues[j] <= columnValues[i+1] && columnValues[j] >= columnValues[i+2] ) {
										minRatio = Math.abs(columnValues[i+2]/columnValues[i+1]);
										openColumn = i;
										highColumn = i+1;
										lowColumn = i+2;
										closeColumn = j;
										volumeColumn = j+1;
									}
								}
							}
						}
					}
				}
			}
			// Last matching column wins, and the stored value is always "t".
			if ( columnTexts[i].startsWith("t") || columnTexts[i].startsWith("o") || columnTexts[i].startsWith("n") || columnTexts[i].startsWith("s") || columnTexts[i].startsWith("f") || columnTexts[i].startsWith("q") || columnTexts[i].startsWith("j") || columnTexts[i].equals("i")  ) {
				hasMarket = true;
				marketValue = "t";
				marketColumn = i;
			}
		}

		boolean fullYear;
		if ( dateColumn != -1 ) {
			fullYear = columnFullYear;
		} else {
			fullYear = nameFullYear;
		}
		if ( codeColumn == -1 && !codeInName ) {
			JOptionPane.showMessageDialog(dialog,
					"銘柄コードデータが認識できません\r\n"+file.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		if ( dateColumn == -1 && !dateInName ) {
			JOptionPane.showMessageDialog(dialog,
					"日付データが認識できません\r\n"+file.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		if ( openColumn == -1 ) {
			JOptionPane.showMessageDialog(dialog,
					"株価データが認識できませんでした\r\n"+file.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// A code column that overlaps a price column is dropped only when the file name supplies
		// the code. Otherwise detection fails.
		if ( codeColumn != -1 && (codeColumn == openColumn || codeColumn == highColumn || codeColumn == lowColumn || codeColumn == closeColumn || codeColumn == volumeColumn) ) {
			if ( !codeInName ) {
				JOptionPane.showMessageDialog(dialog,
						"銘柄コードデータの解析に失敗いたしました\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			codeColumn = -1;
		}

		if ( dateColumn != -1 && (dateColumn == openColumn || dateColumn == highColumn || dateColumn == lowColumn || dateColumn == closeColumn || dateColumn == volumeColumn) ) {
			if ( !dateInName ) {
				JOptionPane.showMessageDialog(dialog,
						"日付データの解析に失敗いたしました\r\n"+file.getAbsolutePath(),
						"情報", JOptionPane.WARNING_MESSAGE);
				return null;
			}
			dateColumn = -1;
			// With the date column dropped, the year format must come from the file name.
			fullYear = nameFullYear;
		}
		if ( codeColumn == -1 && dateColumn == -1 ) {
			JOptionPane.showMessageDialog(dialog,
					"銘柄コード/日付データの解析に失敗いたしました\r\n"+file.getAbsolutePath(),
					"情報", JOptionPane.WARNING_MESSAGE);
			return null;
		}

		// Stores the detected layout: separator index, year format, and column indexes. Each index
		// is -1 when that column was not found.
		detected.rowCount = sepIndex;
		detected.showToolbar = fullYear;
		detected.maxRows = codeColumn;
		detected.fontSize = dateColumn;
		detected.tableStyle = openColumn;
		detected.padding = highColumn;
		detected.lineWidth = lowColumn;
		detected.gridStyle = closeColumn;
		detected.tickStep = volumeColumn;
		detected.confirmOnExit = !matchName;
		detected.fontName = prefix;
		detected.colorScheme = suffix;
		if ( hasMarket ) {
			detected.level = marketColumn;
			detected.timeframeLabel = marketValue;
		} else {
			detected.level = -1;
			detected.timeframeLabel = "";
		}
		detected.compact = false;

		return detected;
	}

	/**
	 * Replaces sep with a tab only outside matched quote pairs, and drops the quote characters.
	 * For example, "a,b",c becomes a,b<tab>c. Text after an unmatched quote is still converted.
	 */
	static String replaceDelimitersOutsideQuotes(String line, String sep) {
		int start;
		int openQuote;
		int closeQuote;

		StringBuffer result = new StringBuffer();
		StringBuffer input = new StringBuffer(line);

		// ダブルクォーテーションの外側だけ区切り文字をタブに変換
		start = 0;
		while ( (openQuote = input.indexOf("\"", start)) != -1 && (closeQuote = input.indexOf("\"", openQuote+1)) != -1 ) {
			result.append(input.substring(start, openQuote).replace(sep.charAt(0),'\t'));
			result.append(input.substring(openQuote+1, closeQuote));
			start = closeQuote+1;
		}
		result.append(input.substring(start, input.length()).replace(sep.charAt(0),'\t'));

		// シングルクォーテーションについても同様 (ダブルクォーテーションのない行)
		if ( line.indexOf("\"") != -1 ) {
			return result.toString();
		}
		start = 0;
		input = new StringBuffer(line);
		result = new StringBuffer();
		while ( (openQuote = input.indexOf("'", start)) != -1 && (closeQuote = input.indexOf("'", openQuote+1)) != -1 ) {
			result.append(input.substring(start, openQuote).replace(sep.charAt(0),'\t'));
			result.append(input.substring(openQuote+1, closeQuote));
			start = closeQuote+1;
		}
		result.append(input.substring(start, input.length()).replace(sep.charAt(0),'\t'));

		return result.toString();

	}

	/**
	 * Returns 0 for null.
	 */
	private static int countChar(String s, char c) {
		if (s == null) return 0;
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) count++;
		}
		return count;
	}

}
