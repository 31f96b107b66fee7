/*
 * Builds one Swing row: a checkbox followed by label text and up to four combo boxes. The labels
 * come from a tab-separated label string, with one segment before each combo and one after the
 * last. Each setup method clears the panel and adds the parts again in screen order, reusing
 * components cached in fields and refilling combos from the given item arrays. A `SearchCriteria`
 * restores the check state and selections. `readSettings` or `readOptions` read them back from
 * every combo field that is non-null. The checkbox's item listener recolours the row whenever the
 * check state changes, and `reset` drops every cached component.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A class modeling a row of checkbox and optional combo boxes used to manage option settings.
 */
class OptionRow extends JPanel implements ItemListener {
	
	/**
	 * Created lazily by the first setup call and kept until `reset`; the `setChecked` and
	 * `setSelection*` methods dereference it without a null check, so a setup method must run
	 * first.
	 */
	JCheckBox checkBox;
	/**
	 * A non-null combo field means that combo takes part in reads: `readSettings` and
	 * `readOptions` read every combo field that is not null, so setup methods null the combos
	 * their layout does not show.
	 */
	JComboBox firstCombo;
	JComboBox secondCombo;
	JComboBox thirdCombo;
	JComboBox fourthCombo;
	/**
	 * Labels are created once and then only retexted, so the same instances are re-added on each
	 * setup call.
	 */
	JLabel firstLabel;
	JLabel secondLabel;
	JLabel thirdLabel;
	JLabel fourthLabel;
	JLabel fifthLabel;				

	/**
	 * Empty constructor
	 */
	public OptionRow() {
		// Left-aligned flow layout with a 1-pixel horizontal gap and no vertical gap, so the parts
		// sit tightly in one line.
		super(new FlowLayout(FlowLayout.LEFT, 1,0));
	}
	
	/**
	 * Setup for just a single label
	 * 
	 * @param label
	 * @param criteria
	 */
	void setupSingle(String label, SearchCriteria criteria) {
		// Clears the previous layout so that components from an earlier setup call do not stay on
		// screen.
		this.removeAll();
		if( checkBox==null ) checkBox = new JCheckBox();
		checkBox.setBackground(MarketCodeConstants.lightPinkColor);
		// Removing the listener before adding it keeps exactly one registration when the same
		// checkbox is reused across setup calls.
		checkBox.removeItemListener(this);
		checkBox.addItemListener(this);
		this.add(checkBox, BorderLayout.WEST);
		if( firstLabel==null ) {
			// The whole label string is shown as is here; tabs are not split in this variant.
			firstLabel = new JLabel(label);
		} else firstLabel.setText(label);
		firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
		this.add(firstLabel);
		// With null criteria the checkbox keeps whatever state it already had.
		if( criteria!=null ) {
			// If this changes the state, the checkbox fires an item event to this row's
			// `itemStateChanged`, which recolours the row; if the state is unchanged, no event
			// fires.
			checkBox.setSelected(criteria.checked);
		}
	}

