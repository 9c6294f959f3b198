/*
 * Queries the shared external files collection for images and videos, newest first. It reads only
 * each row's path and modification time, the two columns Item.valueOf needs.
 */
package com.cybezo.base.imagechoose.imageloader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 从媒体库读出图片（和视频），新的在前
 */
public class MediaLoader extends CursorLoader {

    public enum LoadType {
        ImageAndVideo
    }

    private static final String[] PROJECTION = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};

    private MediaLoader(Context context, String selection, String[] selectionArgs) {
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    public static MediaLoader newInstance(Context context, LoadType type) {
        // The two media-type codes go in as selection arguments rather than into the SQL text.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        return new MediaLoader(context, selection, new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)});
    }
}
