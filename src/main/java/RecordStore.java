import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// 1銘柄の株価履歴 (要素0が最新日): ../data/n<code>.rsed
class RecordStore {
    /**
     * code picks the file n<code>.rsed; read and write never touch code or label, so set code
     * before loading.
     */
    int code;
    String label;
    int lastDate;
    int count;
    int splitDate;
    float[] opens;
    float[] highs;
    float[] lows;
    float[] closes;
    int[] volumes;
    boolean succeeded;

    static String dataFile(int code, String extension) {
        return ".." + File.separator + "data" + File.separator + "n" + code + extension;
    }

    static String tempFile(int code) {
        return ".." + File.separator + "tmp" + File.separator + "n" + code + ".rsed";
    }

    /**
     * Clears succeeded too, so a later caller sees no stale success from an earlier read.
     */
    void reset() {
        code = 0;
        label = null;
        lastDate = 0;
        count = 0;
        splitDate = 0;
        opens = null;
        highs = null;
        lows = null;
        closes = null;
        volumes = null;
        succeeded = false;
    }

    // 読んで保存し直す間は他の読み書きを待たせる
    void load() {
        synchronized (RecordStore.class) {
            read(dataFile(code, ".rsed"));
            // Only a successful read is written back, so a missing or broken file is never
            // replaced by empty arrays.
            if (succeeded) {
                save();
            }
        }
    }

    /**
     * Equal dates keep the arrays in memory without touching the file.
     */
    void reloadIfDateDiffers(int date) {
        if (lastDate != date) {
            load();
        }
    }

    /**
     * Reads without the class lock, unlike load.
     */
    void loadTemp() {
        read(tempFile(code));
    }

    // 一旦 n<code>.dmf に書いてから置き換える (DataUpdater.checkFileDamage が修復する)
    void save() {
        synchronized (RecordStore.class) {
            // The .rsed is deleted and replaced only after the whole .dmf was written.
            File temp = new File(dataFile(code, ".dmf"));
            if (write(temp)) {
                File target = new File(dataFile(code, ".rsed"));
                target.delete();
                temp.renameTo(target);
            }
        }
    }

    void saveTemp() {
        write(new File(tempFile(code)));
    }

    void release() {
        reset();
    }

    /**
     * Fields are read in write's order: five arrays, then lastDate, count and splitDate. A failure
     * part way leaves the fields read so far holding their new values.
     */
    private void read(String path) {
        FileInputStream fileInput = null;
        BufferedInputStream bufferedInput = null;
        GZIPInputStream gzipInput = null;
        ObjectInputStream objectInput = null;

        try {
            fileInput = new FileInputStream(path);
            bufferedInput = new BufferedInputStream(fileInput);
            gzipInput = new GZIPInputStream(bufferedInput);
            objectInput = new ObjectInputStream(gzipInput);
            opens = (float[]) objectInput.readObject();
            highs = (float[]) objectInput.readObject();
            lows = (float[]) objectInput.readObject();
            closes = (float[]) objectInput.readObject();
            volumes = (int[]) objectInput.readObject();
            lastDate = objectInput.readInt();
            count = objectInput.readInt();
            splitDate = objectInput.readInt();
            objectInput.close();
            gzipInput.close();
            bufferedInput.close();
            fileInput.close();
            succeeded = true;
        } catch (Exception e) {
            succeeded = false;
            try {
                if (objectInput != null) objectInput.close();
            } catch (IOException ignored) {
            }
            try {
                if (gzipInput != null) gzipInput.close();
            } catch (IOException ignored) {
            }
            try {
                if (bufferedInput != null) bufferedInput.close();
            } catch (IOException ignored) {
            }
            try {
                if (fileInput != null) fileInput.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A close that throws after the writes still turns the result into false, so the gzip trailer
     * is part of success.
     */
    private boolean write(File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(
                new BufferedOutputStream(new FileOutputStream(file))))) {
            out.writeObject(opens);
            out.writeObject(highs);
            out.writeObject(lows);
            out.writeObject(closes);
            out.writeObject(volumes);
            out.writeInt(lastDate);
            out.writeInt(count);
            out.writeInt(splitDate);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
