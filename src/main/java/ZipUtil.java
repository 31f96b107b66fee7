/*
 * Zips a directory tree into one archive and unpacks such an archive into a directory, copying
 * through 10000-byte buffers. zipFolderWithFilter checks the source and creates the archive's
 * folder. addFilesToZip then walks the tree recursively, opening the output streams on first use
 * and adding each file whose name ends with the suffix. unzipFolder reads entries in sequence and
 * writes them under the target directory, skipping any that would resolve outside it. Both show a
 * message when there is nothing to save or restore.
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

class ZipUtil
    {
    /**
     * An empty suffix matches every file, since any name ends with the empty string.
     */
    static boolean zipFolder(String sourceDir,String zipPath)
        {
        return zipFolderWithFilter(sourceDir,zipPath,null,"");
        }

    /**
     * No parent is passed, so a message dialog here has no owner component.
     */
    static boolean unzipFolderNoUi(String zipPath,String targetDir)
        {
        return unzipFolder(zipPath,targetDir,null);
        }

    /**
     * Returns true once the walk ends, even if some files failed, because addFilesToZip logs and
     * skips them. It returns false only for a non-directory source or an exception thrown here.
     */
    static boolean zipFolderWithFilter(String sourceDir,String zipPath,Component parent,String suffix)
        {
        File dir=new File(sourceDir);
        if (!dir.isDirectory())
            return false;
        byte[] bufB=new byte[10000];
        suffix=suffix.toLowerCase();
        FileOutputStream out=null;
        ZipOutputStream zipOut=null;
        try
            {
            if (!new File(zipPath).getParentFile().isDirectory())
                new File(zipPath).getParentFile().mkdirs();
            zipOut=addFilesToZip(dir,zipPath,parent,suffix,out,zipOut,bufB,"");
            // A null stream means the source directory had no entries at all. A folder holding
            // only non-matching files still yields an empty archive.
            if (zipOut==null)
                JOptionPane.showMessageDialog(parent,"保存すべきデータがありません");
            if (zipOut!=null)
                {
                // finish writes the archive's central directory, and close then closes the file
                // stream underneath.
                zipOut.finish();
                zipOut.close();
                }
            if (out!=null)
                out.close();
            return true;
            }
        catch (Exception e)
            {
            return false;
            }
        }
    /**
     * Entry names are entryPath plus separator plus name, so top-level names also begin with the
     * separator. Both streams are created on the first loop pass, before any recursion, so nested
     * calls reuse them.
     */
    static ZipOutputStream addFilesToZip(File dir,String zipPath,Component parent,String suffix,FileOutputStream out,ZipOutputStream zipOut,byte[] buffer,String entryPath)
        {
        File[] files=dir.listFiles();
        for (int i=0;i<files.length;i++)
            {
            try
                {
                if (out==null)
                    out=new FileOutputStream(zipPath);
                if (zipOut==null)
                    zipOut=new ZipOutputStream(out);
                // Progress is the fraction of this directory's list; for example, the 3rd of 4
                // entries gives 0.75. Nested calls report their own fractions.
                reportProgress((float)(i+1)/files.length,parent);
                if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(suffix) )
                    {
                    zipOut.putNextEntry(new ZipEntry(entryPath+File.separator+files[i].getName()));
                    FileInputStream fileIn=new FileInputStream(files[i]);
                    DataInputStream dataIn=new DataInputStream(fileIn);
                    int read=0;
                    while ((read=dataIn.read(buffer))!=-1)
                        zipOut.write(buffer,0,read);
                    if (zipOut!=null)
                        zipOut.flush();
                    dataIn.close();
                    fileIn.close();
                    }
                else
                    if (files[i].isDirectory())
                        addFilesToZip(files[i],zipPath,parent,suffix,out,zipOut,buffer,entryPath+File.separator+files[i].getName());
                }
            catch (Exception e)
                {
                // A failure on one file is printed, and the walk moves on to the next.
                System.out.println(e);
                e.printStackTrace();
                }
            }
        return zipOut;
        }

    static boolean unzipFolder(String zipPath,String targetDir,Component parent)
        {
        File targetDirFile=new File(targetDir);
        File zipFile=new File(zipPath);
        if (!targetDirFile.isDirectory())
            {
            JOptionPane.showMessageDialog(parent,"復元すべきデータがありません");
            return false;
            }
        if (!zipFile.isFile())
            return false;
        byte[] bufB=new byte[10000];
        ZipEntry entry=null;
        try
            {
            FileInputStream fileIn=new FileInputStream(zipPath);
            ZipInputStream zipIn=new ZipInputStream(fileIn);
            // opened only to count the entries for the progress value
            ZipFile archive=new ZipFile(zipPath);
            // ZipFile supplies the entry count, and the loop makes that many getNextEntry calls on
            // the stream.
            for (int i=0;i<archive.size();i++)
                {
                reportProgress((float)(i+1)/archive.size(),parent);
                if ((entry=zipIn.getNextEntry())!=null)
                    {
                    File outFile=new File(targetDir+File.separator+entry.getName());
                    // Entries whose path resolves outside the target directory, such as ../x, are
                    // skipped.
                    if (!isInsideDir(targetDirFile,outFile))
                        continue;
                    if (entry.isDirectory())
                        {
                        outFile.mkdirs();
                        continue;
                        }
                    if (!outFile.getParentFile().isDirectory())
                        outFile.getParentFile().mkdirs();
                    FileOutputStream out=new FileOutputStream(outFile);
                    DataOutputStream dataOut=new DataOutputStream(out);
                    int read=0;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((read=zipIn.read(bufB,0,10000))!=-1)
                        dataOut.write(bufB,0,read);
                    dataOut.close();
                    out.close();
                    }
                }
            archive.close();
            zipIn.close();
            fileIn.close();
            return true;
            }
        catch (Exception e)
            {
            System.out.println(e);
            e.printStackTrace();
            return false;
            }
        }

    /**
     * Both paths are made canonical, so .. parts and links are resolved first. The added separator
     * keeps a base of /data/out from matching /data/out2.
     */
    private static boolean isInsideDir(File baseDir,File file) throws IOException
        {
        String basePath=baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
            basePath=basePath+File.separator;
        return file.getCanonicalPath().startsWith(basePath);
        }

    static void reportProgress(float progress,Component parent)
        {
        }
    }
