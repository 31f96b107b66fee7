/*
 * Holds one colour for each chart element and switches all of them at once between a default
 * scheme and six numbered presets, keeping the chosen scheme between runs. Only versionNumber,
 * revision and presetId are written to disk. The colours are not stored in the current format;
 * applyPreset rebuilds them from presetId after each successful load. load tries the
 * current-format primary and backup files, then the two legacy whole-object files, which it
 * re-saves in the current format. If none can be read, it asks before writing fresh files. save
 * writes the same three ints to both current-format files.
 */
import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.swing.JOptionPane;

/**
* Chart colour settings with selectable presets, persisted under ..\profile.
*/
class ChartSettings implements Cloneable, Serializable {
	/**
	 * These initial values equal the ones applyDefaults assigns, so a new instance already carries
	 * the default scheme, and a default changed in one place must be changed in the other. A new
	 * colour field also needs an assignment in applyDefaults and in all six preset methods.
	 * Without one, it keeps the previous scheme's value after a switch.
	 */
	Color background = Color.black;
	Color upColor = Color.red;
	Color downColor = Color.blue;
	Color volumeColor = Color.green;
	Color axisColor = Color.white;
	Color ma1Color = new Color(16, 160, 16);
	Color gridColor = new Color(128, 128, 128);
	Color ma2Color = Color.orange;
	Color ma3Color = new Color(224, 224, 128);
	Color ma4Color =  new Color(224, 224, 128);
	Color borderColor = Color.lightGray;
	Color sellColor = new Color(160, 32, 32);
	Color panelColor = new Color(255, 250, 205);
	Color titleColor = new Color(0, 0, 128);
	Color infoColor = new Color(173, 216, 230);
	Color buyColor = Color.green;
	Color highlightColor = Color.pink;
	Color markerColor = Color.orange;
	Color crossColor = Color.pink;
	Color ichimokuColor1 = Color.white;
	Color ichimokuColor2= Color.green;
	Color bollingerColor1 = new  Color(255, 255, 208);
	Color bollingerColor2 = new  Color(241, 241, 128);
	Color parabolicColor = new  Color(255, 225, 24);
	Color rsiColor = new  Color(255, 191, 24);
	Color macdColor = new  Color(255, 128, 0);
	Color stochasticColor = new  Color(223, 223, 182);
	Color signalColor = new Color(211, 211, 112);
	Color selectColor = new Color(223, 197, 21);
	Color cursorColor = new Color(223, 167, 21);
	/**
	 * 000 is an octal literal and equals 0; the same literal appears in several scheme methods.
	 */
	Color tradeColor = new Color(223, 112, 000);
	Color entryColor = new Color(176, 118, 84);
	Color exitColor = new Color(240, 176, 144);
	Color stopColor = new Color(128, 48, 48);
	Color limitColor = new Color(192, 96, 96);
	Color noteColor = new Color(255, 255, 24);
	Color accentColor = Color.green;
	Color selectionColor = new Color(173, 216, 230);
	
