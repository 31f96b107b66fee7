/*
 * Swing panel that edits one trading-simulation rule as a column of six rows: a coloured title
 * label and five ComboRowPanel rows whose choices come from MarketCodeConstants label arrays.
 * populate copies each row's selections into a SaveSlotStore through collectSelections.
 * setSelections goes the other way, turning the rule's fields into combo indices. disposeRows
 * empties the panel, resets the rows and clears the fields, after which neither method can be
 * used.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

class TradeSetupPanel extends JPanel {

    JLabel titleLabel;
    ComboRowPanel transactionTypeRow;
    ComboRowPanel startTimingRow;
    ComboRowPanel endTimingRow;
    ComboRowPanel profitLossRow;
    ComboRowPanel lossRow;

    public TradeSetupPanel() {
        // Six rows and zero columns, so the column count follows from the six components, giving
        // one column with a 1-pixel vertical gap.
        super(new GridLayout(6, 0, 0, 1));
        titleLabel = new JLabel(
                "\u30b7\u30b9\u30c6\u30e0\u53d6\u5f15\u30b7\u30df\u30e5\u30ec\u30fc\u30b7\u30e7\u30f3\u30eb\u30fc\u30eb\u306e\u4f5c\u6210",
                JLabel.CENTER);
        titleLabel.setForeground(Color.white);
        titleLabel.setBackground(new Color(200, 47, 89));
        titleLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
        titleLabel.setOpaque(true);
        add(titleLabel);
        // Its first combo holds the side, indexed 0 for buying and 1 otherwise, and its second
        // holds the holding period, as setSelections shows.
        transactionTypeRow = new ComboRowPanel(
                "\u30fb\u53d6\u5f15\u7a2e\u985e/\u671f\u9593 -- \t\u3067\u958b\u59cb\u3057\uff64\u500b\u5225\u9298\u67c4\u3092\u6700\u5927\t\u4fdd\u6301\u3057\u307e\u3059",
                MarketCodeConstants.newPurchaseLabels, MarketCodeConstants.tradingDayShortLabels);
        add(transactionTypeRow);
        startTimingRow = new ComboRowPanel(
                "\u30fb\u53d6\u5f15\u958b\u59cb\u30bf\u30a4\u30df\u30f3\u30b0 -- \t",
                MarketCodeConstants.closeValueLabels);
        add(startTimingRow);
        endTimingRow = new ComboRowPanel(
                "\u30fb\u53d6\u5f15\u7d42\u4e86\u30bf\u30a4\u30df\u30f3\u30b0 -- \t",
                MarketCodeConstants.valueLabels);
        add(endTimingRow);
        profitLossRow = new ComboRowPanel(
                "\u30fb\u5229\u76ca\u30fb\u640d\u5931\u78ba\u5b9a\u65b9\u6cd5 -- \u500b\u5225\u9298\u67c4\u304c\u53d6\u5f15\u958b\u59cb\u4fa1\u683c\u3088\u308a\t\u306e\u5229\u76ca\u3068\u306a\u3063\u305f\u5834\u5408\uff64",
                MarketCodeConstants.positivePercentLabels);
        add(profitLossRow);
        lossRow = new ComboRowPanel(
                "                        \u3082\u3057\u304f\u306f\uff64\t\u306e\u640d\u5931\u3068\u306a\u3063\u305f\u5834\u5408\u306b\uff64\t\u3059\u308b",
                MarketCodeConstants.negativePercentLabels, MarketCodeConstants.orderTimingLabels);
        add(lossRow);
    }

    /**
     * Every row writes into the same rule object, which is returned for chaining.
     */
    SaveSlotStore populate(SaveSlotStore rule) {
        transactionTypeRow.collectSelections(rule);
        startTimingRow.collectSelections(rule);
        endTimingRow.collectSelections(rule);
        profitLossRow.collectSelections(rule);
        lossRow.collectSelections(rule);
        return rule;
    }

    void setSelections(SaveSlotStore rule) {
        // Stays 0 when (exitRule - 1) / 2 is outside 0..3; otherwise values 0, 1, 2, 3 map to 3,
        // 0, 1, 2, so exitRule 1 or 2 gives 3 and exitRule 3 or 4 gives 0.
        int timingIndex = 0;
        int sideIndex = rule.buying ? 0 : 1;
        // Selects the first holding-day label whose parsed number is at least holdingDays; if
        // labels parse to 5, 10, 20 and holdingDays is 7, index 1 is chosen, and if none reaches
        // it the row keeps its current selection.
        for (int k = 0; k < MarketCodeConstants.tradingDayShortLabels.length; k++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.tradingDayShortLabels[k]) >= rule.holdingDays) {
                transactionTypeRow.selectIndices(sideIndex, k);
                break;
            }
        }
        // Rotates the stored timing: entryTiming 0 gives index 2, 1 gives 0, 2 gives 1.
        startTimingRow.selectIndices((rule.entryTiming + 2) % 3);
        // Odd exitRule values select index 1 and even ones index 0.
        endTimingRow.selectIndices(rule.exitRule % 2);
        // second combo index of the loss row, derived from the end timing value
        if ((rule.exitRule - 1) / 2 == 0)
            timingIndex = 3;
        else if ((rule.exitRule - 1) / 2 == 1)
            timingIndex = 0;
        else if ((rule.exitRule - 1) / 2 == 2)
            timingIndex = 1;
        else if ((rule.exitRule - 1) / 2 == 3)
            timingIndex = 2;
        // The ratio becomes a whole percent gain, so 1.05 gives 5, and the first label of at least
        // 5 is selected.
        for (int k = 0; k < MarketCodeConstants.positivePercentLabels.length; k++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.positivePercentLabels[k]) >= Math
                    .round((rule.profitRatio - 1.0F) * 100F)) {
                profitLossRow.selectIndices(k);
                break;
            }
        }
        // Losses are negative percents, so 0.93 gives -7 and the first label at or below -7 is
        // chosen, together with the timingIndex worked out above.
        for (int k = 0; k < MarketCodeConstants.negativePercentLabels.length; k++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.negativePercentLabels[k]) <= Math
                    .round((rule.lossRatio - 1.0F) * 100F)) {
                lossRow.selectIndices(k, timingIndex);
                break;
            }
        }
    }

    /**
     * The null checks let a second call skip the resets after the fields are cleared.
     */
    void disposeRows() {
        removeAll();
        titleLabel = null;
        if (transactionTypeRow != null)
            transactionTypeRow.reset();
        if (startTimingRow != null)
            startTimingRow.reset();
        if (endTimingRow != null)
            endTimingRow.reset();
        if (profitLossRow != null)
            profitLossRow.reset();
        if (lossRow != null)
            lossRow.reset();
        transactionTypeRow = null;
        startTimingRow = null;
        endTimingRow = null;
        profitLossRow = null;
        lossRow = null;
    }
}
