/*
 * Builds a five-tab Swing condition editor in which every tab lists option rows in a scroll pane,
 * but all tabs share one array of OptionRow components, so only the tab built most recently holds
 * any rows. A tab switch goes from stateChanged to showTab, which disables the pane and queues
 * work on the event thread: save the shared rows into selections[currentTab], rebuild the rows for
 * the chosen tab, then re-enable the pane. captureSettings turns the selected tab's rows into
 * DisplayState rules through computeRules. initTab and renderTab go the other way, rebuilding the
 * saved tab and pushing each stored rule back through the apply helpers. release drops every
 * component and reference, and the builders would then meet null fields.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The constructor registers the pane as its own ChangeListener, so user tab switches arrive in
 * stateChanged. The pane's enabled flag also serves as a busy flag: it blocks re-entry while a
 * rebuild is queued on the event thread.
 */
class ConditionTabs extends JTabbedPane implements ChangeListener {
    /**
     * One scroll pane per tab, created afresh by each build method. resetViews is the only reader,
     * and it skips tabs that have not been built yet or were cleared by release.
     */
    JScrollPane ichimokuScroll, movingAverageScroll, bollingerScroll, parabolicScroll, oscillatorScroll;
    /**
     * Grid panels that hold each tab's section headers and rows. Every build replaces the panel,
     * so until release clears them these fields point at the latest build of each tab.
     */
    JPanel ichimokuPanel, movingAveragePanel, bollingerPanel, parabolicPanel, oscillatorPanel;
    /**
     * Permanent tab contents registered with addTab in the constructor. The builders empty all
     * five and refill only the one being shown, so the tab indexes 0 to 4 stay fixed until release
     * removes the tabs.
     */
    JPanel ichimokuTab, movingAverageTab, bollingerTab, parabolicTab, oscillatorTab;

    /**
     * Number of rows each tab uses, counted from index 0. The matching builder sets up rows 0 to
     * count-1, and computeRules and renderTab loop over the same range, so adding a row means
     * raising the count and editing all three places together.
     */
    static final int ichimokuItemCount = 44;
    static final int movingAverageItemCount = 45;
    static final int bollingerItemCount = 24;
    static final int parabolicItemCount = 42;
    static final int oscillatorItemCount = 46;

    /**
     * Shared option rows reused by every tab. A builder re-runs the setup call on each index it
     * uses, so the OptionRow at index 8 is a different condition on each tab. The length is
     * SaveSlotStore.MAX_RULES, which must be at least 46 because buildOscillator touches rows[45].
     */
    OptionRow[] rows;
    /**
     * Per-tab saved choices, indexed [tab][row], with tab 0 to 4 in addTab order. saveSelections
     * fills a tab's row here before another tab reuses the shared rows, and each builder passes
     * the same slots back to the rows' setup calls.
     */
    SearchCriteria[][] selections;
    /**
     * Settings object shared with the caller. captureSettings writes chartType and rules into it
     * in place; initTab and renderTab read it to choose and restore the first tab.
     */
    SaveSlotStore settings;
    /**
     * False until the first builder finishes. stateChanged ignores every event before then, so
     * selection events raised while the pane is assembled cannot start a rebuild.
     */
    boolean built = false;
    /**
     * Index of the tab whose conditions the shared rows currently represent. Each builder sets it
     * first, and showTab's queued tasks read it to choose the selections row to save into before a
     * rebuild.
     */
    int currentTab = 0;

    /**
     * Order matters here. rows and selections are allocated before any builder can run, the five
     * containers are added before initTab queues the first build, and the listener is attached
     * last, so the addTab calls never reach stateChanged.
     */
    public ConditionTabs(SaveSlotStore defaults) {
        this.settings = defaults;
        this.rows = new OptionRow[SaveSlotStore.MAX_RULES];
        this.selections = new SearchCriteria[5][SaveSlotStore.MAX_RULES];

        // Every slot gets its own OptionRow, even on tabs that use fewer than MAX_RULES rows;
        // saveSelections and release both walk the whole array.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new OptionRow();
        }

        // Five rows of SearchCriteria, one per tab, each filled for every slot, so before release
        // the builders and saveSelections never meet a null entry.
        for (int i = 0; i < selections.length; i++) {
            for (int j = 0; j < selections[i].length; j++) {
                selections[i][j] = new SearchCriteria();
            }
        }

