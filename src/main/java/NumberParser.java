/**
 * Turns free-form text into numbers by keeping digits and dropping every other character, so
 * "1,234円" reads as 1234. Integer methods keep only digits before the first dot, decimal methods
 * keep every digit and the first dot, and the signed versions also keep a minus seen before
 * anything else has been kept. Each integer parser returns 0 instead of throwing when the kept
 * digits would not fit in an int.
 */
public class NumberParser {
  public static String extractIntDigits(String line)
  {
    char CHAR_DOT = '.';
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    // After the first dot isDot stays true, so all later digits are skipped: "12.34" gives "12".
    // Minus signs are ignored here.
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      if ((Character.isDigit(ch)) && (!isDot)) {
        result.append(ch);
      }
      else if ((ch == CHAR_DOT) && (!isDot)) {
        isDot = true;
      }
    }
    if (result.length() == 0) {
      // Input with no digits before a dot, including the empty string, gives "0".
      result.append('0');
    }
    return result.toString();
  }

  public static String extractSignedString(String line)
  {
    char CHAR_DOT = '.';
    boolean hasNegative = false;
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      if ((Character.isDigit(ch)) && (!isDot)) {
        result.append(ch);
      }
      else if ((ch == CHAR_DOT) && (!isDot)) {
        isDot = true;
      }
      else if ((ch == '-') && (result.length() == 0)) {
        result.append(ch);
        hasNegative = true;
      }
    }
    if (result.length() == 0) {
      result.append('0');
    }
    // A lone kept minus, as in "-" or "-abc", gives "0".
    if ((hasNegative) && (result.length() == 1)) {
      return "0";
    }
    return result.toString();
  }

  public static String extractDecimalString(String line)
  {
    char CHAR_DOT = '.';
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      // Every digit is kept and only the first dot, so "1.2.3" gives "1.23". With no digits the
      // result is the empty string, not "0".
      if (Character.isDigit(ch))
        result.append(ch);
      else if ((ch == CHAR_DOT) && (!isDot)) {
        result.append(ch);
        isDot = true;
      }
    }

    return result.toString();
  }

  public static String extractSignedDecimal(String line)
  {
    char CHAR_DOT = '.';
    boolean hasNegative = false;
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      if (Character.isDigit(ch))
        result.append(ch);
      else if ((ch == CHAR_DOT) && (!isDot)) {
        result.append(ch);
        isDot = true;
      }
      else if ((ch == '-') && (result.length() == 0)) {
        result.append(ch);
        hasNegative = true;
      }
    }
    // A lone minus becomes "0"; an input with nothing kept still returns the empty string.
    if ((hasNegative) && (result.length() == 1)) {
      return "0";
    }
    return result.toString();
  }

  public static int parseIntSafe(String line)
  {
    char CHAR_DOT = '.';
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      if ((Character.isDigit(ch)) && (!isDot)) {
        result.append(ch);
      }
      else if ((ch == CHAR_DOT) && (!isDot)) {
        isDot = true;
      }
    }
    if (result.length() == 0) {
      return 0;
    }
    // Up to nine digits always fit in an int; eleven or more digits return 0.
    if (result.length() < 10) {
      return Integer.parseInt(result.toString());
    }
    if (result.length() > 10) {
      return 0;
    }

    // For exactly ten digits the lead digit decides: above 2 overflows, below 2 fits, and at 2 the
    // other nine digits must not exceed 147483647. So "2147483647" parses and "2147483648" returns
    // 0.
    if (result.length() == 10) {
      int tmpHead = Integer.parseInt(result.substring(0, 1));
      if (tmpHead > 2)
        return 0;
      if (tmpHead < 2) {
        return Integer.parseInt(result.toString());
      }
      if (tmpHead == 2) {
        int tmpTail = Integer.parseInt(result.substring(1));
        if (tmpTail > 147483647) {
          return 0;
        }
        return Integer.parseInt(result.toString());
      }
    }

    return Integer.parseInt(result.toString());
  }

  public static int parseIntBounded(String line)
  {
    char CHAR_DOT = '.';
    boolean hasNegative = false;
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      if ((Character.isDigit(ch)) && (!isDot)) {
        result.append(ch);
      }
      else if ((ch == CHAR_DOT) && (!isDot)) {
        isDot = true;
      }
      else if ((ch == '-') && (result.length() == 0)) {
        result.append(ch);
        hasNegative = true;
      }
    }
    if (result.length() == 0) {
      return 0;
    }
    if ((hasNegative) && (result.length() == 1)) {
      return 0;
    }
    // sign is 1 when a minus was kept, so the length tests count only digits.
    int sign = hasNegative ? 1 : 0;
    if (result.length() - sign < 10) {
      return Integer.parseInt(result.toString());
    }
    if (result.length() - sign > 10) {
      return 0;
    }

    if (result.length() - sign == 10) {
      int tmpHead = Integer.parseInt(result.substring(sign, sign + 1));
      if (tmpHead > 2)
        return 0;
      if (tmpHead < 2) {
        return Integer.parseInt(result.toString());
      }
      if (tmpHead == 2) {
        int tmpTail = Integer.parseInt(result.substring(sign + 1));
        // A negative value may reach one more in the tail, so "-2147483648" parses to
        // Integer.MIN_VALUE while "2147483648" returns 0.
        if (tmpTail > 147483647 + sign) {
          return 0;
        }
        return Integer.parseInt(result.toString());
      }
    }

    return Integer.parseInt(result.toString());
  }

  public static float parseFloatDigits(String line)
  {
    char CHAR_DOT = '.';
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      // Digits after the dot are kept, so "1,234.5" gives 1234.5. A result made of only a dot
      // reaches Float.parseFloat and throws NumberFormatException.
      if (Character.isDigit(ch))
        result.append(ch);
      else if ((ch == CHAR_DOT) && (!isDot)) {
        result.append(ch);
        isDot = true;
      }
    }
    if (result.length() == 0) {
      return 0.0F;
    }
    return Float.parseFloat(result.toString());
  }

  public static float parseSignedFloat(String line)
  {
    char CHAR_DOT = '.';
    boolean hasNegative = false;
    StringBuffer result = new StringBuffer();
    boolean isDot = false;
    for (int i = 0; i < line.length(); i++) {
      char ch = line.charAt(i);
      if (Character.isDigit(ch))
        result.append(ch);
      else if ((ch == CHAR_DOT) && (!isDot)) {
        result.append(ch);
        isDot = true;
      }
      else if ((ch == '-') && (result.length() == 0)) {
        result.append(ch);
        hasNegative = true;
      }
    }
    if (result.length() == 0) {
      return 0.0F;
    }
    if ((hasNegative) && (result.length() == 1)) {
      return 0.0F;
    }
    return Float.parseFloat(result.toString());
  }
}
