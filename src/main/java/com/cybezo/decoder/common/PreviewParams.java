/*
 * Carries the URI, title, thumbnail, MIME type, file name, a Serializable extra and request
 * headers that a preview needs, and moves them between components as a Parcelable. Instances come
 * from the nested Builder, whose setters fill one object in place. They also come from CREATOR,
 * which rebuilds an object by reading the fields back in the order writeToParcel wrote them. The
 * getters work out remote versus local from the URI scheme.
 */
package com.cybezo.decoder.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;
import java.util.HashMap;

/**
 * 一个参数集合，用来统一所有预览界面所需的外部参数
 */
public class PreviewParams implements Parcelable {
    Uri uri;
    String title;
    Uri thumbnailUri;
    String mimeType;
    String fileName;
    Serializable extra;
    Map<String, String> headers;

    PreviewParams() {

    }

    /**
     * Reads must follow the exact field order of writeToParcel; reordering either side shifts
     * every later value.
     */
    protected PreviewParams(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        title = in.readString();
        thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
        mimeType = in.readString();
        fileName = in.readString();
        extra = in.readSerializable();
        headers = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<PreviewParams> CREATOR = new Creator<PreviewParams>() {
        @Override
        public PreviewParams createFromParcel(Parcel in) {
            return new PreviewParams(in);
        }

        @Override
        public PreviewParams[] newArray(int size) {
            return new PreviewParams[size];
        }
    };

    /*------------ getters --------------*/
    public boolean isRemote() {
        // The comparison is case-sensitive, so only the http and https schemes count as remote;
        // file or content schemes are local.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * This is an unchecked cast to the caller's expected type, so a mismatch shows up as a
     * ClassCastException at the caller's assignment, not here.
     */
    public <T> T getExtra() {
        return (T) extra;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getFilePath() {
        return !isRemote() ? uri.getPath() : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(title);
        dest.writeParcelable(thumbnailUri, flags);
        dest.writeString(mimeType);
        dest.writeString(fileName);
        dest.writeSerializable(extra);
        dest.writeMap(headers);
    }

    public static class Builder
    {

        private PreviewParams params;

        public Builder setUri(Uri uri)
        {
            params.uri = uri;
            return this;
        }

        public Builder setExtra(Serializable serializable)
        {
            params.extra = serializable;
            return this;
        }

        public Builder setTitle(String s)
        {
            params.title = s;
            return this;
        }

        public Builder setHeaders(Map<String, String> map)
        {
            // Headers merge across calls: setHeaders(a) then setHeaders(b) keeps the keys of a,
            // and b overwrites any duplicates.
            if(params.headers == null)
                params.headers = new HashMap<>();
            params.headers.putAll(map);
            return this;
        }

        public PreviewParams build()
        {
            // Returns the same instance the setters fill, so setters called after build still
            // change the returned object.
            return params;
        }

        public Builder setThumbnailUri(Uri uri)
        {
            params.thumbnailUri = uri;
            return this;
        }

        public Builder setMimeType(String s)
        {
            params.mimeType = s;
            return this;
        }

        public Builder setFileName(String s)
        {
            params.fileName = s;
            return this;
        }

        public Builder()
        {
            params = new PreviewParams();
        }
    }
}
