// Stand-in for the HP mobile print SDK's ImageAsset (not served): keeps the image in a cache file, as the caller
// recycles the bitmap once the asset is made.
package com.hp.mss.hpprint.model.asset;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageAsset {
    public enum MeasurementUnits {
        INCHES
    }

    private final File file;

    public ImageAsset(Context context, Bitmap bitmap, MeasurementUnits units, float width, float height) {
        file = new File(context.getCacheDir(), "print_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getFile() {
        return file;
    }
}
