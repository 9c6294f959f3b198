/*
 * Data for a share request. One constructor takes a bitmap thumbnail and the other takes an app
 * name and a local image path. Fields that the chosen constructor does not take stay null.
 */
package com.cybezo.third.share;

import android.graphics.Bitmap;

public class ShareParams {
    /**
     * All fields are public and can be changed after construction.
     */
    public ShareType type;
    public String url;
    public String title;
    public String description;
    public Bitmap thumb;
    public String appName;
    public String imageLocalUrl;

    public ShareParams(ShareType type, String url, String title, String description, Bitmap thumb) {
        this.type = type;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }

    public ShareParams(ShareType type, String url, String title, String description, String appName, String imageLocalUrl) {
        this.type = type;
        this.url = url;
        this.title = title;
        this.description = description;
        this.appName = appName;
        this.imageLocalUrl = imageLocalUrl;
    }
}
