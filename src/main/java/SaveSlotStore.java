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
	int pageCount = 0;
	int pageIndex = 0;
	DisplayState[] pages;
	static final int MAX_PAGES = 50;
	int cursor;
	int slot;
	boolean dirty;
	float zoomX = 1.0F;
	float zoomY = 1.0F;
	int scrollX;
	int scrollY = 0;
	int selected = 0;
	int mode = 0;
	float offsetX = 0.0F;
	float offsetY = 0.0F;
	String labels[][];
	RuleEvaluator sink;
	boolean loaded = false;

	public SaveSlotStore (int n) {
		slot = n;
		pages = new DisplayState [MAX_PAGES];
	}

	void reset (int n) {
		pages = new DisplayState [MAX_PAGES];
		for (int i = 0; i < MAX_PAGES; i++)
			pages[i] = new DisplayState ();
		
		slot = n;
		mode = 0;
		offsetX = offsetY = 0.0F;
		
		labels = null;
		pageCount = pageIndex = 0;
	}

	void save () {
		try {
			FileOutputStream fos = new FileOutputStream ("..\\profile\\n2ssset" + slot + "_org.rse");
			EncryptingOutputStream seos = new EncryptingOutputStream (fos, "SAVE_KEY_PLACEHOLDER".getBytes());
			BufferedOutputStream bos = new BufferedOutputStream (seos);
			GZIPOutputStream out = new GZIPOutputStream (bos);
			ObjectOutputStream oos = new ObjectOutputStream (out);
			oos.writeInt (pageCount);
			oos.writeInt (pageIndex);

			if (pages != null) {
				oos.writeInt (pages.length);
				for (int i = 0; i < pages.length; i++) {
					if (pages [i] != null) {
						oos.writeBoolean(true);
						oos.writeInt (pages[i].level);
						oos.writeBoolean (pages[i].enabled);
						oos.writeBoolean (pages[i].active);
						oos.writeInt (pages[i].count);
						oos.writeInt (pages[i].limit);
						oos.writeBoolean (pages[i].done);
						oos.writeFloat (pages[i].ratio);
					} else {
						oos.writeBoolean(false);
					}
				}
			} else {
				oos.writeInt (0);
			}
			oos.writeInt (cursor);
			oos.writeInt (slot);
			oos.writeBoolean (dirty);
			oos.writeFloat (zoomX);
			oos.writeFloat (zoomY);
			oos.writeInt (scrollX);
			oos.writeInt (scrollY);
			oos.writeInt (selected);
			oos.writeInt (mode);
			oos.writeFloat (offsetX);
			oos.writeFloat (offsetY);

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
			oos.writeInt (pageIndex);

			if (pages != null) {
				oos.writeInt (pages.length);
				for (int i = 0; i < pages.length; i++) {
					if (pages [i] != null) {
						oos.writeBoolean(true);
						oos.writeInt (pages[i].level);
						oos.writeBoolean (pages[i].enabled);
						oos.writeBoolean (pages[i].active);
						oos.writeInt (pages[i].count);
						oos.writeInt (pages[i].limit);
						oos.writeBoolean (pages[i].done);
						oos.writeFloat (pages[i].ratio);
					} else {
						oos.writeBoolean(false);
					}
				}
			} else {
				oos.writeInt (0);
			}
			oos.writeInt (cursor);
			oos.writeInt (slot);
			oos.writeBoolean (dirty);
			oos.writeFloat (zoomX);
			oos.writeFloat (zoomY);
			oos.writeInt (scrollX);
			oos.writeInt (scrollY);
			oos.writeInt (selected);
			oos.writeInt (mode);
			oos.writeFloat (offsetX);
			oos.writeFloat (offsetY);

			oos.close ();
			out.close ();
			bos.close ();
			seos.close ();
			fos.close ();
		} catch (Exception e) {
			JOptionPane.showMessageDialog (null, "保存に失敗いたしました", "警告", JOptionPane.ERROR_MESSAGE);
		}
	}

	void load () {
		loadWithBackup(true);
	}

	void loadWithBackup(boolean showDialog) {
		boolean load = true;
		try {
			FileInputStream fis = new FileInputStream ("..\\profile\\n2ssset" + slot + "_org.rse");
			DecryptingInputStream sdis = new DecryptingInputStream (fis, "SAVE_KEY_PLACEHOLDER".getBytes ());
			BufferedInputStream bis = new BufferedInputStream (sdis);
			GZIPInputStream in = new GZIPInputStream (bis);
			ObjectInputStream ois = new ObjectInputStream (in);
			pageCount = ois.readInt ();
			pageIndex = ois.readInt ();

			int length = ois.readInt ();
			if (length != 0 && (pages == null || pages.length < length))
				pages = new DisplayState [length];

			for (int i = 0; i < length; i++) {
				if (ois.readBoolean ()) {
					if(pages [i] == null)
						pages [i] = new DisplayState ();

					pages [i].level = ois.readInt ();
					pages [i].enabled = ois.readBoolean ();
					pages [i].active = ois.readBoolean ();
					pages [i].count = ois.readInt ();
					pages [i].limit = ois.readInt ();
					pages [i].done = ois.readBoolean ();
					pages [i].ratio = ois.readFloat ();
				}
			}
			cursor = ois.readInt ();
			slot = ois.readInt ();
			dirty = ois.readBoolean ();
			zoomX = ois.readFloat ();
			zoomY = ois.readFloat ();
			scrollX = ois.readInt ();
			scrollY = ois.readInt ();
			selected = ois.readInt ();
			mode = ois.readInt ();
			offsetX = ois.readFloat ();
			offsetY = ois.readFloat ();			

			ois.close ();
			in.close ();
			bis.close ();
			sdis.close ();
			fis.close ();
		} catch (Exception e) {
			load = false;
		}
		
		// fall back to the backup copy
		if (!load) {
			try {
				FileInputStream fis = new FileInputStream ("..\\profile\\n2ssset" + slot + "_bkup.rse");
				DecryptingInputStream sdis = new DecryptingInputStream (fis, "SAVE_KEY_PLACEHOLDER".getBytes ());
				BufferedInputStream bis = new BufferedInputStream (sdis);
				GZIPInputStream in = new GZIPInputStream (bis);
				ObjectInputStream ois = new ObjectInputStream (in);
				pageCount = ois.readInt ();
				pageIndex = ois.readInt ();

				int length = ois.readInt ();
				if (length != 0 && (pages == null || pages.length < length))
					pages = new DisplayState [length];

				for (int i = 0; i < length; i++) {
					if (ois.readBoolean ()) {
						if(pages [i] == null)
							pages [i] = new DisplayState ();

						pages [i].level = ois.readInt ();
						pages [i].enabled = ois.readBoolean ();
						pages [i].active = ois.readBoolean ();
						pages [i].count = ois.readInt ();
						pages [i].limit = ois.readInt ();
						pages [i].done = ois.readBoolean ();
						pages [i].ratio = ois.readFloat ();
					}
				}
				cursor = ois.readInt ();
				slot = ois.readInt ();
				dirty = ois.readBoolean ();
				zoomX = ois.readFloat ();
				zoomY = ois.readFloat ();
				scrollX = ois.readInt ();
				scrollY = ois.readInt ();
				selected = ois.readInt ();
				mode = ois.readInt ();
				offsetX = ois.readFloat ();
				offsetY = ois.readFloat ();			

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

		// older file format stores the page array as one serialized object
		if (!load) {
			try {
				FileInputStream fis = new FileInputStream ("..\\profile\\ssset" + slot + "_2.rse");
				DecryptingInputStream sdis = new DecryptingInputStream (fis, "LEGACY_KEY_PLACEHOLDER".getBytes ());
				BufferedInputStream bis = new BufferedInputStream (sdis);
				GZIPInputStream in = new GZIPInputStream (bis);
				ObjectInputStream ois = new ObjectInputStream (in);
				pageCount = ois.readInt ();
				pageIndex = ois.readInt ();
				pages = (DisplayState [])ois.readObject ();
				cursor = ois.readInt ();
				slot = ois.readInt ();
				dirty = ois.readBoolean ();
				zoomX = ois.readFloat ();
				zoomY = ois.readFloat ();
				scrollX = ois.readInt ();
				scrollY = ois.readInt ();
				selected = ois.readInt ();
				mode = ois.readInt ();
				offsetX = ois.readFloat ();
				offsetY = ois.readFloat ();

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
				int i = JOptionPane.showConfirmDialog (null, "登録情報が見つかりません\r\n設定を初期化いたしします｡\r\n宜しいですか？", "情報", JOptionPane.YES_NO_OPTION);
				if (i == JOptionPane.OK_OPTION) {
					reset(slot);
					loaded = true;
				} else {
					reset(slot);
					loaded = true;
				}
			} else {
				reset(slot);
				loaded = true;
			}
		}
	}

	void clearAll() {
		if (pages != null) {
			for (int i = 0; i < pages.length; i++)
				pages [i] = null;
		}

		pages = null;

		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				if (labels [i] != null)
					for (int j = 0; j < labels [i].length; j++)
	    					labels [i] [j] = null;

	  			labels [i] = null;
			}
		}

		labels = null;		
	}
}
