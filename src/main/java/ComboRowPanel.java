/*
 * Builds one left-aligned row of small monospaced labels placed between up to four combo boxes,
 * splitting one tab-separated caption into the label pieces around the combos. Each constructor
 * fills only the combo fields it builds and leaves the rest null. collectSelections, selectIndices
 * and reset all test those fields for null, so a row made with fewer lists skips the absent
 * combos. collectSelections hands each chosen item's text to SettingParser to fill a
 * SaveSlotStore, selectIndices sets choices back by position, and reset empties the row.
 */
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * FlowLayout places children left to right in the order they are added, so each constructor
 * alternates its label and combo additions to build the row.
 */
class ComboRowPanel extends JPanel {

    /**
     * A combo field stays null unless the constructor that ran created it, and the other methods
     * use that null to tell how many combos the row holds.
     */
    JComboBox firstCombo;
    JComboBox secondCombo;
    JComboBox thirdCombo;
    JComboBox fourthCombo;
    /**
     * A label field stays null when its caption segment is absent. Every constructor sets
     * firstLabel, while fifthLabel can be set only by the four-list constructor.
     */
    JLabel firstLabel;
    JLabel secondLabel;
    JLabel thirdLabel;
    JLabel fourthLabel;
    JLabel fifthLabel;

    /**
     * This is a caption-only row with no combos, so collectSelections and selectIndices do nothing
     * on it. The whole string, tabs included, becomes a single label.
     */
    public ComboRowPanel(String label) {
        // The layout is left-aligned, with a 1-pixel horizontal gap and no vertical gap between
        // components.
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        firstLabel = new JLabel(label);
        firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
        add(firstLabel);
    }

