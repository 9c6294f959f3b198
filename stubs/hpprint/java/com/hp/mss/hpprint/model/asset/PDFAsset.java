// Stand-in for the HP mobile print SDK's PDFAsset (not served): a PDF document given by its content URI.
package com.hp.mss.hpprint.model.asset;

import android.net.Uri;

public class PDFAsset {
    private final Uri uri;

    public PDFAsset(Uri uri, boolean isAsset) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
