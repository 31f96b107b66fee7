/**
 * Applies one setting label at a time to a rule or option object and returns the same object, so
 * callers feed in labels one by one. Exact labels map to fixed numeric codes, other labels are
 * matched by substring, and numeric labels go through NumberParser. The order of the checks
 * matters: exact labels containing "%" are tested before the generic "%" branch.
 */
class SettingParser {
  static DisplayState parseChartSetting(String line, DisplayState rule) {
    if (line.equals("株価")) {
      // Fixed labels map to limit codes 1 through 35 in this order.
      rule.limit = 1;
    } else if (line.equals("始値")) {
      rule.limit = 2;
    } else if (line.equals("高値")) {
      rule.limit = 3;
    } else if (line.equals("安値")) {
      rule.limit = 4;
    } else if (line.equals("終値")) {
      rule.limit = 5;
    } else if (line.equals("転換線")) {
      rule.limit = 6;
    } else if (line.equals("基準線")) {
      rule.limit = 7;
    } else if (line.equals("先行スパンA")) {
      rule.limit = 8;
    } else if (line.equals("先行スパンB")) {
      rule.limit = 9;
    } else if (line.equals("雲")) {
      rule.limit = 10;
    } else if (line.equals("遅行線")) {
      rule.limit = 11;
    } else if (line.equals("6日線")) {
      rule.limit = 12;
    } else if (line.equals("13日線")) {
      rule.limit = 13;
    } else if (line.equals("26日線")) {
      rule.limit = 14;
    } else if (line.equals("39日線")) {
      rule.limit = 15;
    } else if (line.equals("52日線")) {
      rule.limit = 16;
    } else if (line.equals("+σ")) {
      rule.limit = 17;
    } else if (line.equals("-σ")) {
      rule.limit = 18;
    } else if (line.equals("+2σ")) {
      rule.limit = 19;
    } else if (line.equals("-2σ")) {
      rule.limit = 20;
    } else if (line.equals("20日平均線")) {
      rule.limit = 21;
    } else if (line.equals("SAR")) {
      rule.limit = 22;
    } else if (line.equals("SAR(26日移動)")) {
      rule.limit = 23;
    } else if (line.equals("SAR(13日移動)")) {
      rule.limit = 24;
    } else if (line.equals("RSI")) {
      rule.limit = 25;
    } else if (line.equals("%K(スト)")) {
      rule.limit = 26;
    } else if (line.equals("%D(スト)")) {
      rule.limit = 27;
    } else if (line.equals("S%D(スト)")) {
      rule.limit = 28;
    } else if (line.equals("%R+100%")) {
      rule.limit = 29;
    } else if (line.equals("10%ライン")) {
      rule.limit = 30;
    } else if (line.equals("20%ライン")) {
      rule.limit = 31;
    } else if (line.equals("30%ライン")) {
      rule.limit = 32;
    } else if (line.equals("70%ライン")) {
      rule.limit = 33;
    } else if (line.equals("80%ライン")) {
      rule.limit = 34;
    } else if (line.equals("90%ライン")) {
      rule.limit = 35;
    } else if (line.indexOf("上") != -1) {
      rule.done = true;
    } else if (line.indexOf("下") != -1) {
      rule.done = false;
    } else if (line.equals("するもの")) {
      rule.active = true;
    } else if (line.equals("いるもの")) {
      rule.active = true;
    } else if (line.equals("あるもの")) {
      rule.active = true;
    } else if (line.equals("しないもの")) {
      rule.active = false;
    } else if (line.equals("いないもの")) {
      rule.active = false;
    } else if (line.equals("ないもの")) {
      rule.active = false;
    } else if (line.indexOf("%") != -1) {
      int pct = NumberParser.parseIntBounded(line);
      rule.ratio = 1.0F * (pct + 100) / 100.0F;
    } else if (line.indexOf("営業日") != -1) {
      // This writes limit too, so an 営業日 label replaces any indicator code set by an earlier
      // label.
      rule.limit = NumberParser.parseIntSafe(line);
    }
    return rule;
  }

  static SaveSlotStore parseOptionSetting(String line, SaveSlotStore params) {
    if (line.equals(MarketCodeConstants.newPurchaseLabels[0])) {
      params.buying = true;
    } else if (line.equals(MarketCodeConstants.newPurchaseLabels[1])) {
      params.buying = false;
    } else if (line.indexOf("営業日") != -1) {
      params.holdingDays = NumberParser.parseIntSafe(line);
    } else if (line.equals(MarketCodeConstants.closeValueLabels[0])) {
      params.entryTiming = 1;
    } else if (line.equals(MarketCodeConstants.closeValueLabels[1])) {
      params.entryTiming = 2;
    } else if (line.equals(MarketCodeConstants.closeValueLabels[2])) {
      params.entryTiming = 0;
    } else if (line.equals(MarketCodeConstants.valueLabels[0])) {
      // The value labels assign exitRule and the timing labels add to it, so a value label must
      // come before its timing label; valueLabels[1] then orderTimingLabels[1] gives 1 + 4 = 5.
      params.exitRule = 2;
    } else if (line.equals(MarketCodeConstants.valueLabels[1])) {
      params.exitRule = 1;
    } else if (line.equals(MarketCodeConstants.orderTimingLabels[0])) {
      params.exitRule += 2;
    } else if (line.equals(MarketCodeConstants.orderTimingLabels[1])) {
      params.exitRule += 4;
    } else if (line.equals(MarketCodeConstants.orderTimingLabels[2])) {
      params.exitRule += 6;
    } else if (line.equals(MarketCodeConstants.orderTimingLabels[3])) {
      params.exitRule += 0;
    } else if (line.indexOf("%") != -1) {
      // Ratios above 1 go to profitRatio and all others to lossRatio; "+10%" gives 1.1 as profit,
      // "-5%" gives 0.95 as loss, and "0%" gives 1.0, which is stored as a loss ratio.
      float ratio = (100.0F + NumberParser.parseSignedFloat(line)) / 100.0F;
      if (ratio > 1.0F) {
        params.profitRatio = ratio;
      } else {
        params.lossRatio = ratio;
      }
    }
    return params;
  }
}
