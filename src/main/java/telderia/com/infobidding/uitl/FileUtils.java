/*
 * Folder helpers for clearing a cache, adding up sizes and checking the download folder; openFile
 * passes straight to FileUtil.openFile.
 */
package telderia.com.infobidding.uitl;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

import telderia.com.infobidding.consts.ApplicationGlobal;

/**
 * 文件及缓存工具
 */
public class FileUtils {

    /**
     * Deletes everything inside the folder.
     */
    public static void clearCache(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles gives null for a non-folder or on an I/O error, which ends the call quietly.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty folder; the
                // folder passed in is emptied but not removed.
                clearCache(f);
            }
            f.delete();
        }
    }

    /**
     * Size of a folder with all it holds, or of a file.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f == null || !f.exists()) {
            return 0;
        }
        if (!f.isDirectory()) {
            return f.length();
        }
        File[] flist = f.listFiles();
        if (flist != null) {
            for (File child : flist) {
                // Recurses into every child, so a folder's size is the sum of all file lengths
                // below it; folders themselves add nothing.
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Size of a file.
     */
    public static long getFileSizes(File f) throws Exception {
        if (f == null || !f.exists()) {
            return 0;
        }
        return f.length();
    }

    /**
     * 转换文件大小 B/K/M/G
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Same thresholds as FileUtil.GetFileSize but one-letter units: 1536 gives "1.50K".
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "M";
        } else {
            return df.format((double) fileS / 1073741824) + "G";
        }
    }

    /**
     * Opens the file (an installer for an apk).
     */
    public static void openFile(Context context, File file) {
        FileUtil.openFile(context, file);
    }

    /**
     * Whether the attachment lies in the download folder.
     */
    public static boolean isDownloadFileExist(String fileName) {
        // The name is joined by plain concatenation, so downloadPath must end with a separator.
        return new File(ApplicationGlobal.downloadPath + fileName).exists();
    }
}
