/*
 * Stateless static helpers for Android apps, grouped into size conversion, keyboard and status
 * bar, device and app information, network state, file operations and MD5 checks. The network
 * checks all read the active NetworkInfo through getActiveNetworkInfo. The file helpers work on
 * paths or File objects, recurse through directories, and create parent directories before
 * writing. The only constant is the size threshold used by needMobileTrafficWarning.
 */
package com.cybezo.ext.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.List;

/**
 * 系统、文件、网络、键盘等常用操作
 */
public class SystemHelper {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; a transfer larger than this on mobile data triggers the
     * traffic warning.
     */
    private static final long MOBILE_TRAFFIC_WARNING_SIZE = 10 * 1024 * 1024;

    // ---------- 尺寸 ----------

    public static int dipToPx(Context context, float dip) {
        // Returns whatever ViewUtils.dpToPx gives for this context.
        return ViewUtils.dpToPx(context, dip);
    }

    public static float dpToPxRaw(Resources resources, double dp) {
        // Not rounded: at a density of 2.75, 16 dp gives 44.0.
        return (float) (dp * resources.getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // ---------- 键盘与窗口 ----------

    public static void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the token of the view's window; flags 0 apply no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        if (view == null) return;
        // Focuses the view first so the keyboard has a target.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 透明状态栏；fitted 为 true 时内容不延伸到状态栏下
     */
    public static void setupStatusBar(Activity activity, boolean fitted) {
        Window window = activity.getWindow();
        // Below Lollipop the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!fitted) {
                // Lets content lay out under the status bar, and colour 0 makes the bar fully
                // transparent.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(0);
            }
        }
    }

    // ---------- 设备与应用 ----------

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty string rather than null.
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getDeviceName(Context context) {
        // The global "device_name" setting may be absent; the fallback joins manufacturer and
        // model with a space.
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        return name != null ? name : Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getProcessName(Context context, int pid) {
        // Searches the running processes linearly and returns null when the list is null or no pid
        // matches.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static boolean isInteractive(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Returns false when no PowerManager is available.
        return powerManager != null && powerManager.isInteractive();
    }

    // ---------- 网络 ----------

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 设置了仅在 Wi-Fi 下传输，而当前用的是移动网络
     */
    public static boolean shouldWaitForWifi(Context context, long totalSize, boolean wifiOnly) {
        // True only when wifiOnly is set, a network is connected and it is not Wi-Fi; with no
        // network at all it returns false.
        return wifiOnly && isNetworkAvailable(context) && !isWifiConnected(context);
    }

    /**
     * 用移动网络传输时，设置了仅 Wi-Fi 或文件较大，需要提示流量
     */
    public static boolean needMobileTrafficWarning(Context context, long totalSize, boolean wifiOnly) {
        // On a connected non-Wi-Fi network with wifiOnly false, 20 MiB gives true and 5 MiB gives
        // false; with no network it always gives false.
        return isNetworkAvailable(context) && !isWifiConnected(context)
                && (wifiOnly || totalSize > MOBILE_TRAFFIC_WARNING_SIZE);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    // ---------- 文件 ----------

    public static String formatFileSize(long size) {
        return Utils.formatFileSize(size);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getFileSize(String path) {
        // Returns 0 for null; File.length also gives 0 for a missing file.
        return path == null ? 0 : new File(path).length();
    }

    public static String getFileName(String path) {
        if (path == null) return null;
        // With no separator, lastIndexOf gives -1, +1 makes it 0, and the whole string is
        // returned; "/a/b.pdf" gives "b.pdf".
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static String getNameWithoutExtension(String fileName) {
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name such as ".nomedia" whole, and "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getExtension(String fileName) {
        String name = getFileName(fileName);
        int dot = name.lastIndexOf('.');
        // ".nomedia" gives "" and "a.tar.gz" gives "gz".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * 删除文件，目录连同其内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        clearDirectory(file, true);
        // The result reflects whether the file is gone afterwards, not the individual delete
        // calls.
        return !file.exists();
    }

    /**
     * 清空目录，deleteSelf 为 true 时目录本身也删除
     */
    public static void clearDirectory(File file, boolean deleteSelf) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // depth-first, so a directory is empty by the time it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clearDirectory(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    /**
     * 目录占用的字节数
     */
    public static long getDirectorySize(Context context, String dirPath) {
        return dirPath == null ? 0 : sizeOf(new File(dirPath));
    }

    /**
     * A plain file counts its length, and a directory counts the sum of its contents.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * 创建目录（含上级目录）
     */
    public static void makeDirs(File dir) throws IOException {
        // Checks existence first because mkdirs returns false for a directory that already exists.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create directory " + dir);
        }
    }

    /**
     * 创建空文件（含上级目录），已存在时清空
     */
    public static void prepareFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent is null for a bare file name, so no directories are made.
        if (parent != null) {
            makeDirs(parent);
        }
        // Deletes then recreates the file so it ends up empty; createNewFile returns false if the
        // file still exists.
        if (file.exists()) {
            file.delete();
        }
        if (!file.createNewFile()) {
            throw new IOException("can not create file " + path);
        }
    }

    /**
     * 重命名（移动）文件
     */
    public static boolean renameFile(String sourcePath, String targetPath) {
        // File.renameTo returns false on failure, for example when moving across file systems.
        return new File(sourcePath).renameTo(new File(targetPath));
    }

    /**
     * 通知媒体库扫描新文件
     */
    public static void scanMediaFile(Context context, String path) {
        // Asks the media scanner, via a broadcast with a file URI, to index the path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void copyFile(String sourcePath, String targetPath) throws IOException {
        // copyStreamToFile closes the opened stream.
        copyStreamToFile(new FileInputStream(sourcePath), targetPath);
    }

    public static void copyStreamToFile(InputStream input, String targetPath) throws IOException {
        File parent = new File(targetPath).getParentFile();
        if (parent != null) {
            makeDirs(parent);
        }
        // Try-with-resources closes both streams, including the caller's input. An existing target
        // is overwritten.
        try (InputStream in = input; OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static long getAvailableStorageSize() {
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.exists()) {
            // Falls back to the data directory when external storage is missing.
            dir = Environment.getDataDirectory();
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A file URI gives its path directly, a content URI is queried for the DATA column, and
        // any other scheme gives null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The cursor is closed by try-with-resources; a RuntimeException such as
            // SecurityException yields null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public static boolean checkFileMd5(String path, String md5) {
        if (path == null || md5 == null || !fileExists(path)) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Case-insensitive, so an upper-case expected hash also matches.
            return md5.equalsIgnoreCase(bytesToHex(digest.digest()));
        } catch (Exception e) {
            return false;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble then the low one in lower case: byte 0xAB gives "ab", and the
            // & 0xF masks away sign extension, so -1 gives "ff".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
