package com.cybezo.decoder.mediaContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.cybezo.decoder.common.PreviewParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * G3: an MP3's preview opens the media screen, which starts playing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    @Test
    public void opensAnMp3AndStartsPlayback() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File mp3 = new File(host.getCacheDir(), "song.mp3");
        new FileOutputStream(mp3).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        AudioPreviewFragment preview = new AudioPreviewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        preview.applyPreviewParams(new PreviewParams.Builder().setUri(Uri.fromFile(mp3)).setTitle("song.mp3").setMimeType("audio/mpeg").build());

        preview.playButton.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MediaFragment fragment = (MediaFragment) media.getSupportFragmentManager().findFragmentByTag(MediaFragment.getFragmentTag());
        assertTrue(fragment.videoView.isPlaying());
        assertEquals(180000, fragment.videoView.getDuration());
    }
}
