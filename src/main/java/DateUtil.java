/*
 * Converts dates held as yyyymmdd ints to and from strings. formatDateInt and pad give a two-digit
 * month and day, and parseDateInt splits on any run of non-digits, so dayOf output reads back
 * unchanged. swapDateParts parses first, then reorders the parts.
 */
import java.util.StringTokenizer;

// 日付 (yyyymmdd の int) と文字列の変換
class DateUtil {

  // 20040503 -> "2004/05/03"
  static String formatDateInt(int date) {
    return date / 10000 + "/" + pad(date / 100 % 100) + "/" + pad(date % 100);
  }

  // "2004/5/3", "2004/05/03", "2004-05-03", "20040503" -> 20040503
  static int parseDateInt(String text) {
    // Stripping leading non-digits keeps split from yielding an empty first part: " 2004/5/3"
    // gives 2004, 5 and 3, so 2004*10000+5*100+3 = 20040503.
    String[] parts = text.replaceAll("^[^0-9]+", "").split("[^0-9]+");
    if (parts.length < 3) {
      // A plain "20040503" has only one part, so the whole text is parsed as is.
      return NumberParser.parseIntSafe(text);
    }
    return NumberParser.parseIntSafe(parts[0]) * 10000 + NumberParser.parseIntSafe(parts[1]) * 100
      + NumberParser.parseIntSafe(parts[2]);
  }

  // "2004/5/3" -> "20040503", "04/5/3" -> "040503"
  static String padDateString(String text) {
    StringTokenizer st = new StringTokenizer(text.trim(), "/-");
    StringBuffer result = new StringBuffer(st.hasMoreTokens() ? st.nextToken() : "");
    while (st.hasMoreTokens()) {
      result.append(pad(NumberParser.parseIntSafe(st.nextToken())));
    }
    return result.toString();
  }

  // 表の日付欄: parseDateInt で読み戻せる
  static String dayOf(int date) {
    return formatDateInt(date);
  }

  // "yyyy/MM/dd" -> "MM/dd/yyyy"
  static String swapDateParts(String date) {
    int d = parseDateInt(date);
    return pad(d / 100 % 100) + "/" + pad(d % 100) + "/" + d / 10000;
  }

  private static String pad(int n) {
    return n < 10 ? "0" + n : String.valueOf(n);
  }
}