	/**
	 * These three ints are the whole persisted state: save writes them and load reads them back in
	 * this order, versionNumber, revision, presetId.
	 */
	int versionNumber = 0;
	int revision = 0;
	/**
	 * applyPreset reads only presetId % 1000. Higher digits are loaded and saved, but no code here
	 * reads them.
	 */
	int presetId = 0;
	
	
	/**
	 * Sets every colour field back to the values in the field initializers. applyPreset falls back
	 * to this for any presetId whose last three digits are not 1 to 6.
	 */
	void applyDefaults() {
		background = Color.black;
		upColor = Color.red;
		downColor = Color.blue;
		volumeColor = Color.green;
		axisColor = Color.white;
		ma1Color = new Color(16, 160, 16);
		gridColor = new Color(128, 128, 128);
		ma2Color = Color.orange;
		ma3Color = new Color(224, 224, 128);
		ma4Color =  new Color(224, 224, 128);
		borderColor = Color.lightGray;
		sellColor = new Color(160, 32, 32);
		panelColor = new Color(255, 250, 205);
		titleColor = new Color(0, 0, 128);
		infoColor = new Color(173, 216, 230);
		buyColor = Color.green;
		highlightColor = Color.pink;
		markerColor = Color.orange;
		crossColor = Color.pink;
		ichimokuColor1 = Color.white;
		ichimokuColor2= Color.green;
		bollingerColor1 = new  Color(255, 255, 208);
		bollingerColor2 = new  Color(241, 241, 128);
		parabolicColor = new  Color(255, 225, 24);
		rsiColor = new  Color(255, 191, 24);
		macdColor = new  Color(255, 128, 0);
		stochasticColor = new  Color(223, 223, 182);
		signalColor = new Color(211, 211, 112);
		selectColor = new Color(223, 197, 21);
		cursorColor = new Color(223, 167, 21);
		tradeColor = new Color(223, 112, 000);
		entryColor = new Color(176, 118, 84);
		exitColor = new Color(240, 176, 144);
		stopColor = new Color(128, 48, 48);
		limitColor = new Color(192, 96, 96);
		noteColor = new Color(255, 255, 24);
		accentColor = Color.green;
		selectionColor = new Color(173, 216, 230);

	}
	
	/**
	 * Scheme 2 uses a white background, black up and down colours and mostly grey shades for the
	 * other elements.
	 */
	void applyPreset2() {
		background = new Color(255, 255, 255);
		upColor = new Color(0, 0, 0);
		downColor = new Color(0, 0, 0);
		volumeColor = new Color(176, 176, 176);
		axisColor = new Color(144, 144, 144);
		ma1Color = new Color(160, 160, 160);
		gridColor = new Color(232, 232, 232);
		ma2Color = new Color(216, 216, 216);
		ma3Color = new Color(232, 232, 232);
		ma4Color =  new Color(232, 232, 232);
		borderColor = new Color(192, 192, 192);
		sellColor = new Color(64, 64, 64);
		panelColor = new Color(255, 255, 255);
		titleColor = new Color(239, 239, 239);
		infoColor = new Color(80, 80, 80);
		buyColor = new Color(32, 32, 32);
		highlightColor = new Color(192, 192, 192);
		markerColor = new Color(7, 208, 208);
		crossColor = new Color(0, 0, 0);
		ichimokuColor1 = new Color(128, 128, 128);
		ichimokuColor2= new Color(160, 160, 160);
		bollingerColor1 = new  Color(112, 112, 112);
		bollingerColor2 = new  Color(144, 144, 144);
		parabolicColor = new  Color(168, 168, 168);
		rsiColor = new  Color(192, 192, 192);
		macdColor = new  Color(216, 216, 216);
		stochasticColor = new  Color(152, 152, 152);
		signalColor = new Color(176, 176, 176);
		selectColor = new Color(200, 200, 200);
		cursorColor = new Color(224, 224, 224);
		tradeColor = new Color(248, 248, 248);
		entryColor = new Color(224, 224, 224);
		exitColor = new Color(200, 200, 200);
		stopColor = new Color(200, 200, 200);
		limitColor = new Color(168, 168, 168);
		noteColor = new Color(136, 136, 136);
		accentColor = new Color(184, 184, 184);
		selectionColor = new Color(224, 224, 224);
	}
	
