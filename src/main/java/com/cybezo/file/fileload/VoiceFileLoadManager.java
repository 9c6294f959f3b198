/*
 * Fetches the ogg voice recording attached to a comment or review comment, serving it from the
 * local voice cache when present and downloading it otherwise. Both load methods build the cache
 * path from the comment's storage path; on a hit they call the listener at once with isDownload
 * false and refresh the file's modified time, otherwise they start a download through the shared
 * DownloadManager and let an observer report the result. The manager is held by a lazily created
 * singleton and its executor is single-threaded.
 */
package com.cybezo.file.fileload;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.model.Comment;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.id.UrlIdGenerator;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import com.cybezo.net.NetworkException;

public class VoiceFileLoadManager {
    private static VoiceFileLoadManager instance;

    /**
     * One manager serves every voice download; its executor is single-threaded, so at most one
     * task runs on it at a time.
     */
    private DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .executor(Executors.newSingleThreadExecutor())
            .cacheHandler(new NoCacheHandler())
            .downloadStreamFactory(new VoiceFileLoadManager$1(this))
            .build();

    private VoiceFileLoadManager() {

    }

    public static VoiceFileLoadManager getInstance() {
        if (instance == null) {
            instance = new VoiceFileLoadManager();
        }
        return instance;
    }

    public void loadCommentVoice(Comment comment, final VoiceFileLoadManager.OnVoiceFileLoadListener listener) {
        String dir = CybezoFileCache.getVoiceCommentDir();
        String fileId = CybezoFileCache.getVoiceFileName(comment.voice_storage_path_ogg);
        // Example: a dir of /x/voice and a fileId of abc.ogg give /x/voice/abc.ogg; the download
        // below writes to the same dir and fileId, so a later call finds the file here.
        final String filePath = String.format("%s/%s", dir, fileId);
        if (SystemHelper.fileExists(filePath)) {
            // No scheduler is involved on this branch, so the listener runs on the caller's
            // thread, before updateModified.
            listener.onVoiceFileLoaded(comment, filePath, false);
            CybezoFileCache.updateModified(filePath);
        } else {
            RxOffline rxOffline = new RxOffline(downloadManager);
            // The URL embeds comment.id and always asks for the ogg format from API version 1.
            String url = ServiceConfig.getVersionedApiUrl(1) + "/comment/voice_download/" + comment.id + "?voice_format=ogg";
            Observable<TaskState> taskStateObservable = rxOffline.download(url, dir, fileId, new DownloadConfig.Builder()
                    .idGenerator(new UrlIdGenerator(url)).build());
            // subscribeOn moves the work to the io scheduler; with no observeOn, listener
            // callbacks arrive on whatever thread emits, not necessarily the main thread.
            taskStateObservable.subscribeOn(Schedulers.io()).subscribe(new VoiceFileLoadManager$2(this, listener, comment, filePath));
        }
    }

    public void loadReviewCommentVoice(Comment comment, final VoiceFileLoadManager.OnVoiceFileLoadListener listener) {
        String dir = CybezoFileCache.getVoiceCommentDir();
        String fileId = CybezoFileCache.getVoiceFileName(comment.voice_storage_path_ogg);
        final String filePath = String.format("%s/%s", dir, fileId);
        if (SystemHelper.fileExists(filePath)) {
            listener.onVoiceFileLoaded(comment, filePath, false);
            CybezoFileCache.updateModified(filePath);
        } else {
            RxOffline rxOffline = new RxOffline(downloadManager);
            // Differs from loadCommentVoice only in the review_comment path segment and its
            // observer; cache dir and file naming are shared, so both kinds land in the same
            // folder.
            String url = ServiceConfig.getVersionedApiUrl(1) + "/review_comment/voice_download/" + comment.id + "?voice_format=ogg";
            Observable<TaskState> taskStateObservable = rxOffline.download(url, dir, fileId, new DownloadConfig.Builder()
                    .idGenerator(new UrlIdGenerator(url)).build());
            taskStateObservable.subscribeOn(Schedulers.io()).subscribe(new VoiceFileLoadManager$3(this, listener, comment, filePath));
        }
    }

    public interface OnVoiceFileLoadListener {
        /**
         * isDownload is false for a cache hit and true when the file was just fetched.
         */
        void onVoiceFileLoaded(Comment comment, String filePath, boolean isDownload);

        void onVoiceFileLoadFailed(NetworkException e);
    }
}