    /**
     * Splits the caption at tabs. The text before the first tab goes before the combo, and the
     * piece from that tab up to the next tab goes after it. For example "Size\tpx\tmore" gives
     * "Size", the combo, then "\tpx", and the text from the second tab on is not shown. With no
     * tab, the whole caption is the first label and nothing follows the combo.
     */
    public ComboRowPanel(String label, String[] items1) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        // tab holds the index of the tab that ends the current segment and previousTab the one
        // that starts it, with -1 meaning no tab was found. start stays 0, so one of the two
        // first-label branches always runs.
        int tab = 0;
        int start = 0;
        int previousTab;
        tab = label.indexOf("\t");
        if (tab != -1 && start != -1) {
            firstLabel = new JLabel(label.substring(start, tab));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (start != -1) {
            firstLabel = new JLabel(label.substring(start));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        {
            // The combo takes the items array as given and gets the same 10-point monospaced font
            // plus a background color from MarketCodeConstants.
            firstCombo = new JComboBox(items1);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        // The next search starts one past the current tab so it cannot find that same tab again.
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        // A segment starts at the previous tab itself, so its text keeps that leading tab
        // character. When previousTab is -1 there is no segment and no label is added.
        if (tab != -1 && previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab, tab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (previousTab != -1) {
            // With no further tab, the label runs from the previous tab to the end of the caption.
            secondLabel = new JLabel(label.substring(previousTab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
    }

    /**
     * Same tab splitting, stretched over two combos, with caption pieces going before, between and
     * after them. For example "A\tB\tC" yields "A", combo, "\tB", combo, "\tC".
     */
    public ComboRowPanel(String label, String[] items1, String[] items2) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int tab = 0;
        int start = 0;
        int previousTab;
        tab = label.indexOf("\t");
        if (tab != -1 && start != -1) {
            firstLabel = new JLabel(label.substring(start, tab));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (start != -1) {
            firstLabel = new JLabel(label.substring(start));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        {
            firstCombo = new JComboBox(items1);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab, tab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
        {
            secondCombo = new JComboBox(items2);
            secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(secondCombo);
        }
        previousTab = tab;
        // Once previousTab is -1 this search restarts from index 0, but the previousTab test below
        // still keeps any label from being added.
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            thirdLabel = new JLabel(label.substring(previousTab, tab));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        } else if (previousTab != -1) {
            thirdLabel = new JLabel(label.substring(previousTab));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        }
    }

    /**
     * Three combos with up to four caption pieces around them, split with the same steps as the
     * smaller constructors.
     */
    public ComboRowPanel(String label, String[] items1, String[] items2, String[] items3) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int tab = 0;
        int start = 0;
        int previousTab;
        tab = label.indexOf("\t");
        if (tab != -1 && start != -1) {
            firstLabel = new JLabel(label.substring(start, tab));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (start != -1) {
            firstLabel = new JLabel(label.substring(start));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        previousTab = tab;
        {
            firstCombo = new JComboBox(items1);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab, tab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
        {
            secondCombo = new JComboBox(items2);
            secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(secondCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            thirdLabel = new JLabel(label.substring(previousTab, tab));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        } else if (previousTab != -1) {
            thirdLabel = new JLabel(label.substring(previousTab));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        }
        {
            // Each combo is added however many tabs the caption has; only the labels depend on
            // finding tabs.
            thirdCombo = new JComboBox(items3);
            thirdCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            thirdCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(thirdCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            fourthLabel = new JLabel(label.substring(previousTab, tab));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        } else if (previousTab != -1) {
            fourthLabel = new JLabel(label.substring(previousTab));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        }
    }

    /**
     * Four combos with up to five caption pieces, split with the same steps as the smaller
     * constructors.
     */
    public ComboRowPanel(String label, String[] items1, String[] items2, String[] items3, String[] items4) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int tab = 0;
        int start = 0;
        int previousTab;
        tab = label.indexOf("\t");
        if (tab != -1 && start != -1) {
            firstLabel = new JLabel(label.substring(start, tab));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (start != -1) {
            firstLabel = new JLabel(label.substring(start));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        previousTab = tab;
        {
            firstCombo = new JComboBox(items1);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab, tab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (previousTab != -1) {
            secondLabel = new JLabel(label.substring(previousTab));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
        {
            secondCombo = new JComboBox(items2);
            secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(secondCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            thirdLabel = new JLabel(label.substring(previousTab, tab));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        } else if (previousTab != -1) {
            thirdLabel = new JLabel(label.substring(previousTab));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        }
        {
            thirdCombo = new JComboBox(items3);
            thirdCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            thirdCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(thirdCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            fourthLabel = new JLabel(label.substring(previousTab, tab));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        } else if (previousTab != -1) {
            fourthLabel = new JLabel(label.substring(previousTab));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        }
        {
            fourthCombo = new JComboBox(items4);
            fourthCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            fourthCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(fourthCombo);
        }
        previousTab = tab;
        tab = label.indexOf("\t", previousTab + 1);

        if (tab != -1 && previousTab != -1) {
            fifthLabel = new JLabel(label.substring(previousTab, tab));
            fifthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fifthLabel);
        } else if (previousTab != -1) {
            fifthLabel = new JLabel(label.substring(previousTab));
            fifthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fifthLabel);
        }
    }

    /**
     * Reads the row's current choices. Each non-null combo's selected item is turned to text and
     * parsed by SettingParser.parseOptionSetting into the given store, in order from the first
     * combo to the fourth. The same store object that was passed in is returned.
     */
    SaveSlotStore collectSelections(SaveSlotStore store) {
        if (firstCombo != null) {
            SettingParser.parseOptionSetting(firstCombo.getSelectedItem().toString(), store);
        }
        if (secondCombo != null) {
            SettingParser.parseOptionSetting(secondCombo.getSelectedItem().toString(), store);
        }
        if (thirdCombo != null) {
            SettingParser.parseOptionSetting(thirdCombo.getSelectedItem().toString(), store);
        }
        if (fourthCombo != null) {
            SettingParser.parseOptionSetting(fourthCombo.getSelectedItem().toString(), store);
        }
        return store;
    }

    /**
     * Sets the first combo's choice by position and skips a null combo. An index of -1 clears the
     * selection. An index below -1 or not less than the item count makes setSelectedIndex throw,
     * which is caught and ignored, so the selection stays as it was.
     */
    void selectIndices(int firstIndex) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(firstIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both assignments share one try block, so an out-of-range first index also skips the second
     * combo. For example (5, 0) on a three-item first combo changes neither combo.
     */
    void selectIndices(int firstIndex, int secondIndex) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(firstIndex);
            }
            if (secondCombo != null) {
                secondCombo.setSelectedIndex(secondIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets combos one to three in order. An out-of-range index stops the sequence at that combo,
     * leaving it and the later ones unchanged.
     */
    void selectIndices(int firstIndex, int secondIndex, int thirdIndex) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(firstIndex);
            }
            if (secondCombo != null) {
                secondCombo.setSelectedIndex(secondIndex);
            }
            if (thirdCombo != null) {
                thirdCombo.setSelectedIndex(thirdIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null combo is skipped and the next one is still set, while a combo that throws ends the
     * sequence for all combos after it.
     */
    void selectIndices(int firstIndex, int secondIndex, int thirdIndex, int fourthIndex) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(firstIndex);
            }
            if (secondCombo != null) {
                secondCombo.setSelectedIndex(secondIndex);
            }
            if (thirdCombo != null) {
                thirdCombo.setSelectedIndex(thirdIndex);
            }
            if (fourthCombo != null) {
                fourthCombo.setSelectedIndex(fourthIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes every child component and clears all label and combo references. Later calls to
     * collectSelections and selectIndices then find only null combos and change nothing.
     */
    void reset() {
        removeAll();
        firstLabel = null;
        secondLabel = null;
        thirdLabel = null;
        fourthLabel = null;
        fifthLabel = null;
        firstCombo = null;
        secondCombo = null;
        thirdCombo = null;
        fourthCombo = null;
    }
}