	/**
	 * Scheme 1 uses a near-white background with orange up and blue down colours. Like each scheme
	 * method, it assigns every colour field, so nothing from the previous scheme survives a
	 * switch.
	 */
	void applyPreset1() {
		background = new Color(255, 255, 239);
		upColor = new Color(255, 119, 0);
		downColor = new Color(0, 111, 255);
		volumeColor = new Color(0, 223, 0);
		axisColor = new Color(0, 0, 0);
		ma1Color = new Color(168, 247, 168);
		gridColor = new Color(152, 152, 152);
		ma2Color = new Color(199, 191, 120);
		ma3Color = new Color(247, 215, 72);
		ma4Color =  new Color(247, 207, 72);
		borderColor = new Color(232, 143, 184);
		sellColor = new Color(255, 231, 168);
		panelColor = new Color(127, 0, 0);
		titleColor = new Color(173, 247, 230);
		infoColor = new Color(0, 103, 174);
		buyColor = new Color(0, 247, 0);
		highlightColor = new Color(255, 79, 95);
		markerColor = new Color(223, 191, 240);
		crossColor = new Color(255, 192, 39);
		ichimokuColor1 = new Color(48, 111, 216);
		ichimokuColor2= new Color(0, 191, 0);
		bollingerColor1 = new  Color(172, 231, 32);
		bollingerColor2 = new  Color(172, 191, 48);
		parabolicColor = new  Color(200, 199, 48);
		rsiColor = new  Color(224, 175, 72);
		macdColor = new  Color(247, 127, 64);
		stochasticColor = new  Color(166, 247, 166);
		signalColor = new Color(203, 231, 96);
		selectColor = new Color(239, 223, 185);
		cursorColor = new Color(255, 231, 101);
		tradeColor = new Color(255, 191, 192);
		entryColor = new Color(248, 239, 196);
		exitColor = new Color(248, 223, 144);
		stopColor = new Color(255, 247, 192);
		limitColor = new Color(248, 231, 176);
		noteColor = new Color(242, 167, 254);
		accentColor = new Color(24, 223, 24);
		selectionColor = new Color(245, 215, 0);
	}
	/**
	 * Scheme 3 uses a dark blue background. The entries from bollingerColor1 to tradeColor, plus
	 * noteColor and accentColor, reuse the default values.
	 */
	void applyPreset3() {
		background = new Color(0, 0, 136);
		upColor = new Color(255, 136, 160);
		downColor = new Color(0, 224, 255);
		volumeColor = new Color(0, 248, 8);
		axisColor = new Color(255, 255, 0);
		ma1Color = new Color(16, 192, 16);
		gridColor = new Color(192, 192, 40);
		ma2Color = new Color(178, 178, 178);
		ma3Color = new Color(216, 216, 216);
		ma4Color =  new Color(216, 216, 216);
		borderColor = new Color(216, 128, 216);
		sellColor = new Color(0, 0, 136);
		panelColor = new Color(255, 255, 205);
		titleColor = new Color(0, 0, 136);
		infoColor = new Color(173, 252, 230);
		buyColor = new Color(255, 255, 0);
		highlightColor = new Color(255, 120, 175);
		markerColor = new Color(7, 216, 223);
		crossColor = new Color(255, 200, 175);
		ichimokuColor1 = new Color(231, 232, 88);
		ichimokuColor2= new Color(120, 232, 120);
		bollingerColor1 = new  Color(255, 255, 208);
		bollingerColor2 = new  Color(241, 241, 128);
		parabolicColor = new  Color(255, 225, 24);
		rsiColor = new  Color(255, 191, 24);
		macdColor = new  Color(255, 128, 0);
		stochasticColor = new  Color(223, 223, 182);
		signalColor = new Color(211, 211, 112);
		selectColor = new Color(223, 197, 21);
		cursorColor = new Color(223, 167, 21);
		tradeColor = new Color(223, 112, 000);
		entryColor = new Color(174, 174, 174);
		exitColor = new Color(216, 216, 216);
		stopColor = new Color(128, 128, 128);
		limitColor = new Color(192, 192, 192);
		noteColor = new Color(255, 255, 24);
		accentColor = Color.green;
		selectionColor = new Color(216, 216, 230);

	}
	/**
	 * Scheme 4 uses a pale yellow background. The run from bollingerColor1 to tradeColor has the
	 * same values as scheme 6.
	 */
	void applyPreset4() {
		background = new Color(248, 248, 168);
		upColor = new Color(255, 32, 0);
		downColor = new Color(0, 224, 224);
		volumeColor = new Color(0, 224, 104);
		axisColor = new Color(0, 0, 239);
		ma1Color = new Color(72, 240, 72);
		gridColor = new Color(160, 160, 240);
		ma2Color = new Color(232, 232, 232);
		ma3Color = new Color(255, 255, 255);
		ma4Color =  new Color(255, 255, 255);
		borderColor = new Color(248, 192, 192);
		sellColor = new Color(208, 208, 72);
		panelColor = new Color(255, 0, 0);
		titleColor = new Color(248, 248, 168);
		infoColor = new Color(223, 223, 6);
		buyColor = new Color(247, 175, 40);
		highlightColor = new Color(247, 175, 175);
		markerColor = new Color(199, 8, 168);
		crossColor = new Color(15, 175, 175);
		ichimokuColor1 = new Color(23, 87, 215);
		ichimokuColor2= new Color(255, 71, 216);
		bollingerColor1 = new  Color(255, 64, 0);
		bollingerColor2 = new  Color(231, 64, 80);
		parabolicColor = new  Color(206, 64, 104);
		rsiColor = new  Color(182, 64, 128);
		macdColor = new  Color(158, 64, 152);
		stochasticColor = new  Color(224, 108, 0);
		signalColor = new Color(198,108, 64);
		selectColor = new Color(174, 108, 88);
		cursorColor = new Color(150, 108, 112);
		tradeColor = new Color(126, 108, 136);
		entryColor = new Color(182, 254, 156);
		exitColor = new Color(120, 224, 152);
		stopColor = new Color(176, 254, 88);
		limitColor = new Color(128, 216, 120);
		noteColor = new Color(255, 175, 248);
		accentColor = new Color(0, 255, 0);
		selectionColor = new Color(173, 216, 230);
	}
	
