/*
 * File helpers: openFile sends a view intent whose type comes from getMIMEType, and the other
 * methods turn sizes, URLs and names into display text or a type code. getMIMEType and GetPostfix
 * both take the extension after the last dot, lower-cased, so case in the name does not matter.
 */
package telderia.com.infobidding.uitl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Opens the file with an app that views its type.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the call start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), getMIMEType(file.getName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the type, the failure is shown as a toast instead of crashing.
            Tool.initToast(context, "没有可以打开此文件的应用");
        }
    }

    static String getMIMEType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String end = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
        // apk is mapped by hand to the package installer type.
        if (end.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type == null ? "*/*" : type;
    }

    /**
     * 文件大小 B/KB/MB/GB
     */
    public static String GetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * The part after the last "/".
     */
    public static String GetFileNameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        // With no slash lastIndexOf gives -1, so the whole text is returned; a trailing slash
        // gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 文件类型: 1 doc, 2 xls, 3 zip, 4 picture, 5 pdf, 6 ppt, 7 txt, 0 other.
     */
    public static int GetPostfix(String filename) {
        if (filename == null) {
            return 0;
        }
        int dot = filename.lastIndexOf('.');
        String end = dot < 0 ? "" : filename.substring(dot + 1).toLowerCase();
        // Checked in order on the lower-cased extension: "a.DOCX" gives 1, while "x.tar.gz" gives
        // "gz" and falls through to 0.
        if (end.equals("doc") || end.equals("docx") || end.equals("wps")) {
            return 1;
        } else if (end.equals("xls") || end.equals("xlsx") || end.equals("et")) {
            return 2;
        } else if (end.equals("zip") || end.equals("rar") || end.equals("7z")) {
            return 3;
        } else if (end.equals("jpg") || end.equals("jpeg") || end.equals("png") || end.equals("gif")
                || end.equals("bmp")) {
            return 4;
        } else if (end.equals("pdf")) {
            return 5;
        } else if (end.equals("ppt") || end.equals("pptx")) {
            return 6;
        } else if (end.equals("txt")) {
            return 7;
        }
        return 0;
    }
}
