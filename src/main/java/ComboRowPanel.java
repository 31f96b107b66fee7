import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ComboRowPanel extends JPanel {

    DisplayState charHolder;
    JComboBox firstCombo;
    JComboBox secondCombo;
    JComboBox thirdCombo;
    JComboBox fourthCombo;
    JLabel firstLabel;
    JLabel secondLabel;
    JLabel thirdLabel;
    JLabel fourthLabel;
    JLabel fifthLabel;

    public ComboRowPanel(String train) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        firstLabel = new JLabel(train);
        firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
        add(firstLabel);
    }

    public ComboRowPanel(String train, String[] search0) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int pos0 = 0;
        int pos1 = 0;
        int pos2;
        pos0 = train.indexOf("\t");
        if (pos0 != -1 && pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1, pos0));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        {
            firstCombo = new JComboBox(search0);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2, pos0));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
    }

    public ComboRowPanel(String train, String[] search0, String[] search1) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int pos0 = 0;
        int pos1 = 0;
        int pos2;
        pos0 = train.indexOf("\t");
        if (pos0 != -1 && pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1, pos0));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        {
            firstCombo = new JComboBox(search0);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2, pos0));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
        {
            secondCombo = new JComboBox(search1);
            secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(secondCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            thirdLabel = new JLabel(train.substring(pos2, pos0));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        } else if (pos2 != -1) {
            thirdLabel = new JLabel(train.substring(pos2));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        }
    }

    public ComboRowPanel(String train, String[] search0, String[] search1, String[] search2) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int pos0 = 0;
        int pos1 = 0;
        int pos2;
        pos0 = train.indexOf("\t");
        if (pos0 != -1 && pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1, pos0));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        pos2 = pos0;
        {
            firstCombo = new JComboBox(search0);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2, pos0));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
        {
            secondCombo = new JComboBox(search1);
            secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(secondCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            thirdLabel = new JLabel(train.substring(pos2, pos0));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        } else if (pos2 != -1) {
            thirdLabel = new JLabel(train.substring(pos2));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        }
        {
            thirdCombo = new JComboBox(search2);
            thirdCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            thirdCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(thirdCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            fourthLabel = new JLabel(train.substring(pos2, pos0));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        } else if (pos2 != -1) {
            fourthLabel = new JLabel(train.substring(pos2));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        }
    }

    public ComboRowPanel(String train, String[] search0, String[] search1, String[] search2, String[] search3) {
        super(new FlowLayout(FlowLayout.LEFT, 1, 0));
        int pos0 = 0;
        int pos1 = 0;
        int pos2;
        pos0 = train.indexOf("\t");
        if (pos0 != -1 && pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1, pos0));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        } else if (pos1 != -1) {
            firstLabel = new JLabel(train.substring(pos1));
            firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(firstLabel);
        }
        pos2 = pos0;
        {
            firstCombo = new JComboBox(search0);
            firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(firstCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2, pos0));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        } else if (pos2 != -1) {
            secondLabel = new JLabel(train.substring(pos2));
            secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(secondLabel);
        }
        {
            secondCombo = new JComboBox(search1);
            secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(secondCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            thirdLabel = new JLabel(train.substring(pos2, pos0));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        } else if (pos2 != -1) {
            thirdLabel = new JLabel(train.substring(pos2));
            thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(thirdLabel);
        }
        {
            thirdCombo = new JComboBox(search2);
            thirdCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            thirdCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(thirdCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            fourthLabel = new JLabel(train.substring(pos2, pos0));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        } else if (pos2 != -1) {
            fourthLabel = new JLabel(train.substring(pos2));
            fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fourthLabel);
        }
        {
            fourthCombo = new JComboBox(search3);
            fourthCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
            fourthCombo.setBackground(MarketCodeConstants.lightYellowColor);
            add(fourthCombo);
        }
        pos2 = pos0;
        pos0 = train.indexOf("\t", pos2 + 1);

        if (pos0 != -1 && pos2 != -1) {
            fifthLabel = new JLabel(train.substring(pos2, pos0));
            fifthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fifthLabel);
        } else if (pos2 != -1) {
            fifthLabel = new JLabel(train.substring(pos2));
            fifthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
            add(fifthLabel);
        }
    }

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

    void selectIndices(int i0) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(i0);
            }
        } catch (Exception e) {
        }
    }

    void selectIndices(int i0, int i1) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(i0);
            }
            if (secondCombo != null) {
                secondCombo.setSelectedIndex(i1);
            }
        } catch (Exception e) {
        }
    }

    void selectIndices(int i0, int i1, int i2) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(i0);
            }
            if (secondCombo != null) {
                secondCombo.setSelectedIndex(i1);
            }
            if (thirdCombo != null) {
                thirdCombo.setSelectedIndex(i2);
            }
        } catch (Exception e) {
        }
    }

    void selectIndices(int i0, int i1, int i2, int i3) {
        try {
            if (firstCombo != null) {
                firstCombo.setSelectedIndex(i0);
            }
            if (secondCombo != null) {
                secondCombo.setSelectedIndex(i1);
            }
            if (thirdCombo != null) {
                thirdCombo.setSelectedIndex(i2);
            }
            if (fourthCombo != null) {
                fourthCombo.setSelectedIndex(i3);
            }
        } catch (Exception e) {
        }
    }

    void reset() {
        removeAll();
        charHolder = null;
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
