/*
 * Deletes a directory tree depth first, joining child paths with a backslash, and returns true
 * only if every file, every subfolder and the folder itself were removed.
 */
import java.io.File;

class DirectoryPurger {

    static boolean deleteRecursively(String folderName) {
        File nFolder = new File(folderName);
        String[] nFiles = nFolder.list();
        File nFile;
        boolean nResult = nFolder.isDirectory();
        // list() has already run, but for a non-directory its null result is never used because of
        // this early return.
        if (!nResult) {
            return false;
        }
        for (int i = 0; i < nFiles.length; i++) {
            nFile = new File(folderName + "\\" + nFiles[i]);
            if (nFile.isFile()) {
                nResult &= nFile.delete();
            } else {
                nResult &= deleteRecursively(folderName + "\\" + nFiles[i]);
            }
        }
        // The folder is deleted last, once its children are gone, and any earlier failed delete
        // still makes the result false.
        return nFolder.delete() && nResult;
    }
}
