/*
 * Keeps one numbered slot's settings, rule table and trade summary in memory and saves them as
 * compressed files under ..\profile. save writes the same field sequence twice: first to an _org
 * file, then to a _bkup file. loadWithBackup reads the _org file, falls back to _bkup, then to an
 * older ssset file, and finally resets to defaults. The write order in save and the read order in
 * load must stay identical, because the stream carries no field names.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JOptionPane;

class SaveSlotStore {
	/**
	 * pageCount and calculatedDate are the first two ints in every file format read here.
	 */
	int pageCount = 0;
	int calculatedDate = 0;
	/**
	 * The constructor and reset size this at MAX_RULES entries. A load can replace it with a
	 * longer array when the file holds more entries.
	 */
	DisplayState[] rules;
	static final int MAX_RULES = 50;
	int chartType;
	int slot;
	boolean buying;
	float profitRatio = 1.0F;
	float lossRatio = 1.0F;
	int holdingDays;
	int exitRule = 0;
	int entryTiming = 0;
	int tradeCount = 0;
	float averageDays = 0.0F;
	float averageRatio = 0.0F;
	/**
	 * Never saved or loaded; reset and clearAll set it to null.
	 */
	String resultRows[][];
	/**
	 * Set to true whenever no file could be read and reset ran instead; nothing in this class sets
	 * it back to false.
	 */
	boolean defaultsApplied = false;

	/**
	 * Leaves every rule entry null; reset fills them, while a load creates entries only at flagged
	 * positions.
	 */
	public SaveSlotStore (int n) {
		slot = n;
		rules = new DisplayState [MAX_RULES];
	}

	/**
	 * Zeroes the counters and summary and fills MAX_RULES fresh DisplayState objects. chartType,
	 * buying, both ratios, holdingDays, exitRule and entryTiming keep their current values.
	 */
	void reset (int n) {
		rules = new DisplayState [MAX_RULES];
		for (int i = 0; i < MAX_RULES; i++)
			rules[i] = new DisplayState ();
		
		slot = n;
		tradeCount = 0;
		averageDays = averageRatio = 0.0F;
		
		resultRows = null;
		pageCount = calculatedDate = 0;
	}

	void save () {
		try {
			// Data is serialized, gzip-compressed, buffered, then passed through
			// EncryptingOutputStream into the file. Loading unwinds the same chain with
			// DecryptingInputStream and the same byte array.
			FileOutputStream fos = new FileOutputStream ("..\\profile\\n2ssset" + slot + "_org.rse");
			EncryptingOutputStream seos = new EncryptingOutputStream (fos, "SAVE_KEY_PLACEHOLDER".getBytes());
			BufferedOutputStream bos = new BufferedOutputStream (seos);
			GZIPOutputStream out = new GZIPOutputStream (bos);
			ObjectOutputStream oos = new ObjectOutputStream (out);
			oos.writeInt (pageCount);
			oos.writeInt (calculatedDate);

			// Writes an int count, then for each entry a presence flag, followed only when true by
			// level, enabled, active, count, limit, done and ratio. With the default 50 entries,
			// that is 50 flags and 50 records; a null array writes a count of 0.
			if (rules != null) {
				oos.writeInt (rules.length);
				for (int i = 0; i < rules.length; i++) {
					if (rules [i] != null) {
						oos.writeBoolean(true);
						oos.writeInt (rules[i].level);
						oos.writeBoolean (rules[i].enabled);
						oos.writeBoolean (rules[i].active);
						oos.writeInt (rules[i].count);
						oos.writeInt (rules[i].limit);
						oos.writeBoolean (rules[i].done);
						oos.writeFloat (rules[i].ratio);
					} else {
						oos.writeBoolean(false);
					}
				}
			} else {
				oos.writeInt (0);
			}
			oos.writeInt (chartType);
			oos.writeInt (slot);
			oos.writeBoolean (buying);
			oos.writeFloat (profitRatio);
			oos.writeFloat (lossRatio);
			oos.writeInt (holdingDays);
			oos.writeInt (exitRule);
			oos.writeInt (entryTiming);
			oos.writeInt (tradeCount);
			oos.writeFloat (averageDays);
			oos.writeFloat (averageRatio);

			// Closing the ObjectOutputStream first flushes it and closes the chain beneath, so
			// GZIP writes its trailer; the later closes act on streams already closed.
			oos.close ();
			out.close ();
			bos.close ();
			seos.close ();
			fos.close ();

			// write the same data again as a backup copy
			fos = new FileOutputStream ("..\\profile\\n2ssset" + slot + "_bkup.rse");
			seos = new EncryptingOutputStream (fos, "SAVE_KEY_PLACEHOLDER".getBytes());
			bos = new BufferedOutputStream (seos);
			out = new GZIPOutputStream (bos);
			oos = new ObjectOutputStream (out);
			oos.writeInt (pageCount);
			oos.writeInt (calculatedDate);

			if (rules != null) {
				oos.writeInt (rules.length);
				for (int i = 0; i < rules.length; i++) {
					if (rules [i] != null) {
						oos.writeBoolean(true);
						oos.writeInt (rules[i].level);
						oos.writeBoolean (rules[i].enabled);
						oos.writeBoolean (rules[i].active);
						oos.writeInt (rules[i].count);
						oos.writeInt (rules[i].limit);
						oos.writeBoolean (rules[i].done);
						oos.writeFloat (rules[i].ratio);
					} else {
						oos.writeBoolean(false);
					}
				}
			} else {
				oos.writeInt (0);
			}
			oos.writeInt (chartType);
			oos.writeInt (slot);
			oos.writeBoolean (buying);
			oos.writeFloat (profitRatio);
			oos.writeFloat (lossRatio);
			oos.writeInt (holdingDays);
			oos.writeInt (exitRule);
			oos.writeInt (entryTiming);
			oos.writeInt (tradeCount);
			oos.writeFloat (averageDays);
			oos.writeFloat (averageRatio);

			oos.close ();
			out.close ();
			bos.close ();
			seos.close ();
			fos.close ();
		} catch (Exception e) {
			// Shows a modal error dialog and drops the exception.
			JOptionPane.showMessageDialog (null, "保存に失敗いたしました", "警告", JOptionPane.ERROR_MESSAGE);
		}
	}

	void load () {
		// Always passes true, so a failed load asks the user through a dialog.
		loadWithBackup(true);
	}

	/**
	 * Tries each source in its own try block, so a failure moves on to the next one; load records
	 * whether any source succeeded.
	 */
	void loadWithBackup(boolean showDialog) {
		boolean load = true;
		try {
			FileInputStream fis = new FileInputStream ("..\\profile\\n2ssset" + slot + "_org.rse");
			DecryptingInputStream sdis = new DecryptingInputStream (fis, "SAVE_KEY_PLACEHOLDER".getBytes ());
			BufferedInputStream bis = new BufferedInputStream (sdis);
			GZIPInputStream in = new GZIPInputStream (bis);
			ObjectInputStream ois = new ObjectInputStream (in);
			pageCount = ois.readInt ();
			calculatedDate = ois.readInt ();

			int length = ois.readInt ();
			// Reuses the current array when it is long enough. For example, with length 50 and a
			// 50-entry array, the objects are overwritten in place, and positions flagged false
			// keep their old contents. If rules is null and length is 0, rules stays null.
			if (length != 0 && (rules == null || rules.length < length))
				rules = new DisplayState [length];

			for (int i = 0; i < length; i++) {
				if (ois.readBoolean ()) {
					if(rules [i] == null)
						rules [i] = new DisplayState ();

					rules [i].level = ois.readInt ();
					rules [i].enabled = ois.readBoolean ();
					rules [i].active = ois.readBoolean ();
					rules [i].count = ois.readInt ();
					rules [i].limit = ois.readInt ();
					rules [i].done = ois.readBoolean ();
					rules [i].ratio = ois.readFloat ();
				}
			}
			chartType = ois.readInt ();
			// slot is taken from the file, replacing the value the store was built with.
			slot = ois.readInt ();
			buying = ois.readBoolean ();
			profitRatio = ois.readFloat ();
			lossRatio = ois.readFloat ();
			holdingDays = ois.readInt ();
			exitRule = ois.readInt ();
			entryTiming = ois.readInt ();
			tradeCount = ois.readInt ();
			averageDays = ois.readFloat ();
			averageRatio = ois.readFloat ();			

			ois.close ();
			in.close ();
			bis.close ();
			sdis.close ();
			fis.close ();
		} catch (Exception e) {
			// A missing file, bad data or a short stream all land here; fields read before the
			// failure keep their new values.
			load = false;
		}
		
		// fall back to the backup copy
		if (!load) {
			try {
				// Same layout and chain as the primary copy.
				FileInputStream fis = new FileInputStream ("..\\profile\\n2ssset" + slot + "_bkup.rse");
				DecryptingInputStream sdis = new DecryptingInputStream (fis, "SAVE_KEY_PLACEHOLDER".getBytes ());
				BufferedInputStream bis = new BufferedInputStream (sdis);
				GZIPInputStream in = new GZIPInputStream (bis);
				ObjectInputStream ois = new ObjectInputStream (in);
				pageCount = ois.readInt ();
				calculatedDate = ois.readInt ();

				int length = ois.readInt ();
				if (length != 0 && (rules == null || rules.length < length))
					rules = new DisplayState [length];

				for (int i = 0; i < length; i++) {
					if (ois.readBoolean ()) {
						if(rules [i] == null)
							rules [i] = new DisplayState ();

						rules [i].level = ois.readInt ();
						rules [i].enabled = ois.readBoolean ();
						rules [i].active = ois.readBoolean ();
						rules [i].count = ois.readInt ();
						rules [i].limit = ois.readInt ();
						rules [i].done = ois.readBoolean ();
						rules [i].ratio = ois.readFloat ();
					}
				}
				chartType = ois.readInt ();
				slot = ois.readInt ();
				buying = ois.readBoolean ();
				profitRatio = ois.readFloat ();
				lossRatio = ois.readFloat ();
				holdingDays = ois.readInt ();
				exitRule = ois.readInt ();
				entryTiming = ois.readInt ();
				tradeCount = ois.readInt ();
				averageDays = ois.readFloat ();
				averageRatio = ois.readFloat ();			

				ois.close ();
				in.close ();
				bis.close ();
				sdis.close ();
				fis.close ();
				
				load = true;
			} catch(Exception e2) {
				load = false;
			}
		}

		// older file format stores the rule array as one serialized object
		if (!load) {
			try {
				// The legacy file uses another name and another byte array for
				// DecryptingInputStream.
				FileInputStream fis = new FileInputStream ("..\\profile\\ssset" + slot + "_2.rse");
				DecryptingInputStream sdis = new DecryptingInputStream (fis, "LEGACY_KEY_PLACEHOLDER".getBytes ());
				BufferedInputStream bis = new BufferedInputStream (sdis);
				GZIPInputStream in = new GZIPInputStream (bis);
				ObjectInputStream ois = new ObjectInputStream (in);
				pageCount = ois.readInt ();
				calculatedDate = ois.readInt ();
				// The stored array replaces rules wholesale, with its own length and null entries.
				// readObject's ClassNotFoundException and a failed cast are caught below like I/O
				// errors.
				rules = (DisplayState [])ois.readObject ();
				chartType = ois.readInt ();
				slot = ois.readInt ();
				buying = ois.readBoolean ();
				profitRatio = ois.readFloat ();
				lossRatio = ois.readFloat ();
				holdingDays = ois.readInt ();
				exitRule = ois.readInt ();
				entryTiming = ois.readInt ();
				tradeCount = ois.readInt ();
				averageDays = ois.readFloat ();
				averageRatio = ois.readFloat ();

				ois.close ();
				in.close ();
				bis.close ();
				sdis.close ();
				fis.close ();
				
				load = true;
			} catch(Exception e3) {
				load = false;
			}
    	}

		if (!load) {
			if (showDialog){
				// Either answer resets the slot and sets defaultsApplied.
				int i = JOptionPane.showConfirmDialog (null, "登録情報が見つかりません\r\n設定を初期化いたしします｡\r\n宜しいですか？", "情報", JOptionPane.YES_NO_OPTION);
				if (i == JOptionPane.OK_OPTION) {
					reset(slot);
					defaultsApplied = true;
				} else {
					reset(slot);
					defaultsApplied = true;
				}
			} else {
				// Without a dialog, the reset happens silently.
				reset(slot);
				defaultsApplied = true;
			}
		}
	}

	/**
	 * Nulls every rule and every resultRows cell before dropping both arrays. Afterwards, save
	 * writes a rule count of 0, and a load whose count is 0 leaves rules null.
	 */
	void clearAll() {
		if (rules != null) {
			for (int i = 0; i < rules.length; i++)
				rules [i] = null;
		}

		rules = null;

		if (resultRows != null) {
			for (int i = 0; i < resultRows.length; i++) {
				if (resultRows [i] != null)
					for (int j = 0; j < resultRows [i].length; j++)
	    					resultRows [i] [j] = null;

	  			resultRows [i] = null;
			}
		}

		resultRows = null;		
	}
}
