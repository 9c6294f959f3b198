/*
 * Path and file helpers for the scanner's working storage: each directory path is rooted at the
 * configured cache path or, if that is empty, the app's external cache directory. Other helpers
 * build image file names, create empty files along with their parent folders, and empty
 * directories recursively.
 */
package com.cybezo.cv.tools;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.cv.DocumentScan;

import java.io.File;
import java.io.IOException;

public class FileUtils {


    public static String getPictureDir(Context context) {
        return getDir(context, "picture");
    }

    public static String getPdfDir(Context context, String date) {
        return getDir(context, "pdf", date);
    }

    public static String getDir(Context context, String... subFolders) {

        // For example, cachePath "/x/cache/" with sub-folders "pdf" and "a" becomes
        // "/x/cache/pdf/a"; one trailing separator is trimmed first so the join never doubles it,
        // and only the path is built, no folder is created.
        String cvDir = !TextUtils.isEmpty(DocumentScan.cachePath) ? DocumentScan.cachePath :
                context.getExternalCacheDir().getAbsolutePath();
        if (cvDir.endsWith(File.separator)) {
            cvDir = cvDir.substring(0, cvDir.length() - 1);
        }
        StringBuilder builder = new StringBuilder(cvDir);
        if (subFolders != null) {
            for (String subFolder : subFolders) {
                builder.append(File.separator).append(subFolder);
            }
        }
        return builder.toString();
    }

    public static void clearDirectory(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        // Deletes everything beneath the directory, depth first so each sub-folder is empty before
        // its own delete, but keeps the directory itself; a plain file passed in is left alone.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory()) {
                    clearDirectory(child);
                }
                child.delete();
            }
        }
    }

    public static boolean isWritableFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile() && file.canWrite();
    }

    public static String newImageFilePath(Context context) {
        // The name uses the current milliseconds, giving IMG_ plus that number plus .jpg in the
        // picture folder.
        String date = String.valueOf(System.currentTimeMillis());
        String imageFileName = "IMG_" + date + ".jpg";
        return FileUtils.getPictureDir(context) + File.separator + imageFileName;
    }

    public static void createFile(String path) {
        File file = new File(path);
        File parentFile = file.getParentFile();
        // Parent folders are made first, since createNewFile fails when they are missing; an
        // existing file is kept as it is, and an IOException is only printed.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearDirectoryPath(String dirPath) {
        File dir = new File(dirPath);
        clearDirectory(dir);
    }
}
