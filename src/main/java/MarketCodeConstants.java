/*
 * Holds the fixed lists of text labels, two light background colors and contact and help address
 * strings that the program's screens share, all as static final fields with no methods. Callers
 * read these arrays by position, so each label's index is part of the contract. Reordering,
 * inserting or removing an entry changes what any stored or passed index means. Some arrays run in
 * parallel by index or repeat part of another array, as noted below.
 */
import java.awt.Color;

/**
 * Only static constant fields are declared here, so the class holds no state that changes at
 * runtime.
 */
class MarketCodeConstants {
    /**
     * Entry 0 is the stock price and the rest are the chart's overlay series, so a series index is
     * offset by one from the price.
     */
    static final String[] ichimokuLabels = { "株価", "転換線", "基準線", "先行スパンA",
            "先行スパンB", "雲" };

    static final String[] movingAverageLabels = { "株価", "6日線", "13日線", "26日線",
            "39日線", "52日線" };

    /**
     * Matches movingAverageLabels with the leading price entry dropped, so index k here equals
     * index k+1 there.
     */
    static final String[] movingAverageShortLabels = { "6日線", "13日線", "26日線",
            "39日線", "52日線" };

    static final String[] bollingerLabels = { "株価", "+σ", "-σ", "+2σ", "-2σ",
            "20日平均線" };

    static final String[] sarLabels = { "株価", "SAR", "SAR(26日移動)", "SAR(13日移動)" };

    /**
     * The first five entries are oscillator lines and the last six are fixed threshold lines from
     * 10% to 90%.
     */
    static final String[] rsiLabels = { "RSI", "%K(スト)", "%D(スト)", "S%D(スト)",
            "%R+100%", "10%ライン", "20%ライン", "30%ライン", "70%ライン", "80%ライン",
            "90%ライン" };

    static final String[] presentNegativeLabels = { "するもの", "しないもの" };

    static final String[] holdingLabels = { "いるもの", "いないもの" };

    static final String[] existenceLabels = { "あるもの", "ないもの" };

    static final String[] upLabels = { "上に", "下に", };

    static final String[] upDownTargetLabels = { "上へ", "下\u30d8", };

    static final String[] riseFallLabels = { "上昇", "下落", };

    static final String[] reversalLabels = { "上に反発", "下に反落", };

    /**
     * Has 29 entries arranged symmetrically, with "0%" at index 14, 14 negative steps before it
     * and 14 positive steps after it.
     */
    static final String[] percentChangeLabels = { "-50%", "-30%", "-20%", "-15%",
            "-10%", "-9%", "-8%", "-7%", "-6%", "-5%", "-4%", "-3%", "-2%", "-1%",
            "0%", "+1%", "+2%", "+3%", "+4%", "+5%", "+6%", "+7%", "+8%", "+9%",
            "+10%", "+15%", "+20%", "+30%", "+50%" };

    static final String[] smallPercentLabels = { "1%", "2%", "3%", "4%", "5%", "6%",
            "7%", "8%", "9%", "10%", "15%", "20%", "30%", "50%" };

    static final String[] largePercentChangeLabels = { "-99%", "-90%", "-80%",
            "-70%", "-50%", "-40%", "-30%", "-20%", "-10%", "+10%", "+20%", "+30%",
            "+40%", "+50%", "+75%", "+100%", "+120%", "+150%", "+200%", "+250%",
            "+300%", "+500%", "+1000%" };

    static final String[] percentRangeLabels = { "1%", "2%", "3%", "4%", "5%", "6%",
            "7%", "8%", "9%", "10%", "15%", "20%", "25%", "30%", "35%", "40%",
            "45%", "50%", "55%", "60%", "65%", "70%", "75%", "80%", "85%", "90%",
            "95%", "99%" };

    static final String[] tradingDayLabels = { "1営業日", "2営業日", "3営業日", "4営業日",
            "5営業日", "6営業日", "7営業日", "8営業日", "9営業日", "10営業日", "13営業日",
            "20営業日", "26営業日", "30営業日", "39営業日", "52営業日" };

    /**
     * Soft tints with RGB values close to white, such as 255,255,238, for use as panel
     * backgrounds.
     */
    static final Color lightYellowColor = new Color(255, 255, 238);

    static final Color lightPinkColor = new Color(255, 231, 231);