	/**
	 * Scheme 5 uses a pink background, and several indicator and order colours repeat the
	 * defaults.
	 */
	void applyPreset5() {
		background = new Color(255, 208, 208);
		upColor = new Color(255, 88, 87);
		downColor = new Color(191, 223, 239);
		volumeColor = new Color(255, 255, 8);
		axisColor = new Color(255, 183, 119);
		ma1Color = new Color(248, 240, 40);
		gridColor = new Color(255, 208, 32);
		ma2Color = new Color(231, 232, 232);
		ma3Color = new Color(255, 255, 255);
		ma4Color =  new Color(255, 255, 255);
		borderColor = new Color(64, 248, 192);
		sellColor = new Color(240, 176, 176);
		panelColor = new Color(255, 0, 0);
		titleColor = new Color(232, 128, 128);
		infoColor = new Color(255, 255, 255);
		buyColor = new Color(248, 248, 120);
		highlightColor = new Color(7, 255, 183);
		markerColor = new Color(255, 16, 120);
		crossColor = new Color(63, 247, 247);
		ichimokuColor1 = new Color(255, 119, 47);
		ichimokuColor2= new Color(96, 231, 96);
		bollingerColor1 = new  Color(255, 255, 208);
		bollingerColor2 = new  Color(241, 241, 128);
		parabolicColor = new  Color(255, 225, 24);
		rsiColor = new  Color(255, 191, 24);
		macdColor = new  Color(255, 128, 0);
		stochasticColor = new  Color(223, 167, 158);
		signalColor = new Color(235, 211, 112);
		selectColor = new Color(223, 197, 21);
		cursorColor = new Color(223, 167, 21);
		tradeColor = new Color(223, 112, 000);
		entryColor = new Color(224, 118, 84);
		exitColor = new Color(240, 176, 144);
		stopColor = new Color(128, 48, 48);
		limitColor = new Color(192, 96, 96);
		noteColor = new Color(255, 255, 24);
		accentColor = new Color(0, 255, 0);
		selectionColor = new Color(173, 216, 230);
	}
	
