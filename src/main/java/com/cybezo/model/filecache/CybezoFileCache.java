/*
 * Manages the app's on-disk cache and saved files: it builds directory paths under a configured
 * cache root or external storage, creating each directory when first asked for it, and it
 * measures, prunes and wipes those directories. Path getters feed calcCacheSize, clean and
 * cleanCacheDir, so the shared root in CybezoConfiguration.CYBEZO_CACHE_ROOT decides where
 * everything lives and must be set before the getters for a stable location. initCybezoCacheRoot
 * picks a candidate root from device storage. The rest are static helpers that classify items by
 * preview category or file suffix and copy pictures into the photo folder under a free name.
 */
package com.cybezo.model.filecache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.FileType;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.File;
import java.io.IOException;

public class CybezoFileCache {
    /**
     * Compared against free bytes on the data partition, not against the cache size.
     */
    private static final int MIN_SIZE = 20971520;//20Mb
    /**
     * Compared against the summed size of the measured cache directories.
     */
    private static final int MAXSIZE = 209715200;//200Mb

    /**
     * Calling each getter here also creates its directory when missing, as a side effect of the
     * path helpers.
     */
    public static long calcCacheSize(Context context) {
        long size = 0;
        try {
            // Any exception stops the summing, so the method returns the partial total gathered so
            // far.
            size = SystemHelper.getDirectorySize(context, getViewerCacheDir());//预览的文件
            size += SystemHelper.getDirectorySize(context, getVoiceCommentDir());
            // The temp folder and the offline cache are not part of this total, so files there
            // never push the size toward MAXSIZE.
            size += SystemHelper.getDirectorySize(context, getPreviewCache());//预览的文件
            size += SystemHelper.getDirectorySize(context, getCybezoDownloadTemp());
            size += SystemHelper.getDirectorySize(context, getDocumentScanCache());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void clean(Context context) {
        // Used to tell whether the cache root sits in internal app storage, where low free space
        // also triggers a wipe.
        String path = context.getFilesDir().getPath();
        long calcCacheSize = calcCacheSize(context);
        long avbalibTotal = getRomAvailableSize();
        AppDebug.debug("CybezoFileCache", " ================================>>>>>>>>> calcCacheSize " + calcCacheSize + " avbalibTotal " + avbalibTotal);
        AppDebug.debug("CybezoFileCache", " ================================>>>>>>>>> CybezoConfiguration.CYBEZO_CACHE_ROOT " + CybezoConfiguration.CYBEZO_CACHE_ROOT);
        // Example: with 150 MiB cached and the root equal to the files dir, 10 MiB free triggers
        // cleaning, but the same 150 MiB on external storage does not, since the free-space branch
        // needs the root to match the files dir.
        if (calcCacheSize >= MAXSIZE || (CybezoConfiguration.CYBEZO_CACHE_ROOT != null && CybezoConfiguration.CYBEZO_CACHE_ROOT.equals(path) && (avbalibTotal < MIN_SIZE))) {
            //清理掉所有的文件
            new CleanCybezoCacheFolder().start();
        }
    }

    /**
     * The offline cache holds kept copies, so it is removed only when the caller asks for it.
     */
    public static void cleanCacheDir(boolean offline) {
        SystemHelper.deleteFile(getViewerCacheDir());
        SystemHelper.deleteFile(getPreviewCache());
        SystemHelper.deleteFile(getDocumentScanCache());
        SystemHelper.deleteFile(getVoiceCommentDir());
        SystemHelper.deleteFile(getCybezoTemp());
        SystemHelper.deleteFile(getCybezoDownloadTemp());
        if (offline) {
            SystemHelper.deleteFile(getOfflineCacheDir());
        }
    }

    public static void cleanTempCache() {
        SystemHelper.deleteFile(getCybezoTemp());
    }


    /***
     * 如果目录中有以(._)开头的文件，删除之。
     */
    public static synchronized void deleteCachedTmpFile(String pasteData) {
        pasteData = SystemHelper.getParentPath(pasteData);
        File f = new File(pasteData);
        if (f.exists() && f.isDirectory()) {
            File files[] = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (SystemHelper.getFileName(file.getAbsolutePath()).startsWith("._")) {
                        //删除缓存文件
                        SystemHelper.deleteFile(file);
                    }
                }
            }
        }
    }

