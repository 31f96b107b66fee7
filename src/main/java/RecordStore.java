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

// 1銘柄の株価履歴 (要素0が最新日): ../data/n<slot>.rsed
class RecordStore {
    int slot;
    String label;
    int revision;
    int count;
    int checksum;
    float[] positions;
    float[] weights;
    float[] offsets;
    float[] levels;
    int[] indices;
    boolean succeeded;

    static String dataFile(int slot, String extension) {
        return ".." + File.separator + "data" + File.separator + "n" + slot + extension;
    }

    static String tempFile(int slot) {
        return ".." + File.separator + "tmp" + File.separator + "n" + slot + ".rsed";
    }

    void reset() {
        slot = 0;
        label = null;
        revision = 0;
        count = 0;
        checksum = 0;
        positions = null;
        weights = null;
        offsets = null;
        levels = null;
        indices = null;
        succeeded = false;
    }

    // 読んで保存し直す間は他の読み書きを待たせる
    void load() {
        synchronized (RecordStore.class) {
            read(dataFile(slot, ".rsed"));
            if (succeeded) {
                save();
            }
        }
    }

    void reloadIfVersionDiffers(int version) {
        if (revision != version) {
            load();
        }
    }

    void loadTemp() {
        read(tempFile(slot));
    }

    // 一旦 n<slot>.dmf に書いてから置き換える (DataUpdater.checkFileDamage が修復する)
    void save() {
        synchronized (RecordStore.class) {
            File temp = new File(dataFile(slot, ".dmf"));
            if (write(temp)) {
                File target = new File(dataFile(slot, ".rsed"));
                target.delete();
                temp.renameTo(target);
            }
        }
    }

    void saveTemp() {
        write(new File(tempFile(slot)));
    }

    void release() {
        reset();
    }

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
            positions = (float[]) objectInput.readObject();
            weights = (float[]) objectInput.readObject();
            offsets = (float[]) objectInput.readObject();
            levels = (float[]) objectInput.readObject();
            indices = (int[]) objectInput.readObject();
            revision = objectInput.readInt();
            count = objectInput.readInt();
            checksum = objectInput.readInt();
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

    private boolean write(File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(
                new BufferedOutputStream(new FileOutputStream(file))))) {
            out.writeObject(positions);
            out.writeObject(weights);
            out.writeObject(offsets);
            out.writeObject(levels);
            out.writeObject(indices);
            out.writeInt(revision);
            out.writeInt(count);
            out.writeInt(checksum);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