	/**
	 * Scheme 6 uses an orange background with pure red up and pure blue down colours.
	 */
	void applyPreset6() {
		background = new Color(255, 200, 64);
		upColor = new Color(255, 0, 0);
		downColor = new Color(0, 0, 255);
		volumeColor = new Color(64, 255, 64);
		axisColor = new Color(128, 7, 255);
		ma1Color = new Color(0, 216, 0);
		gridColor = new Color(0, 168, 216);
		ma2Color = new Color(239, 239, 0);
		ma3Color = new Color(255, 255, 128);
		ma4Color =  new Color(255, 255, 128);
		borderColor = new Color(255, 0, 255);
		sellColor = new Color(255, 0, 0);
		panelColor = new Color(255, 255, 255);
		titleColor = new Color(255, 200, 64);
		infoColor = new Color(0,0,255);
		buyColor = new Color(0, 255, 0);
		highlightColor = new Color(255, 0, 0);
		markerColor = new Color(0, 128, 0);
		crossColor = new Color(255, 64, 64);
		ichimokuColor1 =  new Color(255, 255, 255);
		ichimokuColor2 = new Color(0, 215, 0);
		bollingerColor1 = new  Color(255, 64, 0);
		bollingerColor2 = new  Color(231, 64, 80);
		parabolicColor = new  Color(206, 64, 104);
		rsiColor = new  Color(182, 64, 128);
		macdColor = new  Color(158, 64, 152);
		stochasticColor = new  Color(224, 108, 0);
		signalColor = new Color(198,108, 64);
		selectColor = new Color(174, 108, 88);
		cursorColor = new Color(150, 108, 112);
		tradeColor = new Color(126, 108, 136);
		entryColor = new Color(255, 255, 64);
		exitColor = new Color(0, 255, 0);
		stopColor = new Color(240, 224, 48);
		limitColor = new Color(24, 232, 96);
		noteColor = new Color(255, 255, 24);
		accentColor = new Color(0, 255, 0);
		selectionColor = new Color(255,0,255);
	}
	
	
	/**
	 * Object.clone makes a shallow copy that shares the Color instances. Color objects are
	 * immutable, and the scheme methods assign new references rather than changing them, so
	 * applying a scheme to the copy leaves the original unchanged. Callers must cast the result.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return null; //should not happen
	}
	
	// 色の設定 (presetId の下3桁) を反映します
	void applyPreset() {
		// The chain compares the remainder with 1 to 6. For example, presetId 2003 gives 3 and
		// applies scheme 3. The values 0 and 1000 give 0, and -1 gives -1 because Java's remainder
		// keeps the sign, so all three fall through to applyDefaults.
		if(presetId % 1000 == 1) {
			applyPreset1();
		} else if(presetId % 1000 == 2) {
			applyPreset2();
		} else if(presetId % 1000 == 3) {
			applyPreset3();
		} else if(presetId % 1000 == 4) {
			applyPreset4();
		} else if(presetId % 1000 == 5) {
			applyPreset5();
		} else if(presetId % 1000 == 6) {
			applyPreset6();
		} else {
			applyDefaults();
		}
	}

	 /**
	  * Fills this object from disk and returns it on every normal path. Any exception in a read
	  * attempt, such as a missing file, a short read or a wrong class, is swallowed and the next
	  * source is tried.
	  */
	 ChartSettings load()
	{
		// The current-format primary file holds three ints in the order save writes them. On
		// success, the colours are rebuilt from presetId before returning.
		try (FileInputStream fileIn = new FileInputStream("..\\profile\\n2chartsetting_org")) {
			ObjectInputStream objIn = new ObjectInputStream(fileIn);
			versionNumber = objIn.readInt();
			revision = objIn.readInt();
			presetId = objIn.readInt();
			objIn.close();
			fileIn.close();
			applyPreset();
			return this;
		} catch (Exception e) {
		}
		// Reached only when the primary file cannot be opened or read in full. The backup holds
		// the same three ints because save writes both files.
		try (FileInputStream fileIn = new FileInputStream("..\\profile\\n2chartsetting_bkup")) {
			ObjectInputStream objIn = new ObjectInputStream(fileIn);
			versionNumber = objIn.readInt();
			revision = objIn.readInt();
			presetId = objIn.readInt();
			objIn.close();
			fileIn.close();
			applyPreset();
			return this;
		} catch (Exception e) {
		}
		
		// legacy serialized settings: migrate to the new file format
		try (FileInputStream fileIn = new FileInputStream("..\\profile\\chartsetting_org")) {
			// Legacy files hold a whole serialized ChartSettings rather than three ints. No
			// serialVersionUID is declared, so the stream is accepted only while this class's
			// default serial version matches the stored one. Changing the fields can therefore
			// make these reads fail and fall through.
			ObjectInputStream objIn = new ObjectInputStream(fileIn);
			ChartSettings theChartSettings = (ChartSettings)objIn.readObject();	
			objIn.close();
			fileIn.close();
			// Writes the legacy object's three ints into both current-format files first, so later
			// loads stop at the first attempt. If this save fails, it shows its own error dialog
			// and the load still completes.
			theChartSettings.save();
			// Only the three ints are copied. The legacy object's stored colours are dropped and
			// rebuilt from presetId.
			versionNumber = theChartSettings.versionNumber;
			revision = theChartSettings.revision;
			presetId = theChartSettings.presetId;
			applyPreset();
			return this;
		} catch (Exception e) {
		}
		// The legacy backup is tried only when the legacy primary also fails, and it is handled
		// the same way.
		try (FileInputStream fileIn = new FileInputStream("..\\profile\\chartsetting_bkup")) {
			ObjectInputStream objIn = new ObjectInputStream(fileIn);
			ChartSettings theChartSettings = (ChartSettings)objIn.readObject();	
			objIn.close();
			fileIn.close();
			theChartSettings.save();
			versionNumber = theChartSettings.versionNumber;
			revision = theChartSettings.revision;
			presetId = theChartSettings.presetId;
			applyPreset();
			return this;
		} catch (Exception e) {
		}

		// Reached when all four sources fail. Choosing yes writes both current-format files with
		// the present int values. Choosing no writes nothing, so the next load walks the same four
		// sources and prompts again.
		if (JOptionPane.showConfirmDialog(null,
			"\u521d\u56de\u8d77\u52d5\u6642\u304b\u3001\u30c1\u30e3\u30fc\u30c8\u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u304c\u7834\u640d\u3057\u3066\u3044\u308b\u70ba\uff64\r\n" +
			"\u8a2d\u5b9a\u3092\u521d\u671f\u5316\u3044\u305f\u3057\u3057\u307e\u3059\uff61\r\n\u5b9c\u3057\u3044\u3067\u3059\u304b\uff1f",
			"\u60c5\u5831", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			save();
		}
		// applyPreset is not called on this path, so the colours stay as they were before load.
		return this;
	}
	
	 /**
	  * Writes the primary file first and the backup second, each as a new stream with
	  * versionNumber, revision and presetId in the order load reads them. Colours are not written;
	  * the next load rebuilds them from presetId.
	  */
	 void save() {
		try {
			FileOutputStream fileOut = new FileOutputStream("..\\profile\\n2chartsetting_org");
			ObjectOutputStream objOut = new ObjectOutputStream(fileOut);
			objOut.writeInt(versionNumber);
			objOut.writeInt(revision);
			objOut.writeInt(presetId);
			objOut.close();
			fileOut.close();
			// If opening or writing the primary fails, the exception skips this block. The backup
			// then keeps its earlier contents and stays a fallback for load.
			FileOutputStream fileOut2 = new FileOutputStream("..\\profile\\n2chartsetting_bkup");
			ObjectOutputStream objOut2 = new ObjectOutputStream(fileOut2);
			objOut2.writeInt(versionNumber);
			objOut2.writeInt(revision);
			objOut2.writeInt(presetId);
			objOut2.close();
			fileOut2.close();

		} catch (Exception e) {
			 // A failure in either write ends here with a modal error dialog. Nothing is rethrown,
			 // so callers get no signal that the save failed.
			 JOptionPane.showMessageDialog(null, "\u4fdd\u5b58\u306b\u5931\u6557\u3044\u305f\u3057\u307e\u3057\u305f", "\u8b66\u544a", JOptionPane.ERROR_MESSAGE);
		}

	}
	

}
