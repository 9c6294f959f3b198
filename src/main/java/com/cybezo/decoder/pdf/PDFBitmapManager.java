/*
 * Renders PDF pages into small thumbnail bitmaps on background tasks and caches them by page
 * index. loadBitmap either sets a cached bitmap at once or puts an AsyncDrawable holding a weak
 * link to a BitmapWorkerTask on the ImageView and starts that task. The drawable is how later
 * calls find, and cancel, a task still bound to a reused view. The task renders the page, stores
 * the bitmap in bitmapCache under the manager's lock, and sets it on the view only if the view
 * still holds that same task. releaseBitmaps recycles every cached bitmap and empties the cache.
 */
package com.cybezo.decoder.pdf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.thumb.OnPreviewBitmapLoadedListener;
import com.shockwave.pdfium.util.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PDFBitmapManager {

    /**
     * Page index to rendered thumbnail; written by worker threads and read on the UI thread, so
     * every access here synchronizes on the manager.
     */
    SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    AbsPdfFile pdfFile;
    /**
     * Placeholder for pages still rendering; it starts as null, so the AsyncDrawable is created
     * without a bitmap.
     */
    private Bitmap loadingBitmap;
    Context context;

    public PDFBitmapManager(Context context, AbsPdfFile pdfFile) {
        this.pdfFile = pdfFile;
        this.context = context;
        loadingBitmap = null;
    }

    /**
     * Each listener is called, in list order, for every page handed to a view in onPostExecute.
     */
    private ArrayList<OnPreviewBitmapLoadedListener> listeners = new ArrayList<>();

    /**
     * 返回 位图
     * @param position 页码
     */
    public synchronized Bitmap getBitmap(int position) {
        return bitmapCache.get(position);
    }

    public synchronized void releaseBitmaps() {
        // Recycles each cached bitmap not yet recycled, then clears the cache, so later getBitmap
        // calls return null and loadBitmap renders the page again.
        for (int index = 0; index < bitmapCache.size(); index++) {
            int key = bitmapCache.keyAt(index);
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
        if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
            loadingBitmap.recycle();
        }
        loadingBitmap = null;
    }

    public void notifyBitmapLoaded(int pageIndex, ImageView imageView, Bitmap bitmap) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onBitmapLoaded(pageIndex, imageView, bitmap);
        }
    }

    /**
     * 加载位图
     * @param imageView 目标视图
     * @param position 页码
     */
    public void loadBitmap(ImageView imageView, int position) {
        Bitmap bitmap = getBitmap(position);
        // A missing or recycled entry starts a render; cancelPotentialWork returns false when the
        // view already has a task for this page, so rebinding the same page does not start a
        // second task.
        if (bitmap == null || bitmap.isRecycled()) {
            if (cancelPotentialWork(imageView, position)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(this, position, pdfFile.getOriginalPageSize(position), imageView);
                final AsyncDrawable asyncDrawable =
                        new AsyncDrawable(this, context.getResources(), loadingBitmap, task);
                // The AsyncDrawable goes on the view before execute, because onPostExecute only
                // delivers when the view still holds this task's drawable.
                imageView.setImageDrawable(asyncDrawable);
                task.execute();
            }
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns true if the current task has been canceled or if there
     * was no task in progress on this image view.
     * Returns false if the task in progress deals with the same page. The task is not
     * stopped in that case.
     */
    public boolean cancelPotentialWork(ImageView imageView, int data) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final int bitmapData = bitmapWorkerTask.pageIndex;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData != data) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Finds the task bound to a view through its AsyncDrawable; returns null for a null view, any
     * other drawable type, or a task the weak reference no longer holds.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    static class AsyncDrawable extends BitmapDrawable {
        /**
         * Held weakly, so getBitmapWorkerTask returns null once the task has been collected.
         */
        private final WeakReference<BitmapWorkerTask> taskReference;
        final PDFBitmapManager manager;

        public AsyncDrawable(PDFBitmapManager manager, Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            this.manager = manager;
            taskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return taskReference.get();
        }
    }

    static class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

        final PDFBitmapManager manager;
        int pageIndex;
        private Size pageSize;
        private Point imageSize;
        private ImageView imageView;

        public BitmapWorkerTask(PDFBitmapManager manager, int pageIndex, Size pageSize, ImageView imageView) {
            super();
            this.manager = manager;
            this.pageIndex = pageIndex;
            this.imageView = imageView;
            this.pageSize = pageSize;
        }

        @Override
        protected Bitmap doInBackground(Integer... args) {
            if (manager.pdfFile == null) {
                return null;
            }
            Bitmap bitmap = null;
            try {
                // Height is fixed at the preview dimension and width follows the page's aspect
                // ratio: a 600 by 800 page with a 200 px preview size gives a ratio of 1.33 and a
                // 150 by 200 bitmap.
                if (imageSize == null) {
                    imageSize = new Point();
                    final int defaultSize = manager.context.getResources().getDimensionPixelSize(R.dimen.decoder_page_preview_size);
                    float pageRatio = (float) pageSize.getHeight() / (float) pageSize.getWidth();
                    if (pageRatio == 0) {
                        pageRatio = pageSize.getWidth() / pageSize.getHeight();
                        imageSize.x = defaultSize;
                        imageSize.y = (int) (defaultSize / pageRatio);
                    } else {
                        imageSize.x = (int) (defaultSize / pageRatio);
                        imageSize.y = defaultSize;
                    }
                }
                // RGB_565 uses two bytes per pixel and has no alpha; the page is opened before it
                // is rendered into the bitmap.
                bitmap = Bitmap.createBitmap(imageSize.x, imageSize.y, Bitmap.Config.RGB_565);
                manager.pdfFile.openPage(pageIndex);
                manager.pdfFile.renderFullPageBitmap(bitmap, pageIndex, false);
            } catch (Throwable t) {
                // On a failure the bitmap keeps whatever state it had, null if creation failed,
                // and that value is still cached and returned.
                t.printStackTrace();
            }
            synchronized (manager) {
                manager.bitmapCache.put(pageIndex, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A cancelled task recycles its own result and passes null on instead.
            if (isCancelled()) {
                if (result != null && !result.isRecycled()) {
                    result.recycle();
                }
                result = null;
            }
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // The view is updated and listeners are told only if its drawable still refers to this
            // task; a view already rebound to another page keeps that page's drawable.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(result);
                manager.notifyBitmapLoaded(pageIndex, imageView, result);
            }
            // After delivery the task no longer references the view or the computed size.
            imageView = null;
            imageSize = null;
            pageIndex = 0;
        }
    }
}