    static final String[] newPurchaseLabels = { "現物\uff65信用 新規買", "信用新規売" };

    /**
     * These are the first ten entries of tradingDayLabels, so indices 0 to 9 agree between the two
     * arrays.
     */
    static final String[] tradingDayShortLabels = { "1営業日", "2営業日", "3営業日",
            "4営業日", "5営業日", "6営業日", "7営業日", "8営業日", "9営業日", "10営業日" };

    static final String[] closeValueLabels = { "当日終値", "翌日始値", "翌日終値" };

    static final String[] valueLabels = { "終値", "始値" };

    /**
     * Holds 24 thresholds, parallel by index to negativePercentLabels, which has the same
     * magnitudes with a minus sign; for example, index 15 is "20%以上" here and "-20%以上" there.
     */
    static final String[] positivePercentLabels = { "1%以上", "2%以上", "3%以上", "4%以上",
            "5%以上", "6%以上", "7%以上", "8%以上", "9%以上", "10%以上", "11%以上", "12%以上",
            "13%以上", "14%以上", "15%以上", "20%以上", "25%以上", "30%以上", "40%以上",
            "50%以上", "100%以上", "200%以上", "500%以上", "1000%以上", };

    static final String[] negativePercentLabels = { "-1%以上", "-2%以上", "-3%以上",
            "-4%以上", "-5%以上", "-6%以上", "-7%以上", "-8%以上", "-9%以上", "-10%以上",
            "-11%以上", "-12%以上", "-13%以上", "-14%以上", "-15%以上", "-20%以上",
            "-25%以上", "-30%以上", "-40%以上", "-50%以上", "-100%以上", "-200%以上",
            "-500%以上", "-1000%以上", };

    static final String[] orderTimingLabels = { "上記終了タイミングで取引",
            "随時取引(損失確定優先)", "随時取引(利益確定優先)", "損失確定を随時取引" };

    /**
     * Display names parallel to csvSeparators: the name at index i labels the separator at the
     * same index, so index 2 "tab" selects "\t". Both arrays must keep the same length and order.
     */
    static final String[] csvSeparatorNames = { ",", "space", "tab", "/", ";", ":" };

    static final String[] csvSeparators = { ",", " ", "\t", "/", ";", ":" };

    /**
     * Index 0 refers to the file name, so field k of a record sits at index k.
     */
    static final String[] itemLabels16 = { "ファイル名", "1項目目", "2項目目", "3項目目",
            "4項目目", "5項目目", "6項目目", "7項目目", "8項目目", "9項目目", "10項目目",
            "11項目目", "12項目目", "13項目目", "14項目目", "15項目目", "16項目目" };

    static final String[] itemLabels16Plain = { "1項目目", "2項目目", "3項目目", "4項目目",
            "5項目目", "6項目目", "7項目目", "8項目目", "9項目目", "10項目目", "11項目目",
            "12項目目", "13項目目", "14項目目", "15項目目", "16項目目" };

    /**
     * Index 0 means no field is chosen, which again puts field k at index k.
     */
    static final String[] itemLabelsWithNone = { "(なし)", "1項目目", "2項目目", "3項目目",
            "4項目目", "5項目目", "6項目目", "7項目目", "8項目目", "9項目目", "10項目目",
            "11項目目", "12項目目", "13項目目", "14項目目", "15項目目", "16項目目" };

    /**
     * Contact addresses are stored as plain strings, and nothing in this class opens them.
     */
    static final String supportEmail = "mc_support@vendor.example";

    static final String questionEmail = "mc_qs@vendor.example";

    /**
     * Web page addresses for general, support, purchase, download and manual pages, stored only as
     * text.
     */
    static final String homeUrl = "http://www.vendor.example";

    static final String supportUrl = "http://www.vendor.example/support/marketcode/index.html";

    static final String commerceUrl = "http://www.vendor.example/commerce/index.html";

    static final String monthlyUrl = "http://www.vendor.example/commerce/marketcode/monthly.html";

    static final String vectorUrl = "http://www.vector.co.jp/";

    static final String manualUrl = "http://www.vendor.example/support/marketcode/manual/manual_frame.html";

    static final String personalManualUrl = "http://www.vendor.example/support/marketcode/manual/sq_personal_index.html";

    static final String dataguideUrl = "http://www.vendor.example/support/marketcode/manual/dataguide/dataguide_menu.html";
}
