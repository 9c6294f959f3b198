/*
 * Looks up whether a file is stored offline and sets the corner badge on its thumbnail to match.
 * process runs the database query, and onResult passes the Boolean result to handleResult, which
 * updates the image view on the UI thread. The image view's tag ties it to the item, so a view
 * recycled for another row is left alone.
 */
package com.cybezo.file.folderlist.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.base.R;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class OfflineRunnable extends BaseProcessable {
    FileItem item;
    ImageView imageView;
    Context context;

    public OfflineRunnable(FileItem item, ImageView imageView, Context context) {
        this.item = item;
        this.imageView = imageView;
        this.context = context;
    }


    @Override
    protected Object process(ProcessParam extra) {
        return queryOffline(extra);
    }

    protected void handleResult(ProcessParam param, @NonNull final Boolean isOffline) {
        // The tag is checked now and again on the UI thread, because the row may be rebound to
        // another item in between.
        if (item.equals(imageView.getTag())) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Offline gives the download badge; otherwise an ongoing download gives
                        // the sync badge; otherwise the id stays 0 and the badge is hidden.
                        int drawResId = 0;
                        if (isOffline) {
                            drawResId = R.drawable.vector_corner_download;
                        } else {
                            if (OfflineHelper.instance.isDownloading(item)) {
                                drawResId = R.drawable.vector_corner_sync;
                            }
                        }
                        if (item.equals(imageView.getTag())) {
                            if (drawResId == 0) {
                                // INVISIBLE rather than GONE keeps the row layout from shifting
                                // when the badge changes.
                                imageView.setVisibility(View.INVISIBLE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(drawResId);
                            }
                        }
                        context = null;
                    }
                });
            } else {
                // Without a BaseActivity, the update is posted through the view, which also runs
                // it on the UI thread.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        int drawResId = 0;
                        if (isOffline) {
                            drawResId = R.drawable.vector_corner_download;
                        } else {
                            if (OfflineHelper.instance.isDownloading(item)) {
                                drawResId = R.drawable.vector_corner_sync;
                            }
                        }
                        if (item.equals(imageView.getTag())) {
                            if (drawResId == 0) {
                                imageView.setVisibility(View.INVISIBLE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(drawResId);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onResult(ProcessParam extra, @NonNull Object resultObject) {
        handleResult(extra, (Boolean) resultObject);
    }

    /**
     * Only the item's id is passed to the offline store, so the answer depends on the id alone.
     */
    protected Boolean queryOffline(ProcessParam extra) {
        boolean result = NewOfflineItemService.instance().isItemOffline(item.id);
        AppDebug.debug("OFFLINE", "获取数据库结果" + result);
        return result;
    }


}
