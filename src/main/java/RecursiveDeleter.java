/*
 * Deletes a directory tree depth first, joining child paths with the platform separator, and
 * returns true only if every file, every subfolder and the folder itself were removed.
 */
import java.io.File;

class RecursiveDeleter {

    static boolean deleteRecursively(String folderName) {
        File nFolder = new File(folderName);
        String[] nFiles = nFolder.list();
        File nFile;
        boolean nResult = nFolder.isDirectory();
        if (!nResult) {
            return false;
        }
        for (int i = 0; i < nFiles.length; i++) {
            nFile = new File(folderName + File.separator + nFiles[i]);
            if (nFile.isFile()) {
                nResult &= nFile.delete();
            } else {
                nResult &= deleteRecursively(folderName + File.separator + nFiles[i]);
            }
        }
        // A failed delete further down makes the result false, but deletion of the remaining
        // entries and of the folder is still attempted.
        return nFolder.delete() && nResult;
    }
}
