/*
 * Loads images into views through Glide: file-type icons drawn into bitmaps, avatars, plain paths
 * or URLs, and file thumbnails. A thumbnail takes two steps: an RxJava task on the io scheduler
 * asks the server for the representation's download URL, then on the main thread Glide fetches
 * that URL with auth headers into a BitmapViewTarget. loadingKeys and loadingTasks, weakly keyed
 * by view, tie each view to its latest request, so cancelDisplay can dispose of it and a late
 * answer for a reused view is dropped. The singleton keeps the application context, which all of
 * its Glide calls use.
 */
package com.cybezo.base.baseutils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.R;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.image.target.CustomBaseTarget;
import com.cybezo.image.target.CustomImageTarget;
import com.cybezo.model.FileType;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.preview.Representation;
import com.cybezo.net.Header;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 文件缩略图、头像和文件类型图标的加载
 */
public class ImageLoaderHelper {

    /**
     * Created lazily by getInstance; clearCache does nothing while it is null.
     */
    private static ImageLoaderHelper instance;
    private final Context context;
    /** 每个 ImageView 正在加载的缩略图及其查询任务，列表复用 View 时据此丢弃过时的结果 */
    private final Map<View, String> loadingKeys = new WeakHashMap<>();
    /**
     * The pending URL query for each view; cancelDisplay disposes of it and the next thumbnail
     * load replaces it.
     */
    private final Map<View, Disposable> loadingTasks = new WeakHashMap<>();