	/**
	 * Setup a row to store a label and a setting held in one combo box
	 * 
	 * @param label
	 * @param items1
	 * @param criteria
	 */
	void setupOneCombo( String label, String[] items1, SearchCriteria criteria ) {
		// Same rebuild pattern as the other setup methods: clear the panel, prepare the checkbox,
		// then add label segments and combos left to right.
		this.removeAll();
		// Combos beyond the first are dropped so that later reads only report the one combo this
		// row shows.
		secondCombo = thirdCombo = fourthCombo = null;
		// Starts from the unchecked colour; the checked colours are applied only through
		// `updateColors`.
		this.setBackground( new Color(255,248,216));
		if( checkBox==null ) checkBox = new JCheckBox();
		checkBox.setBackground(MarketCodeConstants.lightPinkColor);
		checkBox.removeItemListener(this);
		checkBox.addItemListener(this);
		this.add(checkBox, BorderLayout.WEST);
		int tab0 = 0;
		// Splits the label at tabs: the text before the first tab labels the first combo. Example:
		// for "A\tB\tC", tab1 is 1, so the first label is "A".
		int tab1 = label.indexOf("\t");
		
		// tab0 is always 0, so when the label has no tab the else branch shows the whole string as
		// the first label and no later label is added.
		if( tab1!=-1 && tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0, tab1));
			}
			else {
				firstLabel.setText(label.substring(tab0, tab1));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}
		else if( tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0));
			}
			else {
				firstLabel.setText(label.substring(tab0));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}

		// A new combo needs a non-null `items1`, because `JComboBox` cannot build its model from a
		// null array. A reused combo with null `items1` keeps its previous items.
		if( firstCombo==null ) {
			firstCombo = new JComboBox<String>(items1);
		}
		else if( items1!=null) {
			// Clearing and refilling replaces the old list in place, so the combo's previous
			// selection is lost unless criteria restore it below.
			firstCombo.removeAllItems();
			for( int i=0; i<items1.length; i++) {
				firstCombo.addItem(items1[i]);
			}
		}
		firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(firstCombo);

		//Create second label
		int tab2 = label.indexOf("\t",tab1+1);
		// Later segments keep their leading tab character, because the substring starts at the tab
		// itself. Example: for "A\tB\tC", tab1 is 1 and tab2 is 3, so the second label is "\tB"
		// and the text after tab2 is not used in this one-combo layout.
		if( tab2!=-1 && tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1, tab2));
			}
			else {
				secondLabel.setText(label.substring(tab1, tab2));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		else if( tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1));
			}
			else {
				secondLabel.setText(label.substring(tab1));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		
		// `setSelectedItem` on a non-editable combo leaves the selection unchanged when the saved
		// item is not in the new list. Null saved items are skipped, so the default selection
		// stays.
		if( criteria!=null ) {
			checkBox.setSelected(criteria.checked);
			if( criteria.firstItem!=null ) {
				firstCombo.setSelectedItem(criteria.firstItem);
			}			
		}
	}

	
	/**
	 * Setup a row to store a label and two combo boxes
	 * 
	 * @param label
	 * @param items1
	 * @param items2
	 * @param criteria
	 */
	void setupTwoCombos( String label, String[] items1, String[] items2, SearchCriteria criteria ) {
		this.removeAll();
		// The third and fourth combos are dropped so that reads cover only the two combos shown.
		thirdCombo = fourthCombo = null;
		this.setBackground( new Color(255,248,216));
		if( checkBox==null ) checkBox = new JCheckBox();
		checkBox.setBackground(MarketCodeConstants.lightPinkColor);
		checkBox.removeItemListener(this);
		checkBox.addItemListener(this);
		this.add(checkBox, BorderLayout.WEST);
		int tab0 = 0;
		int tab1 = label.indexOf("\t");
		
		if( tab1!=-1 && tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0, tab1));
			}
			else {
				firstLabel.setText(label.substring(tab0, tab1));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}
		else if( tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0));
			}
			else {
				firstLabel.setText(label.substring(tab0));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}

		if( firstCombo==null ) {
			firstCombo = new JComboBox<String>(items1);
		}
		else if( items1!=null) {
			firstCombo.removeAllItems();
			for( int i=0; i<items1.length; i++) {
				firstCombo.addItem(items1[i]);
			}
		}
		firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(firstCombo);

		//Create second label
		int tab2 = label.indexOf("\t",tab1+1);
		// When the label has no tab, tab1 is -1, so the search for tab2 starts at 0 and also
		// returns -1; no second label is then added.
		if( tab2!=-1 && tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1, tab2));
			}
			else {
				secondLabel.setText(label.substring(tab1, tab2));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		else if( tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1));
			}
			else {
				secondLabel.setText(label.substring(tab1));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		
		//Create second combo
		if( secondCombo==null ) {
			// As with the first combo, a new second combo needs a non-null `items2`.
			secondCombo = new JComboBox<String>(items2);
		}
		else if( items2!=null) {
			secondCombo.removeAllItems();
			for( int i=0; i<items2.length; i++) {
				secondCombo.addItem(items2[i]);
			}
		}
		secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(secondCombo);
		
		// The segment after the second tab, or the text to the end when no further tab exists,
		// follows the second combo. Example: for "A\tB\tC", tab3 is -1, so the third label is
		// "\tC" and the row reads "A", combo, "\tB", combo, "\tC".
		int tab3 = label.indexOf("\t",tab2+1);
		if( tab3!=-1 && tab2!=-1 ) {
			if( thirdLabel==null ) {
				thirdLabel = new JLabel(label.substring(tab2, tab3));
			}
			else {
				thirdLabel.setText(label.substring(tab2, tab3));
			}
			thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(thirdLabel);
		}
		else if( tab2!=-1 ) {
			if( thirdLabel==null ) {
				thirdLabel = new JLabel(label.substring(tab2));
			}
			else {
				thirdLabel.setText(label.substring(tab2));
			}
			thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(thirdLabel);
		}
		
		// Restores the check state first, which may recolour the row, then each saved combo value
		// that is present.
		if( criteria!=null ) {
			checkBox.setSelected(criteria.checked);
			if( criteria.firstItem!=null ) {
				firstCombo.setSelectedItem(criteria.firstItem);
			}
			if( criteria.secondItem!=null ) {
				secondCombo.setSelectedItem(criteria.secondItem);
			}
		}
	}

	
	/**
	 * Setup a row to store a label and three combo boxes
	 * 
	 * @param label
	 * @param items1
	 * @param items2
	 * @param items3
	 * @param criteria
	 */
	void setupThreeCombos( String label, String[] items1, String[] items2, String[] items3, SearchCriteria criteria ) {
		this.removeAll();
		// Only the fourth combo is dropped; the first three fields stay in use for this layout.
		fourthCombo = null;
		this.setBackground( new Color(255,248,216));
		if( checkBox==null ) checkBox = new JCheckBox();
		checkBox.setBackground(MarketCodeConstants.lightPinkColor);
		checkBox.removeItemListener(this);
		checkBox.addItemListener(this);
		this.add(checkBox, BorderLayout.WEST);
		int tab0 = 0;
		int tab1 = label.indexOf("\t");
		
		if( tab1!=-1 && tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0, tab1));
			}
			else {
				firstLabel.setText(label.substring(tab0, tab1));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}
		else if( tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0));
			}
			else {
				firstLabel.setText(label.substring(tab0));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}

		tab0 = tab1;
		if( firstCombo==null ) {
			firstCombo = new JComboBox<String>(items1);
		}
		else if( items1!=null) {
			firstCombo.removeAllItems();
			for( int i=0; i<items1.length; i++) {
				firstCombo.addItem(items1[i]);
			}
		}
		firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(firstCombo);

		//Create second label
		int tab2 = label.indexOf("\t",tab1+1);
		if( tab2!=-1 && tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1, tab2));
			}
			else {
				secondLabel.setText(label.substring(tab1, tab2));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		else if( tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1));
			}
			else {
				secondLabel.setText(label.substring(tab1));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		
		//Create second combo
		if( secondCombo==null ) {
			secondCombo = new JComboBox<String>(items2);
		}
		else if( items2!=null) {
			secondCombo.removeAllItems();
			for( int i=0; i<items2.length; i++) {
				secondCombo.addItem(items2[i]);
			}
		}
		secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(secondCombo);
		
		int tab3 = label.indexOf("\t",tab2+1);
		if( tab3!=-1 && tab2!=-1 ) {
			if( thirdLabel==null ) {
				thirdLabel = new JLabel(label.substring(tab2, tab3));
			}
			else {
				thirdLabel.setText(label.substring(tab2, tab3));
			}
			thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(thirdLabel);
		}
		else if( tab2!=-1 ) {
			if( thirdLabel==null ) {
				thirdLabel = new JLabel(label.substring(tab2));
			}
			else {
				thirdLabel.setText(label.substring(tab2));
			}
			thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(thirdLabel);
		}

		if( thirdCombo==null ) {
			// A new third combo needs a non-null `items3`; a reused one keeps its items when
			// `items3` is null.
			thirdCombo = new JComboBox<String>(items3);
		}
		else if( items3!=null) {
			thirdCombo.removeAllItems();
			for( int i=0; i<items3.length; i++) {
				thirdCombo.addItem(items3[i]);
			}
		}
		thirdCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		thirdCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(thirdCombo);
		
		// The fourth segment sits after the third combo and is cut the same way, including its
		// leading tab.
		int tab4 = label.indexOf("\t",tab3+1);
		if( tab4!=-1 && tab3!=-1 ) {
			if( fourthLabel==null ) {
				fourthLabel = new JLabel(label.substring(tab3, tab4));
			}
			else {
				fourthLabel.setText(label.substring(tab3, tab4));
			}
			fourthLabel = new JLabel(label.substring(tab3, tab4));
			fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(fourthLabel);
		}
		else if( tab3!=-1 ) {
			if( fourthLabel==null ) {
				fourthLabel = new JLabel(label.substring(tab3));
			}
			else {
				fourthLabel.setText(label.substring(tab3));
			}
			fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(fourthLabel);
		}
		
		// The criteria's fourth item is not applied here, since this layout has no fourth combo.
		if( criteria!=null ) {
			checkBox.setSelected(criteria.checked);
			if( criteria.firstItem!=null ) {
				firstCombo.setSelectedItem(criteria.firstItem);
			}
			if( criteria.secondItem!=null ) {
				secondCombo.setSelectedItem(criteria.secondItem);
			}
			if( criteria.thirdItem!=null ) {
				thirdCombo.setSelectedItem(criteria.thirdItem);
			}
		}
	}

	
	/**
	 * Setup a row to store a label and four combo boxes
	 * 
	 * @param label
	 * @param items1
	 * @param items2
	 * @param items3
	 * @param items4
	 * @param criteria
	 */
	void setupFourCombos( String label, String[] items1, String[] items2, String[] items3, String[] items4, SearchCriteria criteria ) {
		// No combo fields are nulled, because all four are shown and read in this layout.
		this.removeAll();
		this.setBackground( new Color(255,248,216));
		if( checkBox==null ) checkBox = new JCheckBox();
		checkBox.setBackground(MarketCodeConstants.lightPinkColor);
		checkBox.removeItemListener(this);
		checkBox.addItemListener(this);
		this.add(checkBox, BorderLayout.WEST);
		int tab0 = 0;
		int tab1 = label.indexOf("\t");
		
		if( tab1!=-1 && tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0, tab1));
			}
			else {
				firstLabel.setText(label.substring(tab0, tab1));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}
		else if( tab0!=-1 ) {
			if( firstLabel==null ) {
				firstLabel = new JLabel(label.substring(tab0));
			}
			else {
				firstLabel.setText(label.substring(tab0));
			}
			firstLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(firstLabel);
		}

		tab0 = tab1;
		if( firstCombo==null ) {
			firstCombo = new JComboBox<String>(items1);
		}
		else if( items1!=null) {
			firstCombo.removeAllItems();
			for( int i=0; i<items1.length; i++) {
				firstCombo.addItem(items1[i]);
			}
		}
		firstCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		firstCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(firstCombo);

		//Create second label
		int tab2 = label.indexOf("\t",tab1+1);
		if( tab2!=-1 && tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1, tab2));
			}
			else {
				secondLabel.setText(label.substring(tab1, tab2));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		else if( tab1!=-1 ) {
			if( secondLabel==null ) {
				secondLabel = new JLabel(label.substring(tab1));
			}
			else {
				secondLabel.setText(label.substring(tab1));
			}
			secondLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(secondLabel);
		}
		
		//Create second combo
		if( secondCombo==null ) {
			secondCombo = new JComboBox<String>(items2);
		}
		else if( items2!=null) {
			secondCombo.removeAllItems();
			for( int i=0; i<items2.length; i++) {
				secondCombo.addItem(items2[i]);
			}
		}
		secondCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		secondCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(secondCombo);
		
		int tab3 = label.indexOf("\t",tab2+1);
		if( tab3!=-1 && tab2!=-1 ) {
			if( thirdLabel==null ) {
				thirdLabel = new JLabel(label.substring(tab2, tab3));
			}
			else {
				thirdLabel.setText(label.substring(tab2, tab3));
			}
			thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(thirdLabel);
		}
		else if( tab2!=-1 ) {
			if( thirdLabel==null ) {
				thirdLabel = new JLabel(label.substring(tab2));
			}
			else {
				thirdLabel.setText(label.substring(tab2));
			}
			thirdLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(thirdLabel);
		}

		if( thirdCombo==null ) {
			thirdCombo = new JComboBox<String>(items3);
		}
		else if( items3!=null) {
			thirdCombo.removeAllItems();
			for( int i=0; i<items3.length; i++) {
				thirdCombo.addItem(items3[i]);
			}
		}
		thirdCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		thirdCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(thirdCombo);
		
		int tab4 = label.indexOf("\t",tab3+1);
		if( tab4!=-1 && tab3!=-1 ) {
			if( fourthLabel==null ) {
				fourthLabel = new JLabel(label.substring(tab3, tab4));
			}
			else {
				fourthLabel.setText(label.substring(tab3, tab4));
			}
			fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(fourthLabel);
		}
		else if( tab3!=-1 ) {
			if( fourthLabel==null ) {
				fourthLabel = new JLabel(label.substring(tab3));
			}
			else {
				fourthLabel.setText(label.substring(tab3));
			}
			fourthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(fourthLabel);
		}
		
		if( fourthCombo==null ) {
			// A new fourth combo needs a non-null `items4`.
			fourthCombo = new JComboBox<String>(items4);
		}
		else if( items4!=null) {
			fourthCombo.removeAllItems();
			for( int i=0; i<items4.length; i++) {
				fourthCombo.addItem(items4[i]);
			}
		}
		fourthCombo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		fourthCombo.setBackground(MarketCodeConstants.lightYellowColor);
		this.add(fourthCombo);
		
		// A fifth segment, after the fourth tab, becomes the trailing label after the last combo.
		int tab5 = label.indexOf("\t",tab4+1);
		if( tab5!=-1 && tab4!=-1 ) {
			if( fifthLabel==null ) {
				fifthLabel = new JLabel(label.substring(tab4, tab5));
			}
			else {
				fifthLabel.setText(label.substring(tab4, tab5));
			}
			fifthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(fifthLabel);
		}
		else if( tab4!=-1 ) {
			if( fifthLabel==null ) {
				fifthLabel = new JLabel(label.substring(tab4));
			}
			else {
				fifthLabel.setText(label.substring(tab4));
			}
			fifthLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
			this.add(fifthLabel);
		}
		
		// All four saved selections are restored when present; missing ones leave the combo's
		// current selection.
		if( criteria!=null ) {
			checkBox.setSelected(criteria.checked);
			if( criteria.firstItem!=null ) {
				firstCombo.setSelectedItem(criteria.firstItem);
			}
			if( criteria.secondItem!=null ) {
				secondCombo.setSelectedItem(criteria.secondItem);
			}
			if( criteria.thirdItem!=null ) {
				thirdCombo.setSelectedItem(criteria.thirdItem);
			}
			if( criteria.fourthItem!=null ) {
				fourthCombo.setSelectedItem(criteria.fourthItem);
			}
		}
	}

	
	/**
	 * Take current object state and read it into the given criteria
	 * 
	 * @param criteria
	 * @return
	 */
	SearchCriteria readSettings(SearchCriteria criteria) {
		// Fills the given criteria, or a new one when null, and returns it. Fields for combos that
		// are null are left untouched rather than cleared.
		if( criteria==null ) criteria = new SearchCriteria();
		if( checkBox!=null ) criteria.checked = checkBox.isSelected();
		// Each non-null combo must have a selected item, because `getSelectedItem()` returns null
		// for an empty combo or after index -1, and `toString()` would then throw.
		if( firstCombo!=null ) criteria.firstItem = firstCombo.getSelectedItem().toString();
		if( secondCombo!=null ) criteria.secondItem = secondCombo.getSelectedItem().toString();
		if( thirdCombo!=null ) criteria.thirdItem = thirdCombo.getSelectedItem().toString();
		if( fourthCombo!=null ) criteria.fourthItem = fourthCombo.getSelectedItem().toString();
		
		return criteria;
	}

	
	/**
	 * Take current object state and read it into the given display state
	 * 
	 * @param state
	 * @return
	 */
	DisplayState readOptions(DisplayState state) {
		// Fills the given state, or a new one when null, from the check state and every present
		// combo.
		if( state==null ) state = new DisplayState();
		if( checkBox!=null ) state.enabled = checkBox.isSelected();
		if( firstCombo!=null ) {
			// Each combo's selected text is passed to the same parser with the same state object,
			// in order from the first combo to the fourth, so all parsed settings accumulate in
			// one state.
			SettingParser.parseChartSetting(firstCombo.getSelectedItem().toString(), state);
		}
		if( secondCombo!=null ) {
			SettingParser.parseChartSetting(secondCombo.getSelectedItem().toString(), state);
		}
		if( thirdCombo!=null ) {
			SettingParser.parseChartSetting(thirdCombo.getSelectedItem().toString(), state);
		}
		if( fourthCombo!=null ) {
			SettingParser.parseChartSetting(fourthCombo.getSelectedItem().toString(), state);
		}
		return state;
	}

	/**
	 * Just mark the single check box
	 * 
	 * @param checked
	 */
	void setChecked( boolean checked ) {
		// Requires a prior setup call, since `checkBox` is used without a null check.
		checkBox.setSelected(checked);
		// Recolours explicitly, because `setSelected` fires no item event when the state does not
		// change; `itemStateChanged` ignores its argument, so null is accepted.
		itemStateChanged(null);
	}
	
	/**
	 * Set the check box and the first combo selection
	 * 
	 * @param checked
	 * @param firstIndex
	 */
	void setSelection( boolean checked, int firstIndex ) {
		checkBox.setSelected(checked);
		// `setSelectedIndex` throws when the index is below -1 or not less than the item count;
		// such a failure is swallowed and the row keeps its previous selection.
		try {
			if( firstCombo!=null ) {
				// An index of -1 clears the selection, after which `readSettings` cannot read this
				// combo.
				firstCombo.setSelectedIndex(firstIndex);
			}
		}
		catch( Exception ignore) {
		}
		itemStateChanged(null);
	}

	/**
	 * Set the check box and the first two combo selections
	 * 
	 * @param checked
	 * @param firstIndex
	 * @param secondIndex
	 */
	void setSelectionPair( boolean checked, int firstIndex, int secondIndex ) {
		checkBox.setSelected(checked);
		// One try block covers both combos, so a failing first index skips the second. Example:
		// `setSelectionPair(true, 5, 0)` with three items in the first combo leaves both
		// selections as they were.
		try {
			if( firstCombo!=null ) {
				firstCombo.setSelectedIndex(firstIndex);
			}
			if( secondCombo!=null ) {
				secondCombo.setSelectedIndex(secondIndex);
			}			
		}
		catch( Exception ignore) {
		}
		itemStateChanged(null);
	}

	/**
	 * Set the check box and the first three combo selections
	 * 
	 * @param checked
	 * @param firstIndex
	 * @param secondIndex
	 * @param thirdIndex
	 */
	void setSelectionTriple( boolean checked, int firstIndex, int secondIndex, int thirdIndex ) {
		// Same pattern with three combos: the first out-of-range index stops the remaining
		// assignments, but the checkbox state is always applied and the row is always recoloured.
		checkBox.setSelected(checked);
		try {
			if( firstCombo!=null ) {
				firstCombo.setSelectedIndex(firstIndex);
			}
			if( secondCombo!=null ) {
				secondCombo.setSelectedIndex(secondIndex);
			}			
			if( thirdCombo!=null ) {
				thirdCombo.setSelectedIndex(thirdIndex);
			}			

		}
		catch( Exception ignore) {
		}
		itemStateChanged(null);
	}

	/**
	 * Set the check box and all four combo selections
	 * 
	 * @param checked
	 * @param firstIndex
	 * @param secondIndex
	 * @param thirdIndex
	 * @param fourthIndex
	 */
	void setSelectionQuad( boolean checked, int firstIndex, int secondIndex, int thirdIndex, int fourthIndex ) {
		// Indices apply in order from the first combo to the fourth; combos whose fields are null
		// are simply skipped.
		checkBox.setSelected(checked);
		try {
			if( firstCombo!=null ) {
				firstCombo.setSelectedIndex(firstIndex);
			}
			if( secondCombo!=null ) {
				secondCombo.setSelectedIndex(secondIndex);
			}			
			if( thirdCombo!=null ) {
				thirdCombo.setSelectedIndex(thirdIndex);
			}			
			if( fourthCombo!=null ) {
				fourthCombo.setSelectedIndex(fourthIndex);
			}			

		}
		catch( Exception ignore) {
		}
		itemStateChanged(null);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The event is never inspected, so this serves both as the checkbox listener and as a
		// direct recolour call; it does nothing once `reset` has cleared the checkbox.
		if( checkBox!=null ) {
			updateColors(checkBox.isSelected());
		}
	}
	
	/**
	 * Handle button state
	 * 
	 * @param select
	 */
	private void updateColors( boolean select ) {
		// Checked rows get a white panel with a red checkbox so that enabled options stand out.
		if( select==true ) {
			this.setBackground(Color.white);
			checkBox.setBackground(Color.red);
		}
		else {
			// Unchecked rows return to the same colours that the setup methods apply at the start
			// of each layout.
			this.setBackground(new Color(255,248,216));
			checkBox.setBackground(MarketCodeConstants.lightPinkColor);			
		}
	}

	/**
	 * @return the checkBox
	 */
	JCheckBox getCheckBox() {
		return checkBox;
	}

	void reset() {
		// Clears the panel and every cached component, so the next setup call builds fresh
		// components; until then the `setChecked` and `setSelection*` methods cannot be used.
		this.removeAll();
		checkBox = null;
		firstCombo = null;
		secondCombo = null;
		thirdCombo = null;
		fourthCombo = null;
		firstLabel = null;
		secondLabel = null;
		thirdLabel = null;
		fourthLabel = null;
		fifthLabel = null;
	}
	
}
