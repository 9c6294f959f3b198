/*
 * Stand-in for the support library's android.support.media.ExifInterface (com.android.support:exifinterface, not
 * served), which subsampling-scale-image-view reads an image's orientation with: hands the reading on to the
 * platform's android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