    private ImageLoaderHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling it first at the same time get the same instance;
     * contexts passed on later calls are ignored.
     */
    public static synchronized ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper(context);
        }
        return instance;
    }

    // ---------- 文件类型图标 ----------

    public static int getIconResId(FileType fileType) {
        // A null type gets the generic file icon, as does every type not listed below.
        if (fileType == null) {
            return R.drawable.vector_type_file_default;
        }
        switch (fileType) {
            // These three folder kinds share the personal folder icon.
            case folder:
            case persional_folder:
            case shared_folder:
                return R.drawable.vector_type_folder_personal;
            case collab_folder:
                return R.drawable.vector_type_folder_collab_inside;
            case external_collab_folder:
                return R.drawable.vector_type_folder_collab_external;
            case department_folder:
                return R.drawable.vector_item_icon_internal_department;
            default:
                return R.drawable.vector_type_file_default;
        }
    }

    public static Bitmap loadIconBitmap(Context context, FileType fileType, int width, int height) {
        return drawableToBitmap(ContextCompat.getDrawable(context, getIconResId(fileType)), width, height);
    }

    /** 流程（分享、审阅、收集）的图标 */
    public static Bitmap loadProcessIconBitmap(Context context, int width, int height) {
        // This always draws the generic file icon at the requested size.
        return drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.vector_type_file_default), width, height);
    }

    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // The bitmap is created even when the drawable is missing, so callers get a transparent
        // width-by-height bitmap rather than null.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            // The bounds stretch the drawable to exactly width by height before it is drawn onto
            // the bitmap's canvas.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    // ---------- 头像 ----------

    public static String buildImageUrl(String profilePicKey, long userId) {
        // For example, key abc and user 42 give the versioned API root followed by
        // /user/profile_pic/42?key=abc.
        return ServiceConfig.getVersionedApiUrl(1) + "/user/profile_pic/" + userId + "?key=" + profilePicKey;
    }

    public void displayAvatar(ImageView imageView, String profilePicKey, long userId, int placeholderRes, ImageLoadingListener<Bitmap> listener) {
        String url = buildImageUrl(profilePicKey, userId);
        // The target gets the plain url as its key; an error falls back to the placeholder, and
        // the bitmap is cropped to a circle.
        Glide.with(context).asBitmap().load(authorized(url))
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes).circleCrop())
                .into(new BitmapViewTarget(imageView, url, listener));
    }

    public void loadAvatar(String profilePicKey, long userId, int width, int height, ImageLoadingListener<Bitmap> listener) {
        String url = buildImageUrl(profilePicKey, userId);
        // With no view, the bitmap goes through a CustomBaseTarget of the requested size to the
        // listener.
        Glide.with(context).asBitmap().load(authorized(url)).into(new CustomBaseTarget<>(url, width, height, listener));
    }

    // ---------- 本地图片或网络图片 ----------

    public void displayImage(ImageView imageView, String pathOrUrl) {
        // This is loaded without auth headers, unlike avatars and thumbnails.
        Glide.with(context).load(pathOrUrl).into(imageView);
    }

    public void displayImage(ImageView imageView, String pathOrUrl, int placeholderRes) {
        Glide.with(context).load(pathOrUrl).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(imageView);
    }

    // ---------- 文件缩略图 ----------

    public void displayThumbnail(ImageView imageView, String fileVersionKey, long fileId, int placeholderRes) {
        // Defaults to the image_64 size, with no version, no review and no listener.
        displayThumbnail(imageView, fileVersionKey, fileId, PreviewType.Category.image_64, placeholderRes);
    }

    public void displayThumbnail(ImageView imageView, String fileVersionKey, long fileId, PreviewType.Category category, int placeholderRes) {
        loadThumbnail(imageView, fileVersionKey, fileId, -1, -1, category, placeholderRes, null);
    }

    /**
     * @param reviewId 缩略图属于审阅中的文件时为审阅 id，否则 -1
     */
    public void displayThumbnail(ImageView imageView, String fileVersionKey, long fileId, long reviewId, int placeholderRes, ImageLoadingListener<Bitmap> listener) {
        // This overload uses the image_256 size and passes the listener through.
        loadThumbnail(imageView, fileVersionKey, fileId, -1, reviewId, PreviewType.Category.image_256, placeholderRes, listener);
    }

    public void displayVersionThumbnail(ImageView imageView, String fileVersionKey, long fileId, long fileVersionId, PreviewType.Category category, int placeholderRes) {
        loadThumbnail(imageView, fileVersionKey, fileId, fileVersionId, -1, category, placeholderRes, null);
    }

    public void displayReviewThumbnail(ImageView imageView, String fileVersionKey, long fileId, long reviewId, PreviewType.Category category, int placeholderRes) {
        loadThumbnail(imageView, fileVersionKey, fileId, -1, reviewId, category, placeholderRes, null);
    }

    /**
     * 先向服务器要该版本缩略图的地址（/file/representation_info），再下载显示；没有缩略图时保留占位图
     */
    private void loadThumbnail(final ImageView imageView, final String fileVersionKey, final long fileId, final long fileVersionId,
                               final long reviewId, final PreviewType.Category category, int placeholderRes,
                               final ImageLoadingListener<Bitmap> listener) {
        // Any earlier request for this view is cancelled first, so its old result cannot land on
        // top of the new one.
        cancelDisplay(imageView);
        imageView.setImageResource(placeholderRes);
        // For example, version key k1 with image_256 gives k1_image_256; the listener and the
        // target receive this same key.
        final String key = fileVersionKey + "_" + category.name();
        // This is recorded before the query starts; the success callback shows the result only
        // while this entry is unchanged.
        loadingKeys.put(imageView, key);
        if (listener != null) {
            listener.onLoadingStarted(key, imageView);
        }
        // The background task holds only a weak reference, so it does not keep a discarded view
        // alive.
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        Disposable task = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Runs on the io scheduler; fileId is passed twice, and -1 marks an absent version
                // or review.
                Representation representation = NetEngine.request(FileFolderApi.getRepresentationInfo(fileId,
                        fileVersionId, fileId, reviewId, category.name())).execute();
                // Any status other than generated, or a missing URL, fails the chain, so the
                // placeholder set above stays.
                if (representation == null || !"generated".equals(representation.status) || representation.download_url == null) {
                    throw new FileNotFoundException("thumbnail of " + key + " is not generated"); // an IOException: left alone once the view is rebound
                }
                return representation.download_url;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) {
                ImageView view = viewRef.get();
                // The result is shown only if the view is still alive and still waiting for this
                // key; a view rebound to another file in the meantime holds a different key and
                // ignores it.
                if (view != null && key.equals(loadingKeys.get(view))) {
                    Glide.with(context).asBitmap().load(authorized(url)).into(new BitmapViewTarget(view, key, listener));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ImageView view = viewRef.get();
                // A failure reaches the listener only when one was given and the view still
                // exists; a Throwable that is not an Exception is wrapped to fit the parameter.
                if (listener != null && view != null) {
                    listener.onLoadingFailed(key, view, throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                }
            }
        });
        // Stored after subscribing so that cancelDisplay can dispose of it.
        loadingTasks.put(imageView, task);
    }

    public void cancelDisplay(View view) {
        // Disposing stops the URL query's callbacks, and clearing the view through Glide stops any
        // download already handed to Glide.
        Disposable task = loadingTasks.remove(view);
        if (task != null) {
            task.dispose();
        }
        loadingKeys.remove(view);
        Glide.with(context).clear(view);
    }

    public static void clearCache() {
        if (instance != null) {
            final Glide glide = Glide.get(instance.context);
            // The memory cache is cleared on the main thread and the disk cache on a new
            // background thread, as Glide requires for each.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    glide.clearMemory();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            }).start();
        }
    }

    private static GlideUrl authorized(String url) {
        // Every authorized request carries the current auth token first, then each of the shared
        // headers.
        LazyHeaders.Builder headers = new LazyHeaders.Builder().addHeader("Auth-Token", String.valueOf(NetworkManager.getAuthToken()));
        for (Header header : NetUtils.getSharedHeaders()) {
            headers.addHeader(header.getName(), header.getValue());
        }
        return new GlideUrl(url, headers.build());
    }

    /** 把位图放进 ImageView 并回调 */
    private static class BitmapViewTarget extends CustomImageTarget<Bitmap> {
        BitmapViewTarget(ImageView view, String key, ImageLoadingListener<Bitmap> listener) {
            super(view, key, null, listener);
        }

        @Override
        protected void setResource(Bitmap resource) {
            // The bitmap is set on the view first, then the base class's setResource carries on
            // with its own handling.
            getView().setImageBitmap(resource);
            super.setResource(resource);
        }
    }
}
