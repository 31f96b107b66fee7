/*
 * Zips files from one directory level and unpacks ZIP archives, and both methods report progress
 * through the owner component. zipDirectory stores each file whose name ends with the filter,
 * compared without regard to case, under its bare name. unzipArchive reads the entries in sequence
 * and uses a second ZipFile handle only to count them. Before it writes, it checks each entry path
 * so that nothing lands outside the destination. Failures come back as false, not as exceptions.
 */
import java.awt.Component;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * The owner component is both the parent of the dialogs and, cast to MainFrame in reportProgress,
 * the receiver of progress values.
 */
public class ProgressZipUtil {

    // ディレクトリ内で拡張子が一致するファイルを ZIP ファイルに圧縮する
    static boolean zipDirectory(String srcPath, String destPath, Component owner, String flt) {
        // 結果
        boolean fResult = true;

        // ファイルエントリのサイズ変数
        int lLength;

        // 作業ディレクトリオブジェクト
        File fDirectory;
        fDirectory = new File(srcPath);

        // 対象がディレクトリでない場合は抜ける
        if (!fDirectory.isDirectory()) {
            // A source that is not a directory returns false without showing any dialog.
            return false;
        }

        // 作業バッファ
        byte[] bBuffer;
        bBuffer = new byte[10000];
        // Both the filter and each file name are lowercased, so a filter ".CSV" matches
        // "data.csv".
        String flt1 = flt.toLowerCase();

        // I/O にエラーが発生した場合に捕捉する
        try {
            // 処理状態
            float lIdx;

            // 圧縮ファイルのパス指定子
            FileOutputStream fFileOutputStream;
            fFileOutputStream = null;

            // ZIP ファイルの書き込みを行うオブジェクト
            ZipOutputStream fZipOutputStream;
            fZipOutputStream = null;

            // ディレクトリ管理クラス・オブジェクト
            File[] fFileList;

            // ディレクトリに属する全ファイル情報を取得する
            fFileList = fDirectory.listFiles();

            // ディレクトリ内の全ファイルを処理する
            for (int l = 0; l < fFileList.length; l++) {
                // I/O オブジェクトを生成する
                if (fFileOutputStream == null) {
                    // Streams are opened on the first listed entry, so an empty directory creates
                    // no ZIP file, but a directory with no matching files still produces an empty
                    // archive.
                    fFileOutputStream = new FileOutputStream(destPath);
                }
                if (fZipOutputStream == null) {
                    fZipOutputStream = new ZipOutputStream(fFileOutputStream);
                }

                // 進捗状況を更新する
                lIdx = (float) (l + 1) / fFileList.length;
                // The fraction covers every listed entry, matched or not, so four entries report
                // 0.25, 0.5, 0.75 and 1.0; subdirectories are counted but never descended into.
                reportProgress(lIdx, owner);
                // Entries are stored under the bare file name, so the archive has no folder
                // structure.
                if (fFileList[l].getName().toLowerCase().endsWith(flt1)) {
                    // 圧縮対象のエントリ情報をストリームに登録する
                    fZipOutputStream.putNextEntry(new ZipEntry(fFileList[l].getName()));

                    // FileInput/OutputStream オブジェクトを生成する
                    FileInputStream fFileInputStream = new FileInputStream(fFileList[l]);
                    DataInputStream fDataInputStream = new DataInputStream(fFileInputStream);

                    // get me the file
                    while (-1 != (lLength = fDataInputStream.read(bBuffer))) {
                        // Only the lLength bytes actually read are written, in chunks of at most
                        // 10000 bytes.
                        fZipOutputStream.write(bBuffer, 0, lLength);
                    }

                    // フラッシュを掛けてデータ転送完了を早めておく
                    if (fZipOutputStream != null) {
                        fZipOutputStream.flush();
                    }

                    // ファイルの入出力オブジェクトをクローズする
                    fDataInputStream.close();
                    fFileInputStream.close();
                }
            }

            // データを保存するシンボルが空の場合
            if (fZipOutputStream == null) {
                // Reached only when the directory listed no entries at all, and the result stays
                // true.
                JOptionPane.showMessageDialog(owner, "保存すべきデータがありません");
            }

            // ZIP ファイルを完成させる
            if (fZipOutputStream != null) {
                // finish() writes the ZIP trailer, and the ZIP stream is closed before the file
                // stream beneath it.
                fZipOutputStream.finish();
                fZipOutputStream.close();
            }

            if (fFileOutputStream != null) {
                fFileOutputStream.close();
            }
        } // I/O にエラーが発生した場合はエラーを処理する
        catch (Exception fException) {
            // Any exception, from I/O or otherwise, is swallowed and reported only as a false
            // result.
            fResult = false;
        } // I/O にエラーが発生した場合の処理はここで終了する

        // メソッドの処理結果を返す
        return fResult;
    }

