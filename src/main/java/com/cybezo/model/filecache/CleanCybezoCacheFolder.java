/*
 * Clears app cache locations in run. It first passes the preview cache and download temp locations
 * to SystemHelper. It then collects the direct children of three cache folders by last-modified
 * time, sorts them newest first, and hands the oldest 80 percent to SystemHelper.deleteFile. The
 * work runs on a separate thread only when the thread is started with start().
 */
package com.cybezo.model.filecache;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanCybezoCacheFolder extends Thread {
    /**
     * Only the direct entries of f are read, not nested ones. listFiles returns null when f is not
     * a readable directory, which leaves map unchanged. Entries are keyed by lastModified, so a
     * later entry with the same time replaces the earlier path.
     */
    private void getFileList(File f, HashMap<Long, String> map) {
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String absolutePath = file.getAbsolutePath();
            map.put(file.lastModified(), absolutePath);
        }
    }

    @Override
    public void run() {
        AppDebug.debug("CleanCybezoCacheFolder", " ===============================>>>>>>>>>>>>>>>> clean cache File");
        HashMap<Long, String> map = new HashMap<Long, String>();
        String previewCache = CybezoFileCache.getPreviewCache();
        SystemHelper.deleteFile(new File(previewCache));

        File file = new File(CybezoFileCache.getCybezoDownloadTemp());
        SystemHelper.clearDirectory(file, false);

        File f = new File(CybezoFileCache.getViewerCacheDir());
        getFileList(f, map);

        f = new File(CybezoFileCache.getVoiceCommentDir());
        getFileList(f, map);

        f = new File(CybezoFileCache.getDocumentScanCache());
        getFileList(f, map);

        List<Map.Entry<Long, String>> lists = sortMap(map);
        // Deletes from the end of the newest-first list, so the oldest entries go first. With 10
        // entries i runs from 0 to 7 and the 2 newest stay; with 11 entries i runs from 0 to 8 and
        // 2 stay.
        for (int i = 0; i < lists.size() * 0.8; i++) {
            SystemHelper.deleteFile(lists.get(lists.size() - 1 - i).getValue());
        }
    }

    /**
     * Sorts the entries by last-modified time, newest first.
     *
     * @param map
     * @return
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected List<Map.Entry<Long, String>> sortMap(HashMap<Long, String> map) {
        List<Map.Entry<Long, String>> fileLists = new ArrayList<Map.Entry<Long, String>>(map.entrySet());
        for (int i = 0; i < fileLists.size(); i++) {
            String string = fileLists.get(i).toString();
        }
        // Returns 1 when the second key is larger, which places entries with newer times earlier
        // in the list.
        Collections.sort(fileLists, new Comparator() {
            public int compare(Object obj, Object o) {
                Map.Entry<Long, String> mapping1 = (Map.Entry<Long, String>)obj;
                Map.Entry<Long, String> mapping2 = (Map.Entry<Long, String>)o;
                long int1 = mapping1.getKey();
                long int2 = mapping2.getKey();
                if (int2 - int1 > 0) {
                    return 1;
                }
                else if (int2 - int1 == 0) {
                    return 0;
                }
                else {
                    return -1;
                }
            }
        });
        return fileLists;
    }
}
