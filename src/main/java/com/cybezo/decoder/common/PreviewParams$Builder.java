package com.cybezo.decoder.common;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PreviewParams$Builder
{

    private PreviewParams params;

    public PreviewParams$Builder setUri(Uri uri)
    {
        params.uri = uri;
        return this;
    }

    public PreviewParams$Builder setExtra(Serializable serializable)
    {
        params.extra = serializable;
        return this;
    }

    public PreviewParams$Builder setTitle(String s)
    {
        params.title = s;
        return this;
    }

    public PreviewParams$Builder setHeaders(Map<String, String> map)
    {
        if(params.headers == null)
            params.headers = new HashMap<>();
        params.headers.putAll(map);
        return this;
    }

    public PreviewParams build()
    {
        return params;
    }

    public PreviewParams$Builder setThumbnailUri(Uri uri)
    {
        params.thumbnailUri = uri;
        return this;
    }

    public PreviewParams$Builder setMimeType(String s)
    {
        params.mimeType = s;
        return this;
    }

    public PreviewParams$Builder setFileName(String s)
    {
        params.fileName = s;
        return this;
    }

    public PreviewParams$Builder()
    {
        params = new PreviewParams();
    }
}
