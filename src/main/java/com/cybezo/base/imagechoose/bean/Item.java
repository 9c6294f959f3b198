/*
 * Holds a media file's path and modification time as read from a media-store row. The private
 * constructor leaves valueOf as the only way to build one.
 */
package com.cybezo.base.imagechoose.bean;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * 媒体库中的一张图片或一段视频
 */
public class Item implements Serializable {
    private final String path;
    private final long dateModified;

    private Item(String path, long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
    }

    /** 从 {@link com.cybezo.base.imagechoose.imageloader.MediaLoader} 的结果行读出 */
    public static Item valueOf(Cursor cursor) {
        // getColumnIndexOrThrow throws if the cursor lacks either column, so the query's
        // projection must include DATA and DATE_MODIFIED, as MediaLoader's does.
        return new Item(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));
    }

    public String getPath() {
        return path;
    }

    public long getDateModified() {
        return dateModified;
    }
}
