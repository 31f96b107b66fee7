class SettingParser {
  static DisplayState parseChartSetting(String line, DisplayState settings) {
    if (line.equals("株価")) {
      settings.limit = 1;
    } else if (line.equals("始値")) {
      settings.limit = 2;
    } else if (line.equals("高値")) {
      settings.limit = 3;
    } else if (line.equals("安値")) {
      settings.limit = 4;
    } else if (line.equals("終値")) {
      settings.limit = 5;
    } else if (line.equals("転換線")) {
      settings.limit = 6;
    } else if (line.equals("基準線")) {
      settings.limit = 7;
    } else if (line.equals("先行スパンA")) {
      settings.limit = 8;
    } else if (line.equals("先行スパンB")) {
      settings.limit = 9;
    } else if (line.equals("雲")) {
      settings.limit = 10;
    } else if (line.equals("遅行線")) {
      settings.limit = 11;
    } else if (line.equals("6日線")) {
      settings.limit = 12;
    } else if (line.equals("13日線")) {
      settings.limit = 13;
    } else if (line.equals("26日線")) {
      settings.limit = 14;
    } else if (line.equals("39日線")) {
      settings.limit = 15;
    } else if (line.equals("52日線")) {
      settings.limit = 16;
    } else if (line.equals("+σ")) {
      settings.limit = 17;
    } else if (line.equals("-σ")) {
      settings.limit = 18;
    } else if (line.equals("+2σ")) {
      settings.limit = 19;
    } else if (line.equals("-2σ")) {
      settings.limit = 20;
    } else if (line.equals("20日平均線")) {
      settings.limit = 21;
    } else if (line.equals("SAR")) {
      settings.limit = 22;
    } else if (line.equals("SAR(26日移動)")) {
      settings.limit = 23;
    } else if (line.equals("SAR(13日移動)")) {
      settings.limit = 24;
    } else if (line.equals("RSI")) {
      settings.limit = 25;
    } else if (line.equals("%K(スト)")) {
      settings.limit = 26;
    } else if (line.equals("%D(スト)")) {
      settings.limit = 27;
    } else if (line.equals("S%D(スト)")) {
      settings.limit = 28;
    } else if (line.equals("%R+100%")) {
      settings.limit = 29;
    } else if (line.equals("10%ライン")) {
      settings.limit = 30;
    } else if (line.equals("20%ライン")) {
      settings.limit = 31;
    } else if (line.equals("30%ライン")) {
      settings.limit = 32;
    } else if (line.equals("70%ライン")) {
      settings.limit = 33;
    } else if (line.equals("80%ライン")) {
      settings.limit = 34;
    } else if (line.equals("90%ライン")) {
      settings.limit = 35;
    } else if (line.indexOf("上") != -1) {
      settings.done = true;
    } else if (line.indexOf("下") != -1) {
      settings.done = false;
    } else if (line.equals("するもの")) {
      settings.active = true;
    } else if (line.equals("いるもの")) {
      settings.active = true;
    } else if (line.equals("あるもの")) {
      settings.active = true;
    } else if (line.equals("しないもの")) {
      settings.active = false;
    } else if (line.equals("いないもの")) {
      settings.active = false;
    } else if (line.equals("ないもの")) {
      settings.active = false;
    } else if (line.indexOf("%") != -1) {
      int pct = NumberParser.parseIntBounded(line);
      settings.ratio = 1.0F * (pct + 100) / 100.0F;
    } else if (line.indexOf("営業日") != -1) {
      settings.limit = NumberParser.parseIntSafe(line);
    }
    return settings;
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
