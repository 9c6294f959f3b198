/*
 * Coordinates preview loading for the whole process. loadPreview picks a handler by the request's
 * kind, attaches the shared internal listener and starts it. Handlers report back through that
 * listener, which drops the handler entry and forwards the event to the caller's listener for that
 * file. Handlers are keyed by request and listeners by file key, and both maps are touched only
 * while holding lock.
 */
package com.cybezo.io.preview;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.io.preview.handler.MediaPreviewHandler;
import com.cybezo.io.preview.handler.NormalPreviewHandler;
import com.cybezo.io.preview.handler.OnlinePreviewHandler;
import com.cybezo.io.preview.handler.PreviewHandler;
import com.cybezo.io.preview.handler.PreviewInternalListener;
import com.cybezo.io.preview.handler.ZipFilePreviewHandler;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 预览加载辅助类
 *
 */
public class PreviewHelper {

    /**
     * Eager singleton; the private constructor leaves this as the only instance, so its download
     * manager is shared.
     */
    public static PreviewHelper instance = new PreviewHelper();

    /**
     * An equal request arriving while its handler is still stored reuses that handler instead of
     * starting a second load.
     */
    Map<LoadPreviewRequest, PreviewHandler> handlers = new HashMap<>();
    /**
     * One listener per file key, so a later registration for the same file replaces the earlier
     * one.
     */
    Map<String, PreviewListener> listeners = new HashMap<>();
    final Object lock = new Object();
    /**
     * Every callback runs under lock, so caller listener methods are invoked while the lock is
     * held.
     */
    private PreviewInternalListener internalListener = new PreviewInternalListener() {
        @Override
        public void onStart(LoadPreviewRequest request) {
            synchronized (lock) {
                PreviewListener listener = listeners.get(keyOf(request.getFileItem()));
                if (null != listener) listener.onStart();
            }
        }

        @Override
        public void onProgress(LoadPreviewRequest request, int done, int total) {
            synchronized (lock) {
                PreviewListener listener = listeners.get(keyOf(request.getFileItem()));
                if (null != listener) listener.onProgress(done, total);
            }
        }

        @Override
        public void onSuccess(LoadPreviewRequest request, PreviewParams params) {
            synchronized (lock) {
                // Dropping the finished handler lets a later loadPreview with an equal request
                // start a fresh load.
                for (LoadPreviewRequest r : handlers.keySet()) {
                    if (r.equals(request)) {
                        handlers.remove(request);
                        break;
                    }
                }
                // The listener gets the result and is then unregistered, so it sees no further
                // events unless registered again.
                PreviewListener listener = listeners.get(keyOf(request.getFileItem()));
                if (null != listener) listener.onSuccess(params);
                listeners.remove(keyOf(request.getFileItem()));
            }
        }

        @Override
        public void onError(LoadPreviewRequest request, Exception e) {
            synchronized (lock) {
                // Same cleanup as on success: free the request slot, deliver the error, then
                // unregister.
                for (LoadPreviewRequest r : handlers.keySet()) {
                    if (r.equals(request)) {
                        handlers.remove(request);
                        break;
                    }
                }
                PreviewListener listener = listeners.get(keyOf(request.getFileItem()));
                if (null != listener) listener.onError(e);
                listeners.remove(keyOf(request.getFileItem()));
            }
        }

        @Override
        public void onCancelled(LoadPreviewRequest request) {
            synchronized (lock) {
                for (LoadPreviewRequest r : handlers.keySet()) {
                    if (r.equals(request)) {
                        handlers.remove(request);
                        break;
                    }
                }
                PreviewListener listener = listeners.get(keyOf(request.getFileItem()));
                if (null != listener) listener.onCancelled();
                listeners.remove(keyOf(request.getFileItem()));
            }
        }
    };
    /**
     * Shared by every NormalPreviewHandler, with two executor threads and
     * CybezoOfflineConnection.Factory supplying connections.
     */
    private DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .enabled(true).executor(Executors.newFixedThreadPool(2))
            .cacheHandler(new NoCacheHandler()).build();

    private PreviewHelper() {
    }

    /**
     * Version key followed by id, so version key "v2" and id 31 give "v231".
     */
    final String keyOf(FileItem fileItem) {
        return fileItem.getFile_version_key() + fileItem.getId();
    }

    /**
     * 加载预览
     */
    public PreviewHandler loadPreview(LoadPreviewRequest request, PreviewListener listener) {
        synchronized (lock) {
            PreviewHandler handler;
            // A load already in flight only gets the new listener; the existing handler is
            // returned, not restarted.
            if (handlers.containsKey(request)) {
                listeners.put(keyOf(request.getFileItem()), listener);
            } else {
                listeners.put(keyOf(request.getFileItem()), listener);
                // Document, image, excel and any unlisted kinds use NormalPreviewHandler; media,
                // online and compress kinds get their own handlers.
                PreviewType.Category kind = request.getKind();
                switch (kind) {
                    case pdf:
                    case pdf_enc:
                    case image:
                    case image_1024:
                    case image_2048:
                    case image_originalsize:
                    case excel:
                        handler = new NormalPreviewHandler(request, downloadManager);
                        handler.setListener(internalListener);
                        handlers.put(request, handler);
                        break;
                    case video:
                    case audio:
                        handler = new MediaPreviewHandler(request);
                        handler.setListener(internalListener);
                        handlers.put(request, handler);
                        break;
                    case yiqixie:
                    case html:
                        handler = new OnlinePreviewHandler(request);
                        handler.setListener(internalListener);
                        handlers.put(request, handler);
                        break;
                    case compress:
                        handler = new ZipFilePreviewHandler(request);
                        handler.setListener(internalListener);
                        handlers.put(request, handler);
                        break;
                    default:
                        handler = new NormalPreviewHandler(request, downloadManager);
                        handler.setListener(internalListener);
                        handlers.put(request, handler);
                        break;
                }
                // The listener is set and the entry stored before load starts, so callbacks from
                // the handler find both.
                handler.load();
            }
            return handlers.get(request);
        }
    }

    public void cancelPreview(FileItem fileItem) {
        synchronized (lock) {
            // Matching is by file key, not request equality, so the first handler found for the
            // file is cancelled whatever its kind.
            for (LoadPreviewRequest request : handlers.keySet()) {
                if (keyOf(fileItem).equals(keyOf(request.getFileItem()))) {
                    handlers.get(request).cancel();
                    handlers.remove(request);
                    PreviewListener listener = listeners.get(keyOf(request.getFileItem()));
                    // The caller is told of the cancel directly here, then unregistered.
                    if (null != listener) listener.onCancelled();
                    listeners.remove(keyOf(request.getFileItem()));
                    // Breaking right after the removal keeps the HashMap iterator from advancing
                    // over the changed map.
                    break;
                }
            }
        }
    }


}
