import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

class DataLoader {

    static void loadData(RecordStore writer) {
        FileInputStream fileInput = null;
        BufferedInputStream bufferedInput = null;
        GZIPInputStream gzipInput = null;
        ObjectInputStream objectInput = null;

        try {
            // ../dataディレクトリのnXX.rsedファイルを読み込むよ
            fileInput = new FileInputStream("..\\data\\n" + writer.slot + ".rsed");
            bufferedInput = new BufferedInputStream(fileInput);
            gzipInput = new GZIPInputStream(bufferedInput);
            objectInput = new ObjectInputStream(gzipInput);
            writer.positions = (float[]) objectInput.readObject();
            writer.weights = (float[]) objectInput.readObject();
            writer.offsets = (float[]) objectInput.readObject();
            writer.levels = (float[]) objectInput.readObject();
            writer.indices = (int[]) objectInput.readObject();
            writer.revision = objectInput.readInt();
            writer.count = objectInput.readInt();
            writer.checksum = objectInput.readInt();
            objectInput.close();
            gzipInput.close();
            bufferedInput.close();
            fileInput.close();
            writer.succeeded = true;
            writer.save();
        } catch (Exception e) {
            writer.succeeded = false;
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

    void initService() {
        startService();
        new FileCleaner().clean();
    }

    void startService() {
        new ServiceLauncher().launch("特別serviceStart", "EXKey", 5, 1024, new File("..\\profile"), new File("..\\tmp"));
    }
}