        // GridLayout(1, 0) makes one row with a single cell that the scroll pane fills, so the
        // list stretches to the full size of the tab.
        ichimokuTab = new JPanel(new GridLayout(1, 0, 0, 1));
        movingAverageTab = new JPanel(new GridLayout(1, 0, 0, 1));
        bollingerTab = new JPanel(new GridLayout(1, 0, 0, 1));
        parabolicTab = new JPanel(new GridLayout(1, 0, 0, 1));
        oscillatorTab = new JPanel(new GridLayout(1, 0, 0, 1));
        // The tab order fixed here gives the indexes 0 to 4 used by currentTab, selections, the
        // builders, showTab, tabTitle and the title colours. All five tabs share the same tooltip
        // text.
        addTab("\u4e00\u76ee\u5747\u8861\u8868", null, ichimokuTab, "\u30a2\u30f3\u30c9\u6761\u4ef6\u3067\u6307\u5b9a\u3044\u305f\u3057\u307e\u3059 \r\n\u307e\u305f\uff64\u8907\u6570\u306e\u30c1\u30e3\u30fc\u30c8\u3092\u307e\u305f\u304c\u3063\u3066\u9078\u629e\u3067\u304d\u307e\u305b\u3093");
        addTab("\u79fb\u52d5\u5e73\u5747\u7dda", null, movingAverageTab, "\u30a2\u30f3\u30c9\u6761\u4ef6\u3067\u6307\u5b9a\u3044\u305f\u3057\u307e\u3059 \r\n\u307e\u305f\uff64\u8907\u6570\u306e\u30c1\u30e3\u30fc\u30c8\u3092\u307e\u305f\u304c\u3063\u3066\u9078\u629e\u3067\u304d\u307e\u305b\u3093");
        addTab("\u30dc\u30ea\u30f3\u30b8\u30e3\u30fc\u30d0\u30f3\u30c9", null, bollingerTab, "\u30a2\u30f3\u30c9\u6761\u4ef6\u3067\u6307\u5b9a\u3044\u305f\u3057\u307e\u3059 \r\n\u307e\u305f\uff64\u8907\u6570\u306e\u30c1\u30e3\u30fc\u30c8\u3092\u307e\u305f\u304c\u3063\u3066\u9078\u629e\u3067\u304d\u307e\u305b\u3093");
        addTab("\u30d1\u30e9\u30dc\u30ea\u30c3\u30af", null, parabolicTab, "\u30a2\u30f3\u30c9\u6761\u4ef6\u3067\u6307\u5b9a\u3044\u305f\u3057\u307e\u3059 \r\n\u307e\u305f\uff64\u8907\u6570\u306e\u30c1\u30e3\u30fc\u30c8\u3092\u307e\u305f\u304c\u3063\u3066\u9078\u629e\u3067\u304d\u307e\u305b\u3093");
        addTab("RSI/\uff7d\uff84\uff77\uff6c\uff7d\uff83\uff68\uff6f\uff78\uff7d/%R", null, oscillatorTab, "\u30a2\u30f3\u30c9\u6761\u4ef6\u3067\u6307\u5b9a\u3044\u305f\u3057\u307e\u3059 \r\n\u307e\u305f\uff64\u8907\u6570\u306e\u30c1\u30e3\u30fc\u30c8\u3092\u307e\u305f\u304c\u3063\u3066\u9078\u629e\u3067\u304d\u307e\u305b\u3093");
        // initTab disables the pane and at most queues a task through showTab. Nothing here builds
        // a tab synchronously, so the rows are still empty when the constructor returns.
        initTab();
        addChangeListener(this);
        // Tab 0 starts black and the others white, which is the colouring stateChanged gives when
        // tab 0 is selected.
        setForegroundAt(0, Color.black);
        setForegroundAt(1, Color.white);
        setForegroundAt(2, Color.white);
        setForegroundAt(3, Color.white);
        setForegroundAt(4, Color.white);
    }

    /**
     * Passes false and index 0 for all four slots of setSelectionQuad on each shared row, then
     * scrolls every built tab back to its top-left corner. The null checks let it run before any
     * tab is built and after release.
     */
    void resetViews() {
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    rows[i].setSelectionQuad(false, 0, 0, 0, 0);
                }
            }
        }
        // Only tabs that have been built have a scroll pane; the other fields are still null and
        // are skipped.
        if (ichimokuScroll != null) {
            ichimokuScroll.getViewport().setViewPosition(new Point(0, 0));
        }
        if (movingAverageScroll != null) {
            movingAverageScroll.getViewport().setViewPosition(new Point(0, 0));
        }
        if (bollingerScroll != null) {
            bollingerScroll.getViewport().setViewPosition(new Point(0, 0));
        }
        if (parabolicScroll != null) {
            parabolicScroll.getViewport().setViewPosition(new Point(0, 0));
        }
        if (oscillatorScroll != null) {
            oscillatorScroll.getViewport().setViewPosition(new Point(0, 0));
        }
    }

    /**
     * Lays out tab 0. It empties all five containers, re-runs setup on rows 0 to 43 with this
     * tab's lists and its selections[0] entries, then adds headers and rows to a fresh panel
     * inside a new scroll pane. The method is synchronized on the pane, so two builders cannot
     * interleave their edits of the shared rows.
     */
    synchronized void buildIchimoku() {
        // Set before anything else, so a later showTab task saves the rows back into selections[0]
        // and not into the slot of the tab shown before.
        currentTab = 0;
        // All five containers are emptied, not just this one. The shared rows then appear in one
        // tab only, and the other tabs show nothing until they are selected and rebuilt.
        ichimokuTab.removeAll();
        movingAverageTab.removeAll();
        bollingerTab.removeAll();
        parabolicTab.removeAll();
        oscillatorTab.removeAll();
        // GridLayout with 54 fixed rows and a computed column count. The 44 rows plus 7 headers
        // make 51 components, which (51 + 53) / 54 = 1 places in a single column.
        ichimokuPanel = new JPanel(new GridLayout(54, 0, 0, 1));
        ichimokuPanel.setBackground(new Color(212, 212, 127));
        // Row i is set up with selections[0][i], the state saveSelections last stored for this
        // slot on tab 0. Choices made here therefore survive a switch to another tab and back.
        rows[0].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u967d\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[0][0]);
        rows[1].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u9670\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[0][1]);
        // Rows 2 and 3 use percentChangeLabels, the same list applyPercentChange searches when a
        // saved ratio is restored.
        rows[2].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[0][2]);
        rows[3].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[0][3]);
        rows[4].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0a\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[0][4]);
        rows[5].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0b\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[0][5]);
        // Rows 6 and 7 take three lists in the order days, percent, holding, which is the index
        // order applyDaysAndPercent passes to setSelectionTriple.
        rows[6].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[0][6]);
        rows[7].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[0][7]);
        // Rows 8 to 19 and 25 to 30 have ichimokuLabels as their first list. renderTab maps a
        // saved limit onto that first combo through applyLine with an offset of 5.
        rows[8].setupThreeCombos("\u682a\u4fa1\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][8]);
        rows[9].setupThreeCombos("\u8ee2\u63db\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][9]);
        rows[10].setupThreeCombos("\u57fa\u6e96\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][10]);
        rows[11].setupThreeCombos("\u5148\u884c\u30b9\u30d1\u30f3A\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][11]);
        rows[12].setupThreeCombos("\u5148\u884c\u30b9\u30d1\u30f3B\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][12]);
        rows[13].setupThreeCombos("\u9045\u884c\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][13]);
        rows[14].setupThreeCombos("\u682a\u4fa1\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[0][14]);
        rows[15].setupThreeCombos("\u8ee2\u63db\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[0][15]);
        rows[16].setupThreeCombos("\u57fa\u6e96\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[0][16]);
        rows[17].setupThreeCombos("\u5148\u884c\u30b9\u30d1\u30f3A\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[0][17]);
        rows[18].setupThreeCombos("\u5148\u884c\u30b9\u30d1\u30f3B\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[0][18]);
        rows[19].setupThreeCombos("\u9045\u884c\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[0][19]);
        // Rows 20 to 24 offer only a rise/fall choice and the holding choice; applyDirection
        // restores them.
        rows[20].setupTwoCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[0][20]);
        rows[21].setupTwoCombos("\u8ee2\u63db\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[0][21]);
        rows[22].setupTwoCombos("\u57fa\u6e96\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[0][22]);
        rows[23].setupTwoCombos("26\u65e5\u5148\u306b\u4f4d\u7f6e\u3059\u308b\u5148\u884c\u30b9\u30d1\u30f3A\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[0][23]);
        rows[24].setupTwoCombos("26\u65e5\u5148\u306b\u4f4d\u7f6e\u3059\u308b\u5148\u884c\u30b9\u30d1\u30f3B\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[0][24]);
        rows[25].setupThreeCombos("\u682a\u4fa1\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[0][25]);
        rows[26].setupThreeCombos("\u8ee2\u63db\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[0][26]);
        rows[27].setupThreeCombos("\u57fa\u6e96\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[0][27]);
        rows[28].setupThreeCombos("\u6700\u65b0\u682a\u4fa1\u4f4d\u7f6e\u306e\u5148\u884c\u30b9\u30d1\u30f3A\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[0][28]);
        rows[29].setupThreeCombos("\u6700\u65b0\u682a\u4fa1\u4f4d\u7f6e\u306e\u5148\u884c\u30b9\u30d1\u30f3B\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[0][29]);
        rows[30].setupThreeCombos("\u9045\u884c\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[0][30]);
        // Rows 31 to 36 take four lists. applyDeviation fills their first combo from the limit and
        // their second from smallPercentLabels.
        rows[31].setupFourCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][31]);
        rows[32].setupFourCombos("\u8ee2\u63db\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][32]);
        rows[33].setupFourCombos("\u57fa\u6e96\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][33]);
        rows[34].setupFourCombos("\u6700\u65b0\u682a\u4fa1\u4f4d\u7f6e\u306e\u5148\u884c\u30b9\u30d1\u30f3A\u304c\t\u3088\u308a\t\u4ee5\u4e0a\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][34]);
        rows[35].setupFourCombos("\u6700\u65b0\u682a\u4fa1\u4f4d\u7f6e\u306e\u5148\u884c\u30b9\u30d1\u30f3B\u304c\t\u3088\u308a\t\u4ee5\u4e0a\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][35]);
        rows[36].setupFourCombos("\u9045\u884c\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.ichimokuLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[0][36]);
        // Rows 37 to 41 take a single list. renderTab restores them with applyOnOff, and
        // computeRules leaves them at level 0.
        rows[37].setupOneCombo("5\u65e5\u4ee5\u5185\u306b\u96f2\u304c\u306d\u3058\u308c\u3066\t\uff61(\u5909\u5316\u65e5\u5230\u6765\u524d)", MarketCodeConstants.holdingLabels, selections[0][37]);
        rows[38].setupOneCombo("\u5148\u884c\u3055\u305b\u305f\u8ee2\u63db\u7dda\u3068\uff64\u5148\u884c\u3055\u305b\u305f\u57fa\u6e96\u7dda\u304c\u30b4\u30fc\u30eb\u30c7\u30f3\u30af\u30ed\u30b9\t\uff61(\u4e88\u5b9a\u30b4\u30fc\u30eb\u30c7\u30f3\u30af\u30ed\u30b9)", MarketCodeConstants.presentNegativeLabels, selections[0][38]);
        rows[39].setupOneCombo("\u5148\u884c\u3055\u305b\u305f\u8ee2\u63db\u7dda\u3068\uff64\u5148\u884c\u3055\u305b\u305f\u57fa\u6e96\u7dda\u304c\u30c7\u30c3\u30c9\u30af\u30ed\u30b9\t\uff61(\u4e88\u5b9a\u30c7\u30c3\u30c9\u30af\u30ed\u30b9)", MarketCodeConstants.presentNegativeLabels, selections[0][39]);
        rows[40].setupOneCombo("\u6700\u65b0\u682a\u4fa1\u4f4d\u7f6e\u306b\u3042\u308b\u96f2\u306e\u539a\u307f\u304c\u7d42\u5024\u3088\u308a20%\u4ee5\u4e0a\u3067\t\uff61(\u539a\u3044\u96f2)", MarketCodeConstants.existenceLabels, selections[0][40]);
        rows[41].setupOneCombo("\u6700\u65b0\u682a\u4fa1\u4f4d\u7f6e\u306b\u3042\u308b\u96f2\u306e\u539a\u307f\u304c\u7d42\u5024\u3088\u308a3%\u4ee5\u5185\u3067\t\uff61(\u8584\u3044\u96f2)", MarketCodeConstants.existenceLabels, selections[0][41]);
        // Rows 42 and 43 are the last indexes but are laid out right after row 7; renderTab
        // restores them through applyVolumeThreshold.
        rows[42].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[0][42]);
        rows[43].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[0][43]);
        // Section headers go before their first row; the two volume rows are shown right after row 7.
        for (int i = 0; i < ichimokuItemCount; i++) {
            if (i == 0) ichimokuPanel.add(new JLabel("\u3010\u4e00\u822c\u9805\u76ee\u3011"));
            else if (i == 8) ichimokuPanel.add(new JLabel("\u3010\u629c\u3051\u308b\u30d1\u30bf\u30fc\u30f3(\u30af\u30ed\u30b9)\u3011"));
            else if (i == 14) ichimokuPanel.add(new JLabel("\u3010\u53cd\u767a\u3011"));
            else if (i == 20) ichimokuPanel.add(new JLabel("\u3010\u4e0a\u6607/\u4e0b\u843d \u50be\u5411\u3011"));
            else if (i == 25) ichimokuPanel.add(new JLabel("\u3010\u76f8\u5bfe\u4f4d\u7f6e\u3011"));
            else if (i == 31) ichimokuPanel.add(new JLabel("\u3010\u4e56\u96e2\u3011"));
            else if (i == 37) ichimokuPanel.add(new JLabel("\u3010\u500b\u5225\u3011"));

            // Trace: at i = 7 the panel gets rows 7, 42 and 43; at i = 8 the second header goes in
            // before row 8; at i = 42 and 43 nothing is added, so each row appears exactly once.
            if (i == 7) {
                ichimokuPanel.add(rows[i]);
                ichimokuPanel.add(rows[42]);
                ichimokuPanel.add(rows[43]);
            } else if (i != 42 && i != 43) {
                ichimokuPanel.add(rows[i]);
            }
        }
        // The vertical scrollbar is always shown and the horizontal one never is, so content wider
        // than the tab is clipped instead of scrolling sideways.
        ichimokuScroll = new JScrollPane(ichimokuPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ichimokuTab.add(ichimokuScroll);
        // Records that at least one build has completed, which lets stateChanged start acting on
        // events.
        built = true;
    }

    /**
     * Same steps as buildIchimoku, for tab 1 with 45 rows. The direction section here runs from 20
     * to 25, one row longer, so every later header and the volume rows sit one index further on
     * (43 and 44).
     */
    synchronized void buildMovingAverage() {
        currentTab = 1;
        ichimokuTab.removeAll();
        movingAverageTab.removeAll();
        bollingerTab.removeAll();
        parabolicTab.removeAll();
        oscillatorTab.removeAll();
        // 55 grid rows for 45 rows plus 7 headers; the 52 components again fit in one column.
        movingAveragePanel = new JPanel(new GridLayout(55, 0, 0, 1));
        movingAveragePanel.setBackground(new Color(191, 127, 127));
        // Each row receives selections[1][i], so this tab keeps its own saved choices apart from
        // the other tabs that reuse the same row objects.
        rows[0].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u967d\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[1][0]);
        rows[1].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u9670\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[1][1]);
        rows[2].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[1][2]);
        rows[3].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[1][3]);
        rows[4].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0a\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[1][4]);
        rows[5].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0b\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[1][5]);
        rows[6].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[1][6]);
        rows[7].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[1][7]);
        // Rows 8 to 19 and 26 to 31 use movingAverageLabels first; renderTab maps their saved
        // limit with offset 11.
        rows[8].setupThreeCombos("\u682a\u4fa1\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][8]);
        rows[9].setupThreeCombos(" 6\u65e5\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][9]);
        rows[10].setupThreeCombos("13\u65e5\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][10]);
        rows[11].setupThreeCombos("26\u65e5\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][11]);
        rows[12].setupThreeCombos("39\u65e5\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][12]);
        rows[13].setupThreeCombos("52\u65e5\u7dda\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][13]);
        rows[14].setupThreeCombos("\u682a\u4fa1\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[1][14]);
        rows[15].setupThreeCombos(" 6\u65e5\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[1][15]);
        rows[16].setupThreeCombos("13\u65e5\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[1][16]);
        rows[17].setupThreeCombos("26\u65e5\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[1][17]);
        rows[18].setupThreeCombos("39\u65e5\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[1][18]);
        rows[19].setupThreeCombos("52\u65e5\u7dda\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[1][19]);
        rows[20].setupTwoCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[1][20]);
        rows[21].setupTwoCombos(" 6\u65e5\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[1][21]);
        rows[22].setupTwoCombos("13\u65e5\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[1][22]);
        rows[23].setupTwoCombos("26\u65e5\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[1][23]);
        rows[24].setupTwoCombos("39\u65e5\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[1][24]);
        rows[25].setupTwoCombos("52\u65e5\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[1][25]);
        // Rows 26 to 31 compare positions with upLabels in the middle combo and are restored by
        // applyLine, like the earlier line rows.
        rows[26].setupThreeCombos("\u682a\u4fa1\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[1][26]);
        rows[27].setupThreeCombos(" 6\u65e5\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[1][27]);
        rows[28].setupThreeCombos("13\u65e5\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[1][28]);
        rows[29].setupThreeCombos("26\u65e5\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[1][29]);
        rows[30].setupThreeCombos("39\u65e5\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[1][30]);
        rows[31].setupThreeCombos("52\u65e5\u7dda\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[1][31]);
        // Rows 32 to 37 are four-combo rows restored by applyDeviation with offset 11.
        rows[32].setupFourCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][32]);
        rows[33].setupFourCombos(" 6\u65e5\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][33]);
        rows[34].setupFourCombos("13\u65e5\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][34]);
        rows[35].setupFourCombos("26\u65e5\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][35]);
        rows[36].setupFourCombos("39\u65e5\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][36]);
        rows[37].setupFourCombos("52\u65e5\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.movingAverageLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][37]);
        // Rows 38 to 42 use movingAverageShortLabels as their first list. renderTab restores them
        // with applyLine at offset 12, and computeRules gives them counts 12 to 16 but level 0.
        rows[38].setupThreeCombos("(\u4e88\u6e2c\u30af\u30ed\u30b9)\u5148\u884c\u3057\u305f 6\u65e5\u7dda\u304c\u5148\u884c\u3057\u305f\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageShortLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][38]);
        rows[39].setupThreeCombos("(\u4e88\u6e2c\u30af\u30ed\u30b9)\u5148\u884c\u3057\u305f13\u65e5\u7dda\u304c\u5148\u884c\u3057\u305f\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageShortLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][39]);
        rows[40].setupThreeCombos("(\u4e88\u6e2c\u30af\u30ed\u30b9)\u5148\u884c\u3057\u305f26\u65e5\u7dda\u304c\u5148\u884c\u3057\u305f\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageShortLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][40]);
        rows[41].setupThreeCombos("(\u4e88\u6e2c\u30af\u30ed\u30b9)\u5148\u884c\u3057\u305f39\u65e5\u7dda\u304c\u5148\u884c\u3057\u305f\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageShortLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][41]);
        rows[42].setupThreeCombos("(\u4e88\u6e2c\u30af\u30ed\u30b9)\u5148\u884c\u3057\u305f52\u65e5\u7dda\u304c\u5148\u884c\u3057\u305f\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.movingAverageShortLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[1][42]);
        rows[43].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[1][43]);
        rows[44].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[1][44]);
        // Headers fall at indexes 0, 8, 14, 20, 26, 32 and 38, the same boundaries as the level
        // ranges computeRules uses for tab 1.
        for (int i = 0; i < movingAverageItemCount; i++) {
            if (i == 0) movingAveragePanel.add(new JLabel("\u3010\u4e00\u822c\u9805\u76ee\u3011"));
            else if (i == 8) movingAveragePanel.add(new JLabel("\u3010\u629c\u3051\u308b\u30d1\u30bf\u30fc\u30f3(\u30af\u30ed\u30b9)\u3011"));
            else if (i == 14) movingAveragePanel.add(new JLabel("\u3010\u53cd\u767a\u3011"));
            else if (i == 20) movingAveragePanel.add(new JLabel("\u3010\u4e0a\u6607/\u4e0b\u843d \u50be\u5411\u3011"));
            else if (i == 26) movingAveragePanel.add(new JLabel("\u3010\u76f8\u5bfe\u4f4d\u7f6e\u3011"));
            else if (i == 32) movingAveragePanel.add(new JLabel("\u3010\u4e56\u96e2\u3011"));
            else if (i == 38) movingAveragePanel.add(new JLabel("\u3010\u500b\u5225\u3011"));

            // Volume rows 43 and 44 are inserted after row 7 and skipped at their own indexes.
            if (i == 7) {
                movingAveragePanel.add(rows[i]);
                movingAveragePanel.add(rows[43]);
                movingAveragePanel.add(rows[44]);
            } else if (i != 43 && i != 44) {
                movingAveragePanel.add(rows[i]);
            }
        }
        movingAverageScroll = new JScrollPane(movingAveragePanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        movingAverageTab.add(movingAverageScroll);
        built = true;
    }

    /**
     * Builds tab 2 with 24 rows. Several sections hold a single row (8, 9 and 13), so some headers
     * sit at consecutive indexes.
     */
    synchronized void buildBollinger() {
        currentTab = 2;
        ichimokuTab.removeAll();
        movingAverageTab.removeAll();
        bollingerTab.removeAll();
        parabolicTab.removeAll();
        oscillatorTab.removeAll();
        // 34 grid rows for 24 rows plus 7 headers; the 31 components fit in one column.
        bollingerPanel = new JPanel(new GridLayout(34, 0, 0, 1));
        bollingerPanel.setBackground(new Color(127, 127, 197));
        // Rows 0 to 7 repeat the same setup as in the other tabs, but they are bound to
        // selections[2], so their values are kept separately.
        rows[0].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u967d\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[2][0]);
        rows[1].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u9670\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[2][1]);
        rows[2].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[2][2]);
        rows[3].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[2][3]);
        rows[4].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0a\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[2][4]);
        rows[5].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0b\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[2][5]);
        rows[6].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[2][6]);
        rows[7].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[2][7]);
        // Rows 8, 9, 13 and 14 to 19 use bollingerLabels first; renderTab maps their saved limit
        // with offset 16.
        rows[8].setupThreeCombos("\u682a\u4fa1\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][8]);
        rows[9].setupThreeCombos("\u682a\u4fa1\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[2][9]);
        rows[10].setupTwoCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[2][10]);
        // Rows 10 to 12 are rise/fall rows restored by applyDirection.
        rows[11].setupTwoCombos("+2\u03c3/+\u03c3/-\u03c3/-2\u03c3\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[2][11]);
        rows[12].setupTwoCombos("20\u65e5\u5e73\u5747\u7dda\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[2][12]);
        rows[13].setupThreeCombos("\u682a\u4fa1\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[2][13]);
        // Rows 14 to 19 are four-combo rows restored by applyDeviation; in computeRules each gets
        // its own count.
        rows[14].setupFourCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][14]);
        rows[15].setupFourCombos("+2\u03c3\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][15]);
        rows[16].setupFourCombos(" +\u03c3\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][16]);
        rows[17].setupFourCombos(" -\u03c3\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][17]);
        rows[18].setupFourCombos("-2\u03c3\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][18]);
        rows[19].setupFourCombos("20\u65e5\u5e73\u5747\u7dda\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.bollingerLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[2][19]);
        // Rows 20 and 21 start with the trading-day list and are restored by applyDays, like rows
        // 0 and 1.
        rows[20].setupTwoCombos("\t\u4ee5\u4e0a\u9023\u7d9a\u03c3\u306e\u5024\u304c\u5927\u304d\u304f\u306a\u3063\u3066\t\uff61(\u30dc\u30e9\u30c6\u30a3\u30ea\u30c6\u30a3\u5897\u52a0)", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[2][20]);
        rows[21].setupTwoCombos("\t\u4ee5\u4e0a\u9023\u7d9a\u03c3\u306e\u5024\u304c\u5c0f\u3055\u304f\u306a\u3063\u3066\t\uff61(\u30dc\u30e9\u30c6\u30a3\u30ea\u30c6\u30a3\u6e1b\u5c11)", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[2][21]);
        rows[22].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[2][22]);
        rows[23].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[2][23]);
        // Header indexes 8, 9, 10, 13, 14 and 20 line up with the tab 2 levels in computeRules: 2,
        // 3, 4 for rows 10 to 12, 5, 6 for rows 14 to 19, and 0 from row 20.
        for (int i = 0; i < bollingerItemCount; i++) {
            if (i == 0) bollingerPanel.add(new JLabel("\u3010\u4e00\u822c\u9805\u76ee\u3011"));
            else if (i == 8) bollingerPanel.add(new JLabel("\u3010\u629c\u3051\u308b\u30d1\u30bf\u30fc\u30f3(\u30af\u30ed\u30b9)\u3011"));
            else if (i == 9) bollingerPanel.add(new JLabel("\u3010\u53cd\u767a\u3011"));
            else if (i == 10) bollingerPanel.add(new JLabel("\u3010\u4e0a\u6607/\u4e0b\u843d \u50be\u5411\u3011"));
            else if (i == 13) bollingerPanel.add(new JLabel("\u3010\u76f8\u5bfe\u4f4d\u7f6e\u3011"));
            else if (i == 14) bollingerPanel.add(new JLabel("\u3010\u4e56\u96e2\u3011"));
            else if (i == 20) bollingerPanel.add(new JLabel("\u3010\u500b\u5225\u3011"));

            // Rows 22 and 23 are moved after row 7 and skipped at their own indexes.
            if (i == 7) {
                bollingerPanel.add(rows[i]);
                bollingerPanel.add(rows[22]);
                bollingerPanel.add(rows[23]);
            } else if (i != 22 && i != 23) {
                bollingerPanel.add(rows[i]);
            }
        }
        bollingerScroll = new JScrollPane(bollingerPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        bollingerTab.add(bollingerScroll);
        built = true;
    }

    /**
     * Builds tab 3 with 42 rows. It places five headers instead of seven, and computeRules gives
     * this tab only levels 1, 4, 5, 6 and 0.
     */
    synchronized void buildParabolic() {
        currentTab = 3;
        ichimokuTab.removeAll();
        movingAverageTab.removeAll();
        bollingerTab.removeAll();
        parabolicTab.removeAll();
        oscillatorTab.removeAll();
        // 52 grid rows for 42 rows plus 5 headers; the 47 components fit in one column.
        parabolicPanel = new JPanel(new GridLayout(52, 0, 0, 1));
        parabolicPanel.setBackground(new Color(191, 127, 191));
        // Bound to selections[3], so tab 3's choices for the shared rows 0 to 7 are kept apart
        // from the other tabs.
        rows[0].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u967d\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[3][0]);
        rows[1].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u9670\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[3][1]);
        rows[2].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[3][2]);
        rows[3].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[3][3]);
        rows[4].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0a\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[3][4]);
        rows[5].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0b\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[3][5]);
        rows[6].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[3][6]);
        rows[7].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[3][7]);
        // Rows 8 to 11 are rise/fall rows restored by applyDirection; they form the first section
        // after row 7.
        rows[8].setupTwoCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[3][8]);
        rows[9].setupTwoCombos("SAR\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[3][9]);
        rows[10].setupTwoCombos("SAR(26\u65e5\u79fb\u52d5)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[3][10]);
        rows[11].setupTwoCombos("SAR(13\u65e5\u79fb\u52d5)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[3][11]);
        // Rows 12 to 19 use sarLabels first and are restored with offset 21: applyLine for rows 12
        // to 15 and applyDeviation for rows 16 to 19.
        rows[12].setupThreeCombos("\u682a\u4fa1\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[3][12]);
        rows[13].setupThreeCombos("SAR\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[3][13]);
        rows[14].setupThreeCombos("SAR(26\u65e5\u79fb\u52d5)\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[3][14]);
        rows[15].setupThreeCombos("SAR(13\u65e5\u79fb\u52d5)\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[3][15]);
        rows[16].setupFourCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[3][16]);
        rows[17].setupFourCombos("SAR\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[3][17]);
        rows[18].setupFourCombos("SAR(26\u65e5\u79fb\u52d5)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[3][18]);
        rows[19].setupFourCombos("SAR(13\u65e5\u79fb\u52d5)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.sarLabels, MarketCodeConstants.smallPercentLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[3][19]);
        // Rows 20 to 30 each have only the holding list and are restored by applyOnOff.
        rows[20].setupOneCombo("SAR\u306e\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u4e0a\u304b\u3089\u4e0b\u306b\u5909\u308f\u3063\u3066\t\uff61(\u8cb7\u8ee2\u63db)", MarketCodeConstants.holdingLabels, selections[3][20]);
        rows[21].setupOneCombo("SAR\u306e\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u4e0b\u304b\u3089\u4e0a\u306b\u5909\u308f\u3063\u3066\t\uff61(\u58f2\u8ee2\u63db)", MarketCodeConstants.holdingLabels, selections[3][21]);
        rows[22].setupOneCombo("SAR(26\u65e5\u79fb\u52d5)\u306e\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u4e0a\u304b\u3089\u4e0b\u306b\u5909\u308f\u3063\u3066\t\uff61(\u8cb7\u8ee2\u63db)", MarketCodeConstants.holdingLabels, selections[3][22]);
        rows[23].setupOneCombo("SAR(26\u65e5\u79fb\u52d5)\u306e\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u4e0b\u304b\u3089\u4e0a\u306b\u5909\u308f\u3063\u3066\t\uff61(\u58f2\u8ee2\u63db)", MarketCodeConstants.holdingLabels, selections[3][23]);
        rows[24].setupOneCombo("SAR(13\u65e5\u79fb\u52d5)\u306e\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u4e0a\u304b\u3089\u4e0b\u306b\u5909\u308f\u3063\u3066\t\uff61(\u8cb7\u8ee2\u63db)", MarketCodeConstants.holdingLabels, selections[3][24]);
        rows[25].setupOneCombo("SAR(13\u65e5\u79fb\u52d5)\u306e\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u4e0b\u304b\u3089\u4e0a\u306b\u5909\u308f\u3063\u3066\t\uff61(\u58f2\u8ee2\u63db)", MarketCodeConstants.holdingLabels, selections[3][25]);
        rows[26].setupOneCombo("SAR\u304c\u682a\u4fa1\u3068\u63a5\u89e6\u3057\u3066\t\uff61", MarketCodeConstants.holdingLabels, selections[3][26]);
        rows[27].setupOneCombo("SAR(26\u65e5\u79fb\u52d5)\u304c\u682a\u4fa1\u3068\u63a5\u89e6\u3057\u3066\t\uff61", MarketCodeConstants.holdingLabels, selections[3][27]);
        rows[28].setupOneCombo("SAR(13\u65e5\u79fb\u52d5)\u304c\u682a\u4fa1\u3068\u63a5\u89e6\u3057\u3066\t\uff61", MarketCodeConstants.holdingLabels, selections[3][28]);
        rows[29].setupOneCombo("SAR\u304cSAR(26\u65e5\u79fb\u52d5)\u3068\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u9055\u3063\u3066", MarketCodeConstants.holdingLabels, selections[3][29]);
        rows[30].setupOneCombo("SAR\u304cSAR(13\u65e5\u79fb\u52d5)\u3068\u30dd\u30b8\u30b7\u30e7\u30f3\u304c\u9055\u3063\u3066", MarketCodeConstants.holdingLabels, selections[3][30]);
        // Rows 31 to 33 take rise/fall, then trading days, then holding, which is the order
        // applyDirectionAndDays passes to setSelectionTriple.
        rows[31].setupThreeCombos("SAR\u306e\t\u5e45\u304c\t\u4ee5\u4e0a\u9023\u7d9a\u5927\u304d\u304f\u306a\u3063\u3066\t\uff61(\u5909\u5316\u7387\u306e\u5897\u6e1b)", MarketCodeConstants.riseFallLabels, MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][31]);
        rows[32].setupThreeCombos("SAR(26\u65e5\u79fb\u52d5)\u306e\t\u5e45\u304c\t\u4ee5\u4e0a\u9023\u7d9a\u5927\u304d\u304f\u306a\u3063\u3066\t\uff61(\u5909\u5316\u7387\u306e\u5897\u6e1b)", MarketCodeConstants.riseFallLabels, MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][32]);
        rows[33].setupThreeCombos("SAR(13\u65e5\u79fb\u52d5)\u306e\t\u5e45\u304c\t\u4ee5\u4e0a\u9023\u7d9a\u5927\u304d\u304f\u306a\u3063\u3066\t\uff61(\u5909\u5316\u7387\u306e\u5897\u6e1b)", MarketCodeConstants.riseFallLabels, MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][33]);
        // Rows 34 to 39 take trading days and holding and are restored by applyDays. computeRules
        // sets done to true on 34, 36 and 38 and to false on 35, 37 and 39.
        rows[34].setupTwoCombos("SAR\u304c\u682a\u4fa1\u3088\u308a\u4e0a\u306b\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\t\u4ee5\u4e0a\u3068\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][34]);
        rows[35].setupTwoCombos("SAR\u304c\u682a\u4fa1\u3088\u308a\u4e0b\u306b\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\t\u4ee5\u4e0a\u3068\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][35]);
        rows[36].setupTwoCombos("SAR(26\u65e5\u79fb\u52d5)\u304c\u682a\u4fa1\u3088\u308a\u4e0a\u306b\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\t\u4ee5\u4e0a\u3068\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][36]);
        rows[37].setupTwoCombos("SAR(26\u65e5\u79fb\u52d5)\u304c\u682a\u4fa1\u3088\u308a\u4e0b\u306b\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\t\u4ee5\u4e0a\u3068\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][37]);
        rows[38].setupTwoCombos("SAR(13\u65e5\u79fb\u52d5)\u304c\u682a\u4fa1\u3088\u308a\u4e0a\u306b\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\t\u4ee5\u4e0a\u3068\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][38]);
        rows[39].setupTwoCombos("SAR(13\u65e5\u79fb\u52d5)\u304c\u682a\u4fa1\u3088\u308a\u4e0b\u306b\u30dd\u30b8\u30b7\u30e7\u30f3\u3092\t\u4ee5\u4e0a\u3068\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.holdingLabels, selections[3][39]);
        rows[40].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[3][40]);
        rows[41].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[3][41]);
        // Only five headers, at 0, 8, 12, 16 and 20; every row from 20 on falls under the last
        // one.
        for (int i = 0; i < parabolicItemCount; i++) {
            if (i == 0) parabolicPanel.add(new JLabel("\u3010\u4e00\u822c\u9805\u76ee\u3011"));
            else if (i == 8) parabolicPanel.add(new JLabel("\u3010\u4e0a\u6607/\u4e0b\u843d \u50be\u5411\u3011"));
            else if (i == 12) parabolicPanel.add(new JLabel("\u3010\u76f8\u5bfe\u4f4d\u7f6e\u3011"));
            else if (i == 16) parabolicPanel.add(new JLabel("\u3010\u4e56\u96e2\u3011"));
            else if (i == 20) parabolicPanel.add(new JLabel("\u3010\u500b\u5225\u3011"));

            // Rows 40 and 41 are moved after row 7 and skipped at their own indexes.
            if (i == 7) {
                parabolicPanel.add(rows[i]);
                parabolicPanel.add(rows[40]);
                parabolicPanel.add(rows[41]);
            } else if (i != 40 && i != 41) {
                parabolicPanel.add(rows[i]);
            }
        }
        parabolicScroll = new JScrollPane(parabolicPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        parabolicTab.add(parabolicScroll);
        built = true;
    }

    /**
     * Builds tab 4 with 46 rows, the most of any tab. This builder sets the lower bound of 46 on
     * SaveSlotStore.MAX_RULES.
     */
    synchronized void buildOscillator() {
        currentTab = 4;
        ichimokuTab.removeAll();
        movingAverageTab.removeAll();
        bollingerTab.removeAll();
        parabolicTab.removeAll();
        oscillatorTab.removeAll();
        // 56 grid rows for 46 rows plus 7 headers; the 53 components fit in one column.
        oscillatorPanel = new JPanel(new GridLayout(56, 0, 0, 1));
        oscillatorPanel.setBackground(new Color(127, 191, 127));
        // Bound to selections[4], the last of the five per-tab arrays.
        rows[0].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u967d\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[4][0]);
        rows[1].setupTwoCombos("\u682a\u4fa1\u304c\t\u9023\u7d9a\u9670\u7dda\u3067", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.existenceLabels, selections[4][1]);
        rows[2].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[4][2]);
        rows[3].setupTwoCombos("\u682a\u4fa1\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[4][3]);
        rows[4].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0a\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[4][4]);
        rows[5].setupOneCombo("\u682a\u4fa1\u304c5\u55b6\u696d\u65e5\u4ee5\u5185\u306b\u4e0b\u306b\u7a93\u304c", MarketCodeConstants.existenceLabels, selections[4][5]);
        rows[6].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[4][6]);
        rows[7].setupThreeCombos("\u682a\u4fa1\u304c\t\u524d\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.tradingDayLabels, MarketCodeConstants.percentChangeLabels, MarketCodeConstants.holdingLabels, selections[4][7]);
        // rsiLabels is the first list of every line-comparison row in this tab (8 to 17 and 24 to
        // 38); renderTab restores those rows with offset 25.
        rows[8].setupThreeCombos("RSI\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][8]);
        rows[9].setupThreeCombos("%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][9]);
        rows[10].setupThreeCombos("%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][10]);
        rows[11].setupThreeCombos("S%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][11]);
        rows[12].setupThreeCombos("%R+100%\u304c\t\u3092\t\u629c\u3051\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][12]);
        rows[13].setupThreeCombos("RSI\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[4][13]);
        rows[14].setupThreeCombos("%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[4][14]);
        rows[15].setupThreeCombos("%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[4][15]);
        rows[16].setupThreeCombos("S%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[4][16]);
        rows[17].setupThreeCombos("%R+100%\u304c\t\u3067\t\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.reversalLabels, MarketCodeConstants.holdingLabels, selections[4][17]);
        // Rows 18 to 23 are rise/fall rows restored by applyDirection. In computeRules row 18 gets
        // count 5 and rows 19 to 23 get 25 to 29.
        rows[18].setupTwoCombos("\u682a\u4fa1(\u7d42\u5024)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[4][18]);
        rows[19].setupTwoCombos("RSI\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[4][19]);
        rows[20].setupTwoCombos("%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[4][20]);
        rows[21].setupTwoCombos("%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[4][21]);
        rows[22].setupTwoCombos("S%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[4][22]);
        rows[23].setupTwoCombos("%R+100%\u304c\t\u3057\u3066", MarketCodeConstants.riseFallLabels, MarketCodeConstants.holdingLabels, selections[4][23]);
        // Rows 24 to 28 compare positions with upLabels and are restored by applyLine at offset
        // 25.
        rows[24].setupThreeCombos("RSI\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[4][24]);
        rows[25].setupThreeCombos("%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[4][25]);
        rows[26].setupThreeCombos("%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[4][26]);
        rows[27].setupThreeCombos("S%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[4][27]);
        rows[28].setupThreeCombos("%R+100%\u304c\t\u3088\u308a\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upLabels, MarketCodeConstants.holdingLabels, selections[4][28]);
        // Rows 29 to 33 put percentRangeLabels in their second combo; applyOscillatorDeviation
        // searches that list instead of smallPercentLabels.
        rows[29].setupFourCombos("RSI\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][29]);
        rows[30].setupFourCombos("%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][30]);
        rows[31].setupFourCombos("%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][31]);
        rows[32].setupFourCombos("S%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][32]);
        rows[33].setupFourCombos("%R+100%\u304c\t\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u4e56\u96e2\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][33]);
        // Rows 34 to 38 reuse upDownTargetLabels in the middle combo and are restored by
        // applyLine; computeRules gives them level 0.
        rows[34].setupThreeCombos("\u5148\u884c\u3057\u305fRSI\u304c\u5148\u884c\u3057\u305f\t\u3088\u308a\u5e38\u306b\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][34]);
        rows[35].setupThreeCombos("\u5148\u884c\u3057\u305f%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\u5148\u884c\u3057\u305f\t\u3088\u308a\u5e38\u306b\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][35]);
        rows[36].setupThreeCombos("\u5148\u884c\u3057\u305f%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\u5148\u884c\u3057\u305f\t\u3088\u308a\u5e38\u306b\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][36]);
        rows[37].setupThreeCombos("\u5148\u884c\u3057\u305fS%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\u5148\u884c\u3057\u305f\t\u3088\u308a\u5e38\u306b\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][37]);
        rows[38].setupThreeCombos("\u5148\u884c\u3057\u305f%R+100%\u304c\u5148\u884c\u3057\u305f\t\u3088\u308a\u5e38\u306b\t\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.rsiLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][38]);
        // Rows 39 to 43 take the percent list first, then direction, then holding, which matches
        // the index order in applyOscillatorChange.
        rows[39].setupThreeCombos("RSI\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u306b\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][39]);
        rows[40].setupThreeCombos("%K(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u306b\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][40]);
        rows[41].setupThreeCombos("%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u306b\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][41]);
        rows[42].setupThreeCombos("S%D(\u30b9\u30c8\u30ad\u30e3\u30b9\u30c6\u30a3\u30c3\u30af\u30b9)\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u306b\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][42]);
        rows[43].setupThreeCombos("%R\u304c\u524d\u65e5\u3088\u308a\t\u4ee5\u4e0a\uff64\t\u306b\u4f4d\u7f6e\u3057\u3066", MarketCodeConstants.percentRangeLabels, MarketCodeConstants.upDownTargetLabels, MarketCodeConstants.holdingLabels, selections[4][43]);
        rows[44].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0a\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[4][44]);
        rows[45].setupTwoCombos("\u51fa\u6765\u9ad8\u304c\u524d\u65e5\u51fa\u6765\u9ad8\u3088\u308a\t\u4ee5\u4e0b\u306b\u306a\u3063\u3066", MarketCodeConstants.largePercentChangeLabels, MarketCodeConstants.holdingLabels, selections[4][45]);
        // Headers at 0, 8, 13, 18, 24, 29 and 34 coincide with the tab 4 level ranges in
        // computeRules.
        for (int i = 0; i < oscillatorItemCount; i++) {
            if (i == 0) oscillatorPanel.add(new JLabel("\u3010\u4e00\u822c\u9805\u76ee\u3011"));
            else if (i == 8) oscillatorPanel.add(new JLabel("\u3010\u629c\u3051\u308b\u30d1\u30bf\u30fc\u30f3(\u30af\u30ed\u30b9)\u3011"));
            else if (i == 13) oscillatorPanel.add(new JLabel("\u3010\u53cd\u767a\u3011"));
            else if (i == 18) oscillatorPanel.add(new JLabel("\u3010\u4e0a\u6607/\u4e0b\u843d \u50be\u5411\u3011"));
            else if (i == 24) oscillatorPanel.add(new JLabel("\u3010\u76f8\u5bfe\u4f4d\u7f6e\u3011"));
            else if (i == 29) oscillatorPanel.add(new JLabel("\u3010\u4e56\u96e2\u3011"));
            else if (i == 34) oscillatorPanel.add(new JLabel("\u3010\u500b\u5225\u3011"));

            // Rows 44 and 45 are moved after row 7 and skipped at their own indexes.
            if (i == 7) {
                oscillatorPanel.add(rows[i]);
                oscillatorPanel.add(rows[44]);
                oscillatorPanel.add(rows[45]);
            } else if (i != 44 && i != 45) {
                oscillatorPanel.add(rows[i]);
            }
        }
        oscillatorScroll = new JScrollPane(oscillatorPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        oscillatorTab.add(oscillatorScroll);
        built = true;
    }

    /**
     * Copies each shared row's state into the chosen tab's selections. It walks all MAX_RULES
     * rows, not only the tab's item count, so slots the tab does not use are read as well.
     */
    private void saveSelections(int tab, SearchCriteria[] saved) {
        for (int i = 0; i < SaveSlotStore.MAX_RULES; i++) {
            // The object readSettings returns is stored back into the slot, so the code does not
            // depend on the passed SearchCriteria being filled in place.
            selections[tab][i] = rows[i].readSettings(selections[tab][i]);
        }
    }

    /**
     * Snapshot for saving. It records the selected tab index as chartType and rebuilds rules from
     * the shared rows, reusing the existing rules array when there is one. The same settings
     * object is changed in place and returned.
     */
    SaveSlotStore captureSettings() {
        int selectedIndex = getSelectedIndex();
        // chartType comes from the selection, which can be -1 when no tab is selected;
        // computeRules then returns the rules unchanged.
        settings.chartType = selectedIndex;
        // The shared rows are read as the selected tab's conditions, so they give that tab's
        // values only when it is the tab built last.
        settings.rules = computeRules(selectedIndex, settings.rules);
        return settings;
    }

    /**
     * Converts the shared rows of one tab into DisplayState entries. readOptions fills each slot
     * up to the tab's item count. Enabled entries then get a count chosen by the row's position in
     * its section, and a level that numbers that section. Slots past the item count are returned
     * untouched.
     */
    private DisplayState[] computeRules(int tab, DisplayState[] displayStates) {
        // A null array is replaced by a new one of MAX_RULES nulls, which readOptions receives on
        // the first capture. A passed array must hold at least the tab's item count.
        if (displayStates == null) displayStates = new DisplayState[SaveSlotStore.MAX_RULES];
        // Tabs are numbered as in addTab: 0 to 4 each have a branch, and every other value falls
        // through to the plain return below.
        if (tab == 0) {
            for (int i = 0; i < ichimokuItemCount; i++) {
                // The returned object replaces the slot, so the code does not depend on
                // readOptions reusing its argument.
                displayStates[i] = rows[i].readOptions(displayStates[i]);
                // Disabled rows keep whatever count and level readOptions left; only enabled ones
                // get coded.
                if (displayStates[i].enabled) {
                    // Counts follow a row's position in its section. The section's first row gets
                    // 1 or 5, and the rows after it get 6, 7, 8, 9 and 11; for example rows 9, 15,
                    // 21, 26 and 32 all get 6. Rows 0 to 7 and 37 to 43 match none of these lists
                    // and keep their count.
                    if (i == 8 || i == 14 || i == 25) {
                        displayStates[i].count = 1;
                    } else if (i == 20 || i == 31) {
                        displayStates[i].count = 5;
                    } else if (i == 9 || i == 15 || i == 21 || i == 26 || i == 32) {
                        displayStates[i].count = 6;
                    } else if (i == 10 || i == 16 || i == 22 || i == 27 || i == 33) {
                        displayStates[i].count = 7;
                    } else if (i == 11 || i == 17 || i == 23 || i == 28 || i == 34) {
                        displayStates[i].count = 8;
                    } else if (i == 12 || i == 18 || i == 24 || i == 29 || i == 35) {
                        displayStates[i].count = 9;
                    } else if (i == 13 || i == 19 || i == 30 || i == 36) {
                        displayStates[i].count = 11;
                    }
                    // Levels number the sections set by the headers in buildIchimoku. Rows 0 to 7
                    // and the volume rows 42 and 43 are level 1, the sections starting at 8, 14,
                    // 20, 25 and 31 are levels 2 to 6, and rows 37 to 41 fall to 0.
                    if ((i >= 0 && i <= 7) || (i >= 42 && i <= 43)) {
                        displayStates[i].level = 1;
                    } else if (i >= 8 && i <= 13) {
                        displayStates[i].level = 2;
                    } else if (i >= 14 && i <= 19) {
                        displayStates[i].level = 3;
                    } else if (i >= 20 && i <= 24) {
                        displayStates[i].level = 4;
                    } else if (i >= 25 && i <= 30) {
                        displayStates[i].level = 5;
                    } else if (i >= 31 && i <= 36) {
                        displayStates[i].level = 6;
                    } else {
                        displayStates[i].level = 0;
                    }
                }
            }
            return displayStates;
        } else if (tab == 1) {
            for (int i = 0; i < movingAverageItemCount; i++) {
                displayStates[i] = rows[i].readOptions(displayStates[i]);
                if (displayStates[i].enabled) {
                    // Rows 8, 14 and 26 start their sections and get 1; rows 20 and 32 start
                    // theirs and get 5.
                    if (i == 8 || i == 14 || i == 26) {
                        displayStates[i].count = 1;
                    } else if (i == 20 || i == 32) {
                        displayStates[i].count = 5;
                    } else if (i == 9 || i == 15 || i == 21 || i == 27 || i == 33 || i == 38) {
                        displayStates[i].count = 12;
                    } else if (i == 10 || i == 16 || i == 22 || i == 28 || i == 34 || i == 39) {
                        displayStates[i].count = 13;
                    } else if (i == 11 || i == 17 || i == 23 || i == 29 || i == 35 || i == 40) {
                        displayStates[i].count = 14;
                    } else if (i == 12 || i == 18 || i == 24 || i == 30 || i == 36 || i == 41) {
                        displayStates[i].count = 15;
                    } else if (i == 13 || i == 19 || i == 25 || i == 31 || i == 37 || i == 42) {
                        displayStates[i].count = 16;
                    }
                    // Tab 1's direction section covers rows 20 to 25 and its volume rows are 43
                    // and 44, each one index past tab 0.
                    if ((i >= 0 && i <= 7) || (i >= 43 && i <= 44)) {
                        displayStates[i].level = 1;
                    } else if (i >= 8 && i <= 13) {
                        displayStates[i].level = 2;
                    } else if (i >= 14 && i <= 19) {
                        displayStates[i].level = 3;
                    } else if (i >= 20 && i <= 25) {
                        displayStates[i].level = 4;
                    } else if (i >= 26 && i <= 31) {
                        displayStates[i].level = 5;
                    } else if (i >= 32 && i <= 37) {
                        displayStates[i].level = 6;
                    } else {
                        displayStates[i].level = 0;
                    }
                }
            }
            return displayStates;
        } else if (tab == 2) {
            // Bollinger counts are not positional. Rows 8, 9 and 13 get 1, rows 10 and 14 get 5,
            // and rows 11 to 19 otherwise get 17 to 21 one by one; for example rows 11 and 15 both
            // get 19, and rows 12 and 19 both get 21.
            for (int i = 0; i < bollingerItemCount; i++) {
                displayStates[i] = rows[i].readOptions(displayStates[i]);
                if (displayStates[i].enabled) {
                    if (i == 8 || i == 9 || i == 13) {
                        displayStates[i].count = 1;
                    } else if (i == 10 || i == 14) {
                        displayStates[i].count = 5;
                    } else if (i == 11 || i == 15) {
                        displayStates[i].count = 19;
                    } else if (i == 16) {
                        displayStates[i].count = 17;
                    } else if (i == 17) {
                        displayStates[i].count = 18;
                    } else if (i == 18) {
                        displayStates[i].count = 20;
                    } else if (i == 12 || i == 19) {
                        displayStates[i].count = 21;
                    }
                    // The single-row sections 8, 9 and 13 each get their own level, and volume
                    // rows 22 and 23 join level 1; rows 20 and 21 fall to 0.
                    if ((i >= 0 && i <= 7) || (i >= 22 && i <= 23)) {
                        displayStates[i].level = 1;
                    } else if (i == 8) {
                        displayStates[i].level = 2;
                    } else if (i == 9) {
                        displayStates[i].level = 3;
                    } else if (i >= 10 && i <= 12) {
                        displayStates[i].level = 4;
                    } else if (i == 13) {
                        displayStates[i].level = 5;
                    } else if (i >= 14 && i <= 19) {
                        displayStates[i].level = 6;
                    } else {
                        displayStates[i].level = 0;
                    }
                }
            }
            return displayStates;
        } else if (tab == 3) {
            // Row 12 gets 1 and rows 8 and 16 get 5. Most later rows take 22, 23 or 24 in a
            // repeating group of three; for example rows 9, 13 and 17 get 22, and rows 10, 14 and
            // 18 get 23.
            for (int i = 0; i < parabolicItemCount; i++) {
                displayStates[i] = rows[i].readOptions(displayStates[i]);
                if (displayStates[i].enabled) {
                    if (i == 12) {
                        displayStates[i].count = 1;
                    } else if (i == 8 || i == 16) {
                        displayStates[i].count = 5;
                    } else if (i == 9 || i == 13 || i == 17 || i == 20 || i == 21 || i == 26 || i == 29 || i == 30 || i == 31 || i == 34 || i == 35) {
                        displayStates[i].count = 22;
                    } else if (i == 10 || i == 14 || i == 18 || i == 22 || i == 23 || i == 27 || i == 32 || i == 36 || i == 37) {
                        displayStates[i].count = 23;
                    } else if (i == 11 || i == 15 || i == 19 || i == 24 || i == 25 || i == 28 || i == 33 || i == 38 || i == 39) {
                        displayStates[i].count = 24;
                    }
                    // done is forced only for rows 34 to 39, true on 34, 36 and 38 and false on
                    // 35, 37 and 39, whatever readOptions produced.
                    if (i == 34 || i == 36 || i == 38) {
                        displayStates[i].done = true;
                    } else if (i == 35 || i == 37 || i == 39) {
                        displayStates[i].done = false;
                    }
                    // Parabolic levels skip 2 and 3: rows 8 to 11 are level 4, rows 12 to 15 level
                    // 5, rows 16 to 19 level 6, and rows 20 to 39 level 0.
                    if ((i >= 0 && i <= 7) || (i >= 40 && i <= 41)) {
                        displayStates[i].level = 1;
                    } else if (i >= 8 && i <= 11) {
                        displayStates[i].level = 4;
                    } else if (i >= 12 && i <= 15) {
                        displayStates[i].level = 5;
                    } else if (i >= 16 && i <= 19) {
                        displayStates[i].level = 6;
                    } else {
                        displayStates[i].level = 0;
                    }
                }
            }
            return displayStates;
        } else if (tab != 4) {
            return displayStates;
        } else {
            // Counts 25 to 29 repeat in every section by position; for example rows 8, 13, 19, 24,
            // 29, 34 and 39 all get 25. Row 18 alone gets 5.
            for (int i = 0; i < oscillatorItemCount; i++) {
                displayStates[i] = rows[i].readOptions(displayStates[i]);
                if (displayStates[i].enabled) {
                    if (i == 8 || i == 13 || i == 19 || i == 24 || i == 29 || i == 34 || i == 39) {
                        displayStates[i].count = 25;
                    } else if (i == 9 || i == 14 || i == 20 || i == 25 || i == 30 || i == 35 || i == 40) {
                        displayStates[i].count = 26;
                    } else if (i == 10 || i == 15 || i == 21 || i == 26 || i == 31 || i == 36 || i == 41) {
                        displayStates[i].count = 27;
                    } else if (i == 11 || i == 16 || i == 22 || i == 27 || i == 32 || i == 37 || i == 42) {
                        displayStates[i].count = 28;
                    } else if (i == 12 || i == 17 || i == 23 || i == 28 || i == 33 || i == 38 || i == 43) {
                        displayStates[i].count = 29;
                    } else if (i == 18) {
                        displayStates[i].count = 5;
                    }
                    // Rows 34 to 43 fall outside every section range and get level 0.
                    if ((i >= 0 && i <= 7) || (i >= 44 && i <= 45)) {
                        displayStates[i].level = 1;
                    } else if (i >= 8 && i <= 12) {
                        displayStates[i].level = 2;
                    } else if (i >= 13 && i <= 17) {
                        displayStates[i].level = 3;
                    } else if (i >= 18 && i <= 23) {
                        displayStates[i].level = 4;
                    } else if (i >= 24 && i <= 28) {
                        displayStates[i].level = 5;
                    } else if (i >= 29 && i <= 33) {
                        displayStates[i].level = 6;
                    } else {
                        displayStates[i].level = 0;
                    }
                }
            }
            return displayStates;
        }
    }

    /**
     * Chooses the first display. With no saved rules it builds the tab named by chartType from the
     * fresh selections. Otherwise it passes the special value 10 so that renderTab restores the
     * saved rows. Both paths disable the pane first, so stateChanged ignores events until showTab
     * re-enables it.
     */
    void initTab() {
        // Only the first entry is checked; a rules array whose first slot is filled goes to the
        // restore path, and renderTab then reads every slot up to the tab's item count.
        if (settings.rules == null || settings.rules[0] == null) {
            setEnabled(false);
            showTab(settings.chartType);
            return;
        }
        // Disabled before queueing, so the ChangeEvent raised by renderTab's setSelectedIndex is
        // ignored.
        setEnabled(false);
        showTab(10);
    }

    /**
     * Restores saved rules. It builds the tab named by settings.chartType, applies each row's
     * stored DisplayState through the helper that fits that row's combos, recolours the titles and
     * selects the tab. Every settings.rules entry up to the tab's item count must be non-null,
     * because the helpers read its fields directly.
     */
    void renderTab() {
        if (settings.chartType == 0) {
            // The builder runs first, so the rows carry this tab's lists before any index is
            // selected in them.
            buildIchimoku();
            for (int i = 0; i < ichimokuItemCount; i++) {
                // Rows 37 to 41 share applyOnOff with rows 4 and 5, because each has a single
                // combo.
                if (i == 4 || i == 5 || i == 37 || i == 38 || i == 39 || i == 40 || i == 41) {
                    applyOnOff(rows[i], settings.rules[i]);
                } else if (i == 2 || i == 3) {
                    applyPercentChange(rows[i], settings.rules[i]);
                } else if (i == 0 || i == 1) {
                    applyDays(rows[i], settings.rules[i]);
                } else if (i == 6 || i == 7) {
                    applyDaysAndPercent(rows[i], settings.rules[i]);
                } else if ((i >= 8 && i <= 13) || (i >= 14 && i <= 19) || (i >= 25 && i <= 30)) {
                    applyLine(rows[i], settings.rules[i], 5);
                } else if (i >= 20 && i <= 24) {
                    applyDirection(rows[i], settings.rules[i]);
                } else if (i >= 31 && i <= 36) {
                    applyDeviation(rows[i], settings.rules[i], 5);
                } else if (i == 42 || i == 43) {
                    applyVolumeThreshold(rows[i], settings.rules[i]);
                }
            }
        } else if (settings.chartType == 1) {
            buildMovingAverage();
            for (int i = 0; i < movingAverageItemCount; i++) {
                if (i == 4 || i == 5) {
                    applyOnOff(rows[i], settings.rules[i]);
                } else if (i == 2 || i == 3) {
                    applyPercentChange(rows[i], settings.rules[i]);
                } else if (i == 0 || i == 1) {
                    applyDays(rows[i], settings.rules[i]);
                } else if (i == 6 || i == 7) {
                    applyDaysAndPercent(rows[i], settings.rules[i]);
                } else if ((i >= 8 && i <= 13) || (i >= 14 && i <= 19) || (i >= 26 && i <= 31)) {
                    // Offset 11 applies here and 12 for rows 38 to 42 below, which use the shorter
                    // list. For example, a limit of 14 selects item 3 in a row here and item 2 in
                    // rows 38 to 42.
                    applyLine(rows[i], settings.rules[i], 11);
                } else if (i >= 38 && i <= 42) {
                    applyLine(rows[i], settings.rules[i], 12);
                } else if (i >= 20 && i <= 25) {
                    applyDirection(rows[i], settings.rules[i]);
                } else if (i >= 32 && i <= 37) {
                    applyDeviation(rows[i], settings.rules[i], 11);
                } else if (i == 43 || i == 44) {
                    applyVolumeThreshold(rows[i], settings.rules[i]);
                }
            }
        } else if (settings.chartType == 2) {
            buildBollinger();
            for (int i = 0; i < bollingerItemCount; i++) {
                if (i == 4 || i == 5) {
                    applyOnOff(rows[i], settings.rules[i]);
                } else if (i == 2 || i == 3) {
                    applyPercentChange(rows[i], settings.rules[i]);
                } else if (i == 0 || i == 1) {
                    applyDays(rows[i], settings.rules[i]);
                } else if (i == 6 || i == 7) {
                    applyDaysAndPercent(rows[i], settings.rules[i]);
                } else if (i == 8 || i == 9 || i == 13) {
                    // Bollinger line rows use offset 16; for example a limit of 18 selects item 2.
                    applyLine(rows[i], settings.rules[i], 16);
                } else if (i >= 10 && i <= 12) {
                    applyDirection(rows[i], settings.rules[i]);
                } else if (i >= 14 && i <= 19) {
                    applyDeviation(rows[i], settings.rules[i], 16);
                } else if (i == 20 || i == 21) {
                    applyDays(rows[i], settings.rules[i]);
                } else if (i == 22 || i == 23) {
                    applyVolumeThreshold(rows[i], settings.rules[i]);
                }
            }
        } else if (settings.chartType == 3) {
            buildParabolic();
            for (int i = 0; i < parabolicItemCount; i++) {
                // Rows 20 to 30 have a single combo, so they share applyOnOff with rows 4 and 5.
                if (i == 4 || i == 5 || (i >= 20 && i <= 30)) {
                    applyOnOff(rows[i], settings.rules[i]);
                } else if (i == 2 || i == 3) {
                    applyPercentChange(rows[i], settings.rules[i]);
                } else if (i == 0 || i == 1 || (i >= 34 && i <= 39)) {
                    // Rows 34 to 39 are day-count rows and are restored like rows 0 and 1.
                    applyDays(rows[i], settings.rules[i]);
                } else if (i == 6 || i == 7) {
                    applyDaysAndPercent(rows[i], settings.rules[i]);
                } else if (i >= 12 && i <= 15) {
                    applyLine(rows[i], settings.rules[i], 21);
                } else if (i >= 8 && i <= 11) {
                    applyDirection(rows[i], settings.rules[i]);
                } else if (i >= 16 && i <= 19) {
                    applyDeviation(rows[i], settings.rules[i], 21);
                } else if (i >= 31 && i <= 33) {
                    // Rows 31 to 33 select direction first and days second.
                    applyDirectionAndDays(rows[i], settings.rules[i]);
                } else if (i == 40 || i == 41) {
                    applyVolumeThreshold(rows[i], settings.rules[i]);
                }
            }
        } else if (settings.chartType == 4) {
            buildOscillator();
            for (int i = 0; i < oscillatorItemCount; i++) {
                if (i == 4 || i == 5) {
                    applyOnOff(rows[i], settings.rules[i]);
                } else if (i == 2 || i == 3) {
                    applyPercentChange(rows[i], settings.rules[i]);
                } else if (i == 0 || i == 1) {
                    applyDays(rows[i], settings.rules[i]);
                } else if (i == 6 || i == 7) {
                    applyDaysAndPercent(rows[i], settings.rules[i]);
                } else if ((i >= 8 && i <= 12) || (i >= 13 && i <= 17) || (i >= 24 && i <= 28) || (i >= 34 && i <= 38)) {
                    // Line rows use offset 25. For example, a limit of 27 selects item 2, while a
                    // limit of 24 leaves the row untouched.
                    applyLine(rows[i], settings.rules[i], 25);
                } else if (i >= 39 && i <= 43) {
                    // Rows 39 to 43 restore their percent and direction through
                    // applyOscillatorChange.
                    applyOscillatorChange(rows[i], settings.rules[i], 25);
                } else if (i >= 18 && i <= 23) {
                    applyDirection(rows[i], settings.rules[i]);
                } else if (i >= 29 && i <= 33) {
                    applyOscillatorDeviation(rows[i], settings.rules[i], 25);
                } else if (i == 44 || i == 45) {
                    applyVolumeThreshold(rows[i], settings.rules[i]);
                }
            }
        }

        // All titles are reset to white, then the restored tab gets its own colour, the same
        // scheme stateChanged uses.
        setForegroundAt(0, Color.white);
        setForegroundAt(1, Color.white);
        setForegroundAt(2, Color.white);
        setForegroundAt(3, Color.white);
        setForegroundAt(4, Color.white);

        if (settings.chartType == 0) {
            setForegroundAt(0, Color.black);
        } else if (settings.chartType == 1) {
            setForegroundAt(1, new Color(191, 127, 127));
        } else if (settings.chartType == 2) {
            setForegroundAt(2, new Color(212, 127, 127));
        } else if (settings.chartType == 3) {
            setForegroundAt(3, new Color(191, 127, 191));
        } else if (settings.chartType == 4) {
            setForegroundAt(4, new Color(0, 127, 0));
        }
        // Selecting the tab fires a ChangeEvent when the index changes. initTab left the pane
        // disabled, so stateChanged returns without rebuilding, and showTab re-enables the pane
        // after this method.
        setSelectedIndex(settings.chartType);
    }

    /**
     * Single-combo rows: index 0 when the rule is active and 1 otherwise, with enabled passed
     * through.
     */
    void applyOnOff(OptionRow row, DisplayState state) {
        if (state.active) {
            row.setSelection(state.enabled, 0);
        } else {
            row.setSelection(state.enabled, 1);
        }
    }

    /**
     * Finds the first percentChangeLabels entry whose parsed value reaches the stored change and
     * selects it with the active/inactive index. If no label reaches the target, the row keeps the
     * state the builder gave it.
     */
    void applyPercentChange(OptionRow row, DisplayState state) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        for (int i = 0; i < MarketCodeConstants.percentChangeLabels.length; i++) {
            // The target is the ratio as a whole percent change. For example, a ratio of 1.05
            // gives round(5.0) = 5, and the first label parsing to 5 or more is chosen; a ratio of
            // 0.97 gives -3.
            if (NumberParser.parseIntBounded(MarketCodeConstants.percentChangeLabels[i]) >= Math.round((state.ratio-1) * 100)) {
                row.setSelectionPair(state.enabled, i, matchIndex);
                return;
            }
        }
    }

    /**
     * Three-combo line rows. The item comes from limit minus the tab offset, the direction from
     * done (0 when true), and the match from active. A limit whose difference falls outside the
     * first combo's items leaves the row unchanged.
     */
    void applyLine(OptionRow row, DisplayState state, int offset) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int directionIndex;
        if (state.done) {
            directionIndex = 0;
        } else {
            directionIndex = 1;
        }
        // A limit of 1 or 5 always selects item 0 and skips the offset. For example, with offset
        // 25 a limit of 5 would give -20 and fail the range check.
        if (state.limit == 1 || state.limit == 5) {
            row.setSelectionTriple(state.enabled, 0, directionIndex, matchIndex);
        } else if (state.limit - offset >= 0 && state.limit - offset < row.firstCombo.getItemCount()) {
            row.setSelectionTriple(state.enabled, state.limit - offset, directionIndex, matchIndex);
        }
    }

    /**
     * Two-combo rise/fall rows: direction index 0 when done is true and 1 otherwise, then the
     * active index.
     */
    void applyDirection(OptionRow row, DisplayState state) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int directionIndex;
        if (state.done) {
            directionIndex = 0;
        } else {
            directionIndex = 1;
        }
        row.setSelectionPair(state.enabled, directionIndex, matchIndex);
    }

    /**
     * Four-combo deviation rows. The percent item is searched in smallPercentLabels as in
     * applyPercentChange, and the line item comes from limit minus offset as in applyLine. The
     * range check uses the secondCombo item count; direction and match follow.
     */
    void applyDeviation(OptionRow row, DisplayState state, int offset) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int directionIndex;
        if (state.done) {
            directionIndex = 0;
        } else {
            directionIndex = 1;
        }
        for (int i = 0; i < MarketCodeConstants.smallPercentLabels.length; i++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.smallPercentLabels[i]) >= Math.round((state.ratio-1) * 100)) {
                // Limits 1 and 5 again select item 0 without the offset.
                if (state.limit == 1 || state.limit == 5) {
                    row.setSelectionQuad(state.enabled, 0, i, directionIndex, matchIndex);
                } else if (state.limit - offset >= 0 && state.limit - offset < row.secondCombo.getItemCount()) {
                    row.setSelectionQuad(state.enabled, state.limit - offset, i, directionIndex, matchIndex);
                }
                // Returns after the first matching label even when the limit check set nothing.
                return;
            }
        }
    }

    /**
     * Same steps as applyDeviation, but it searches percentRangeLabels, the list oscillator rows
     * 29 to 33 use in their second combo.
     */
    void applyOscillatorDeviation(OptionRow row, DisplayState state, int offset) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int directionIndex;
        if (state.done) {
            directionIndex = 0;
        } else {
            directionIndex = 1;
        }
        for (int i = 0; i < MarketCodeConstants.percentRangeLabels.length; i++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.percentRangeLabels[i]) >= Math.round((state.ratio-1) * 100)) {
                if (state.limit == 1 || state.limit == 5) {
                    row.setSelectionQuad(state.enabled, 0, i, directionIndex, matchIndex);
                } else if (state.limit - offset >= 0 && state.limit - offset < row.secondCombo.getItemCount()) {
                    row.setSelectionQuad(state.enabled, state.limit - offset, i, directionIndex, matchIndex);
                }
                return;
            }
        }
    }

    /**
     * The day index is the first tradingDayLabels entry parsing to at least limit, and 0 when none
     * does; for example a limit of 3 picks the first label parsing to 3 or more. The selection
     * order is direction, days, match, which matches parabolic rows 31 to 33.
     */
    void applyDirectionAndDays(OptionRow row, DisplayState state) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int directionIndex;
        if (state.done) {
            directionIndex = 0;
        } else {
            directionIndex = 1;
        }
        // Starts at 0, so a limit larger than every label still selects the first entry rather
        // than leaving the row unset.
        int dayIndex = 0;
        for (int j = 0; j < MarketCodeConstants.tradingDayLabels.length; j++) {
            if (NumberParser.parseIntSafe(MarketCodeConstants.tradingDayLabels[j]) >= state.limit) {
                dayIndex = j;
                break;
            }
        }
        row.setSelectionTriple(state.enabled, directionIndex, dayIndex, matchIndex);
    }

    /**
     * Two-combo day rows: the first label reaching limit, or index 0 when none does, then index 0
     * or 1 from active.
     */
    void applyDays(OptionRow row, DisplayState state) {
        int dayIndex = 0;
        for (int j = 0; j < MarketCodeConstants.tradingDayLabels.length; j++) {
            if (NumberParser.parseIntSafe(MarketCodeConstants.tradingDayLabels[j]) >= state.limit) {
                dayIndex = j;
                break;
            }
        }
        // Unlike the percent helpers, this always calls setSelectionPair, because dayIndex has a
        // default.
        if (state.active) {
            row.setSelectionPair(state.enabled, dayIndex, 0);
        } else {
            row.setSelectionPair(state.enabled, dayIndex, 1);
        }
    }

    /**
     * Days and then percent, searched as in applyDays and applyPercentChange. When no percent
     * label reaches the target, the row stays unset even though a day index was found.
     */
    void applyDaysAndPercent(OptionRow row, DisplayState state) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int dayIndex = 0;
        for (int i = 0; i < MarketCodeConstants.tradingDayLabels.length; i++) {
            if (NumberParser.parseIntSafe(MarketCodeConstants.tradingDayLabels[i]) >= state.limit) {
                dayIndex = i;
                break;
            }
        }
        // The setSelectionTriple call sits inside the percent search, so it runs only on a match.
        for (int i = 0; i < MarketCodeConstants.percentChangeLabels.length; i++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.percentChangeLabels[i]) >= Math.round((state.ratio-1) * 100)) {
                row.setSelectionTriple(state.enabled, dayIndex, i, matchIndex);
                return;
            }
        }
    }

    /**
     * Same search as applyPercentChange but over largePercentChangeLabels, for the volume rows
     * each tab places after row 7.
     */
    void applyVolumeThreshold(OptionRow row, DisplayState state) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        for (int i = 0; i < MarketCodeConstants.largePercentChangeLabels.length; i++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.largePercentChangeLabels[i]) >= Math.round((state.ratio-1) * 100)) {
                row.setSelectionPair(state.enabled, i, matchIndex);
                return;
            }
        }
    }

    /**
     * The percent item comes from percentRangeLabels, followed by direction and match, which
     * matches the list order of oscillator rows 39 to 43. When no label reaches the target,
     * nothing is set.
     */
    void applyOscillatorChange(OptionRow row, DisplayState state, int offset) {
        int matchIndex;
        if (state.active) {
            matchIndex = 0;
        } else {
            matchIndex = 1;
        }
        int directionIndex;
        if (state.done) {
            directionIndex = 0;
        } else {
            directionIndex = 1;
        }
        for (int i = 0; i < MarketCodeConstants.percentRangeLabels.length; i++) {
            if (NumberParser.parseIntBounded(MarketCodeConstants.percentRangeLabels[i]) >= Math.round((state.ratio-1) * 100)) {
                row.setSelectionTriple(state.enabled, i, directionIndex, matchIndex);
                return;
            }
        }
    }

    /**
     * Returns the JTabbedPane selection, -1 when no tab is selected. While a rebuild is queued it
     * can differ from currentTab.
     */
    int selectedTab() {
        return getSelectedIndex();
    }

    /**
     * Maps the selected index to a title literal.
     */
    String tabTitle() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex == 0) {
            return "\u4e00\u76ee\u5747\u8861\u8868";
        } else if (selectedIndex == 1) {
            return "\u79fb\u52d5\u5e73\u5747\u7dda";
        } else if (selectedIndex == 2) {
            return "\u30dc\u30ea\u30f3\u30b8\u30e3\u30fc\u30d0\u30f3\u30c9";
        } else if (selectedIndex == 3) {
            return "\u30d1\u30e9\u30dc\u30ea\u30c3\u30af";
        } else {
            // -1, which JTabbedPane reports when no tab is selected, and any index above 4 give an
            // empty string.
            return selectedIndex == 4 ? "RSI/\uff7d\uff84\uff77\uff6c\uff7d\uff83\uff68\uff6f\uff78/%R" : "";
        }
    }

    /**
     * Handles a tab switch. Events are ignored until a first build has finished and while the pane
     * is disabled. Otherwise it disables the pane, recolours the titles and queues a rebuild of
     * the selected tab through showTab, whose task re-enables the pane.
     */
    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        // The disabled check blocks the event raised by renderTab's setSelectedIndex, and any
        // selection change made while an earlier rebuild is still queued.
        if (!isEnabled() || !built) {
            return;
        }
        // Disabling first turns the pane into its own busy flag. Each branch below either queues a
        // task that re-enables it or re-enables it at once.
        setEnabled(false);
        // All titles go white, and then only the newly selected one is recoloured.
        setForegroundAt(0, Color.white);
        setForegroundAt(1, Color.white);
        setForegroundAt(2, Color.white);
        setForegroundAt(3, Color.white);
        setForegroundAt(4, Color.white);

        // Read after the event, so it names the tab the user moved to, while currentTab still
        // names the tab whose rows are on screen.
        int selectedIndex = getSelectedIndex();
        if (selectedIndex == 0) {
            setForegroundAt(0, Color.black);
        } else if (selectedIndex == 1) {
            setForegroundAt(1, new Color(191, 127, 127));
        } else if (selectedIndex == 2) {
            setForegroundAt(2, new Color(212, 127, 127));
        } else if (selectedIndex == 3) {
            setForegroundAt(3, new Color(191, 127, 191));
        } else if (selectedIndex == 4) {
            setForegroundAt(4, new Color(0, 127, 0));
        }

        // Indexes 0 to 4 map one to one onto showTab's values. -1 has no build and only restores
        // the enabled state.
        if (selectedIndex == 0) {
            showTab(0);
        } else if (selectedIndex == 1) {
            showTab(1);
        } else if (selectedIndex == 2) {
            showTab(2);
        } else if (selectedIndex == 3) {
            showTab(3);
        } else if (selectedIndex == 4) {
            showTab(4);
        } else {
            // Nothing was queued, so the pane is re-enabled here; otherwise it would stay disabled
            // and ignore every later switch.
            setEnabled(true);
        }
    }

    // 0-4 save the current tab's rows and build the chosen tab; 10 restores the saved settings.
    public void showTab(int tab) {
        if (tab == 0) {
            // The work is queued on the event dispatch thread. currentTab is read when the task
            // runs, so the rows are saved into the slot of the tab built last, and the builder
            // then changes currentTab.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The builder sets up these same shared rows for the new tab, so the outgoing
                    // tab's state is read from them first. On the very first call currentTab is
                    // still 0, and the rows are read into selections[0].
                    saveSelections(currentTab, selections[currentTab]);
                    buildIchimoku();
                    // The pane is re-enabled only after the build, which ends the window in which
                    // stateChanged ignores events.
                    setEnabled(true);
                }
            });
        } else if (tab == 1) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    saveSelections(currentTab, selections[currentTab]);
                    buildMovingAverage();
                    setEnabled(true);
                }
            });
        } else if (tab == 2) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    saveSelections(currentTab, selections[currentTab]);
                    buildBollinger();
                    setEnabled(true);
                }
            });
        } else if (tab == 3) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    saveSelections(currentTab, selections[currentTab]);
                    buildParabolic();
                    setEnabled(true);
                }
            });
        } else if (tab == 4) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    saveSelections(currentTab, selections[currentTab]);
                    buildOscillator();
                    setEnabled(true);
                }
            });
        } else if (tab == 10) {
            // Value 10 skips saveSelections: the rows are rebuilt from settings.rules by
            // renderTab, not from selections.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // renderTab's own setSelectedIndex runs while the pane is still disabled, so
                    // its ChangeEvent does not queue a second build.
                    renderTab();
                    setEnabled(true);
                }
            });
        } else {
            // Any other value builds nothing and just ends the disabled state.
            setEnabled(true);
        }
    }

    /**
     * Tears the pane down. It removes all tabs, drops every component reference, resets and nulls
     * each row, clears the selections and forgets the settings. Only resetViews checks these
     * fields for null, so the builders, queued showTab tasks and captureSettings must not run
     * afterwards.
     */
    void release() {
        // Removes the five tabs themselves; the fields below are then nulled so the panels and
        // scroll panes are no longer referenced from here.
        removeAll();
        ichimokuScroll = null;
        movingAverageScroll = null;
        bollingerScroll = null;
        parabolicScroll = null;
        oscillatorScroll = null;
        ichimokuPanel = null;
        movingAveragePanel = null;
        bollingerPanel = null;
        parabolicPanel = null;
        oscillatorPanel = null;
        ichimokuTab = null;
        movingAverageTab = null;
        bollingerTab = null;
        parabolicTab = null;
        oscillatorTab = null;
        // Each row is reset before it is dropped, and the null checks let a second call pass over
        // rows that are already cleared.
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] != null) {
                    rows[i].reset();
                    rows[i] = null;
                }
            }
        }
        // Entries are nulled row by row and each tab's array is dropped, but the outer selections
        // array itself stays allocated.
        if (selections != null) {
            for (int i = 0; i < selections.length; i++) {
                if (selections[i] != null) {
                    for (int j = 0; j < selections[i].length; j++) {
                        if (selections[i][j] != null) {
                            selections[i][j] = null;
                        }
                    }
                    selections[i] = null;
                }
            }
        }
        rows = null;
        settings = null;
    }
}
