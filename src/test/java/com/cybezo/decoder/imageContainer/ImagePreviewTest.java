package com.cybezo.decoder.imageContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.cybezo.decoder.common.PreviewParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * G1: a PNG's preview recognises it by its signature and shows its bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewTest {

    @Test
    public void opensAPngAndShowsItsBitmap() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File png = new File(activity.getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageDecoderFragment fragment = new ImageDecoderFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertTrue(fragment.applyPreviewParams(new PreviewParams.Builder().setUri(Uri.fromFile(png)).setTitle("picture.png").build()));
        for (int i = 0; i < 300 && !fragment.imageView.isImageLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(fragment.imageView.isImageLoaded());
        assertEquals(64, fragment.imageView.getSWidth());
        assertEquals(48, fragment.imageView.getSHeight());
    }
}