    // ZIP ファイルを展開する
    static boolean unzipArchive(String srcPath, String destPath,
            Component owner) {
        File zipDest;
        File zipSrc;
        // 結果
        boolean fResult = true;

        zipDest = new File(destPath);
        zipSrc = new File(srcPath);
        // 対象がディレクトリでない場合は抜ける
        if (!zipDest.isDirectory()) {
            // The destination directory is checked first and gets a dialog, while a missing source
            // file returns false silently.
            JOptionPane.showMessageDialog(owner, "復元すべきデータがありません");
            return false;
        }

        // 対象がファイルでない場合は抜ける
        if (!zipSrc.isFile()) {
            return false;
        }

        // 作業バッファ
        byte[] bBuffer;
        bBuffer = new byte[10000];
        try {
            // FileInputStream オブジェクト
            // 指定されたファイルからのデータ入力を受け付ける
            FileInputStream fFileInputStream;
            fFileInputStream = new FileInputStream(srcPath);

            // ZIP ファイルを入力を受け付ける
            ZipInputStream fZipInputStream;
            fZipInputStream = new ZipInputStream(fFileInputStream);

            // ZipInputStream の現在のエントリ
            ZipEntry fZipEntry = null;

            // ZipFile を取得する
            ZipFile fZipFile = new ZipFile(srcPath);

            // 進捗状況
            float lIdx = 0;

            // ZIP ファイル内の全エントリを順に展開する
            for (int l = 0; l < fZipFile.size(); l++) {
                // 進捗状況を更新する
                lIdx = (float) (l + 1) / fZipFile.size();
                String fEntryName;
                // Progress is reported before the entry is read, as (l + 1) / size: 0.5 and then
                // 1.0 for two entries.
                reportProgress(lIdx, owner);

                // エントリ要素情報を取得する
                fZipEntry = fZipInputStream.getNextEntry();

                // エントリが存在する場合
                if (fZipEntry != null) {
                    // パス情報を含むファイル名を取得する
                    fEntryName = fZipEntry.getName();

                    // 出力ファイルを指定する
                    File fOutFile = resolveEntryFile(zipDest,
                            (new StringBuffer()).append(destPath)
                            .append(File.separator).append(fEntryName).toString());

                    // フォルダのエントリはフォルダを作成する
                    if (fZipEntry.isDirectory()) {
                        // A folder entry creates the whole path and skips to the next entry, with
                        // its progress step already reported.
                        fOutFile.mkdirs();
                        continue;
                    }
                    // Parent folders are created because a file entry can come before its folder
                    // entry, or the archive can have no folder entry.
                    fOutFile.getParentFile().mkdirs();
                    FileOutputStream fFileOutputStream;
                    // An existing file at this path is overwritten.
                    fFileOutputStream = new FileOutputStream(fOutFile);
                    DataOutputStream fDataOutputStream = new DataOutputStream(fFileOutputStream);

                    // 原データの読み込み件数
                    int lByteNo;
                    // read() returns -1 at the end of the current entry, not of the archive, and
                    // the next getNextEntry() call moves on.
                    lByteNo = 0;

                    // データ読み込み
                    while (0 <= (lByteNo = fZipInputStream.read(bBuffer, 0, 10000))) {
                        // 出力
                        fDataOutputStream.write(bBuffer, 0, lByteNo);
                    }

                    // クローズ処理
                    fDataOutputStream.close();
                    fFileOutputStream.close();
                }
            }
            // ファイルのクローズ処理
            fZipFile.close();
            fZipInputStream.close();
            fFileInputStream.close();
        } // I/O 処理中 Exception 発生時のエラー処理
        catch (Exception fException) {
            // An escaping entry path or any I/O error stops extraction at that entry and returns
            // false, and the entries already written stay on disk.
            fResult = false;
        } // I/O Exception ハンドラの終は、ここである

        // 処理結果を返す
        return fResult;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before they are compared. With
     * destination /data, the entry "../x" resolves to /x, fails the prefix test and throws.
     */
    private static File resolveEntryFile(File destDir, String outPath) throws IOException {
        String basePath = destDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            // The trailing separator keeps a sibling such as /data2/x from passing as being inside
            // /data.
            basePath = basePath + File.separator;
        }
        File outFile = new File(outPath).getCanonicalFile();
        if (!outFile.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + outPath);
        }
        return outFile;
    }

    /**
     * An owner that is not a MainFrame throws ClassCastException, which the callers' catch blocks
     * turn into a false result.
     */
    static void reportProgress(float curProgress, Component owner) {
        ((MainFrame) owner).setProgress(curProgress);
    }
}