    /**
     * With no root configured the path falls back to external storage, so the same relative name
     * can resolve to two different places depending on when it is called.
     */
    public static String getAbsCybezoCache(String path) {
        if (CybezoConfiguration.CYBEZO_CACHE_ROOT != null) {
            String tempPath = CybezoConfiguration.CYBEZO_CACHE_ROOT + "/" + path;
            File temp = new File(tempPath);
            if (!temp.exists()) {
                try {
                    // A failed mkdir is only logged; the path is still returned, so callers may
                    // get a directory that does not exist.
                    SystemHelper.makeDirs(temp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return tempPath;
        } else {
            return getExternalStorageCache(path);
        }
    }


    public static String getDocumentScanCache() {
        // Only the parent cache directory is created here; the document_scan subfolder itself is
        // not made by this method.
        return getCybezoCache() + File.separator + "document_scan";
    }


    public static String getCybezoCache() {
        return getAbsCybezoCache(CybezoConfiguration.ENTERPRISE_INFO);
    }

    /**
     * Returns the first name in the download folder that starts with key; File.list gives no order
     * guarantee, so with several matches the one returned is not fixed.
     */
    public static String getCybezoDownloadNameByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File downloadDir = new File(getCybezoDownloadPath());
        if (!downloadDir.exists() || !downloadDir.isDirectory()) {
            return null;
        }
        String[] files = downloadDir.list();
        if (files != null) {
            for (String fileName : files) {
                if (!TextUtils.isEmpty(fileName) && fileName.startsWith(key)) {
                    return fileName;
                }
            }
        }
        return null;
    }

    public static String getCybezoDownloadPath() {
        return getExternalStorageCache(CybezoConfiguration.CYBEZO_DOWNLOAD);
    }


    public static String getCybezoDownloadTemp() {
        return getAbsCybezoCache(CybezoConfiguration.CYBEZO_DOWNLOAD_TEMP);
    }


    public static String getCybezoLogPath() {
        return getExternalStorageCache(CybezoConfiguration.CYBEZO_LOG);
    }

    public static String getCybezoPhotoDir() {
        return getExternalStorageCache(CybezoConfiguration.CYBEZO_PHOTO);
    }

    public static String getCybezoTemp() {
        return getAbsCybezoCache(CybezoConfiguration.CYBEZO_TEMP);
    }

    public static String getCybezoUpdateFolderPath() {
        return getExternalStorageCache(CybezoConfiguration.ENTERPRISE_INFO + File.separator + "update");

    }

    public static String getExternalCacheDir(Context context) {
        return getExternalStorageDataCache(context, CybezoConfiguration.VIEWER_CACHE_DIR);
    }

    /**
     * When external storage is not mounted the path is left as given, usually relative, and
     * creation is still attempted on that value.
     */
    public static String getExternalStorageCache(String path) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + path;
        }
        if (!SystemHelper.fileExists(path)) {
            try {
                SystemHelper.makeDirs(new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Prefers the app's external cache dir; if storage is unmounted or that dir is null the path
     * stays as passed in, and every exception, including a failed mkdir, is swallowed.
     */
    public static String getExternalStorageDataCache(Context context, String path) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 先依赖外部存储
                File file = context.getExternalCacheDir();
                if (file != null) {
                    path = file.getAbsolutePath() + File.separator + path;
                }
            }
            if (!SystemHelper.fileExists(path)) {
                SystemHelper.makeDirs(new File(path));
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", ".ogg" gives
     * "ogg", and a name without a dot or a null gives null.
     */
    public static String getFileSuffix(String fileName) {
        if (fileName != null) {
            int pos = fileName.lastIndexOf(".");
            if (pos >= 0) {
                return fileName.substring(pos + 1).trim();
            }
        }
        return null;
    }

    /**
     * Layout assumed: one folder per file_id, holding one folder per version, each holding the
     * cached file.
     */
    public static String getLatestVersion(Context context, long file_id) {

        //get the file path
        String path = CybezoFileCache.getAbsCybezoCache(CybezoConfiguration.DEFAULT_CACHE_DIR + "/" + file_id);
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            File children[] = f.listFiles();
            if (children != null && children.length > 0) {
                File latestVersionFile = null;
                for (File version_folder : children) {
                    // Strict less-than keeps the first child seen when two share the same
                    // modification time.
                    if (latestVersionFile == null || latestVersionFile.lastModified() < version_folder.lastModified()) {
                        latestVersionFile = version_folder;
                    }
                }
                if (latestVersionFile != null) {
                    // If the newest child is a plain file, listFiles returns null and the method
                    // yields null; listing order is unspecified, so with several entries which one
                    // comes back is not fixed.
                    File fs[] = latestVersionFile.listFiles();
                    if (fs != null && fs.length > 0) {
                        return fs[0].getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    public static String getOfflineCacheDir() {
        return getAbsCybezoCache(CybezoConfiguration.DEFAULT_CACHE_DIR);
    }


    public static String getPreviewCache() {
        return getCybezoCache() + "/previewcache";
    }

    /**
     * Free bytes on the data partition. Example: 4096-byte blocks with 5120 available give
     * 20971520, exactly MIN_SIZE, which does not count as low in clean.
     */
    private static long getRomAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize, avbalibTotal;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            avbalibTotal = statFs.getAvailableBlocksLong();
        } else {
            // The older int getters are widened to long before multiplying so large partitions do
            // not overflow int.
            blockSize = (long) statFs.getBlockSize();
            avbalibTotal = (long) statFs.getAvailableBlocks();
        }
        return blockSize * avbalibTotal;
    }

    private static long getRomTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize, totalSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalSize = statFs.getBlockCountLong();
        } else {
            blockSize = (long) statFs.getBlockSize();
            totalSize = (long) statFs.getBlockCount();
        }
        return blockSize * totalSize;
    }

    /**
     * Only gif or jpg (any case) keeps the given spelling; anything else, or null or empty,
     * becomes jpg, so ("IMG", "PNG", 0) gives IMG.jpg, and if that exists IMG(1).jpg, then
     * IMG(2).jpg. Each taken name adds one recursive call.
     */
    public static String getSavedFileName(String name, String suffix, int suffix_num) {
        StringBuilder temp = new StringBuilder(name);
        if (suffix_num != 0) {
            temp.append("(").append(suffix_num).append(")");
        }

        String file_suffix = "jpg";
        if (suffix != null && !"".equals(suffix)) {
            file_suffix = "gif".equals(suffix.toLowerCase()) ? suffix : file_suffix;
            file_suffix = "jpg".equals(suffix.toLowerCase()) ? suffix : file_suffix;
        }

        String file_path = getCybezoPhotoDir() + "/" + temp.toString() + "." + file_suffix;
        boolean file_exists = SystemHelper.fileExists(file_path);
        if (file_exists) {
            return getSavedFileName(name, suffix, suffix_num + 1);
        }
        return file_path;
    }


    public static String getViewerCacheDir() {
        return getAbsCybezoCache(CybezoConfiguration.VIEWER_CACHE_DIR);
    }

    public static String getVoiceCommentDir() {
        return getAbsCybezoCache(CybezoConfiguration.COMMENT_VOICE_DIR);
    }

    public static String getVoiceFileName(String uuid) {
        return uuid + ".ogg";
    }

    public static String initCybezoCacheRoot(Context context) {
        long rom_size = getRomTotalSize(); //get the total rom size
        String root_path = null;
        // 1024 * 1024 * 1000 is 1048576000 bytes, which still fits in an int, so the comparison is
        // exact.
        if (rom_size > (1024 * 1024 * 1000)) {
            File dir = context.getFilesDir();
            // Large devices get the internal files dir, which is the case where clean also wipes
            // on low free space.
            root_path = dir.getPath();
        } else {
            try {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File dir = context.getExternalFilesDir(null);// 使用系统SD卡
                    if (dir != null) {
                        root_path = dir.getPath();
                    }
                }
            } catch (Exception e) {
            }
            if (root_path == null) {
                // Last resort when the app-specific external dir is unavailable or the lookup
                // threw.
                File dir = Environment.getExternalStorageDirectory();
                root_path = dir.getPath();
            }
        }

        return root_path;
    }

    public static boolean isAudioItem(BaseItem item) {
        // The null test is redundant with instanceof but harmless; non-file items are never audio.
        if (item != null && item instanceof FileItem) {
            return isAudioItem(((FileItem) item).getPreview_category());
        }
        return false;
    }

    public static boolean isAudioItem(String preview_category) {
        return PreviewType.Category.audio.name().equals(preview_category);
    }

    public static boolean isExcelSuffix(String fileName) {
        String suffix = getFileSuffix(fileName);
        // The suffix is looked up twice; both excel and csv count as spreadsheets.
        return FileType.getFileType(suffix).equals(FileType.excel) || FileType.getFileType(suffix).equals(FileType.csv);
    }

    public static boolean isPPTSuffix(String fileName) {
        String suffix = getFileSuffix(fileName);
        return "ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix);
    }

    public static boolean isPdfItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            // A non-null previewStatus takes priority over the stored preview category, unlike the
            // other category checks here.
            String category = fileItem.previewStatus != null ? fileItem.previewStatus.category : fileItem.getPreview_category();
            return isPdfItem(category);
        }
        return false;
    }

    public static boolean isPdfItem(String preview_category) {
        return PreviewType.Category.pdf.name().equals(preview_category) || PreviewType.Category.pdf_enc.name().equals(preview_category);
    }

    public static boolean isPictureFile(String fileName) {
        if (SystemHelper.fileExists(fileName)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so no pixel memory is allocated; a file that cannot be
            // decoded leaves non-positive dimensions and yields false.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            if (options.outHeight > 0 && options.outWidth > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPictureItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            return isPictureItem(((FileItem) item).getPreview_category());
        }
        return false;
    }

    public static boolean isPictureItem(String preview_category) {
        return PreviewType.Category.image.name().equals(preview_category);
    }

    public static boolean isVideoItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            return isVideoItem(((FileItem) item).getPreview_category());
        }
        return false;
    }

    public static boolean isVideoItem(String preview_category) {
        return PreviewType.Category.video.name().equals(preview_category);
    }

    public static boolean isWebItem(BaseItem item) {
        // instanceof is false for null, so no separate null check is needed.
        if (item instanceof FileItem) {
            return isWebItem(((FileItem) item).getPreview_category());
        }
        return false;
    }

    public static boolean isWebItem(String preview_category) {
        // Matches the same category as isYiqixieItem.
        return PreviewType.Category.yiqixie.name().equals(preview_category);
    }

    public static boolean isYiqixieItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            return isYiqixieItem(((FileItem) item).getPreview_category());
        }
        return false;
    }

    public static boolean isYiqixieItem(String preview_category) {
        return PreviewType.Category.yiqixie.name().equals(preview_category);
    }

    public static boolean isZipItem(BaseItem item) {
        if (item != null && item instanceof FileItem) {
            return isZipItem(((FileItem) item).getPreview_category());
        }
        return false;
    }

    public static boolean isZipItem(String preview_category) {
        // Archives are identified by the compress category.
        return PreviewType.Category.compress.name().equals(preview_category);
    }

    public static boolean savePictureToPhoto(Context context, String src, String fileName) {
        try {
            // The extension chosen by getSavedFileName may differ from the source's, since
            // anything other than gif or jpg is saved with jpg.
            String name = SystemHelper.getNameWithoutExtension(fileName);
            String suffix = SystemHelper.getExtension(fileName);
            String path = getSavedFileName(name, suffix, 0);
            saveToPhoto(src, path);
            // Runs only after the copy succeeds; any exception in naming, copying or scanning
            // makes the method return false.
            SystemHelper.scanMediaFile(context, path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void saveToPhoto(String src, String dest) throws IOException {
        SystemHelper.copyFile(src, dest);
    }

    /**
     * Returns false for a missing path, else whatever setLastModified reports; touching a version
     * folder this way makes it the one getLatestVersion picks.
     */
    public static boolean updateModified(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return file.setLastModified(System.currentTimeMillis());
    }

}
