package com.cybezo.decoder.mediaContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybezo.AppLauncher;
import com.cybezo.file.preview.PreviewJobsTest;
import com.cybezo.net.NetworkManager;
import com.cybezo.stubserver.CybezoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An MP3 in Personal files, tapped from the launcher's Files tab, opens its audio preview; its play button opens
 * the media screen, which streams the server's address of the file and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewTest {

    @Test
    public void opensAnMp3AndStartsPlayback() throws Exception {
        CybezoServer server = AppLauncher.startServer();
        try {
            // The three bytes are the ID3 tag that opens an MP3 file.
            AudioPreviewFragment preview = (AudioPreviewFragment) PreviewJobsTest.openFromPersonalFiles(server, "song.mp3", new byte[]{'I', 'D', '3'});
            // the device's player: Robolectric's knows a stream's length once it is told
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview.getPreviewParams().getUri().toString()),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));

            preview.playButton.performClick();
            MediaActivity media = (MediaActivity) AppLauncher.startNext();
            MediaFragment fragment = (MediaFragment) media.getSupportFragmentManager().findFragmentByTag(MediaFragment.getFragmentTag());
            // Waits for playback before the screenshot and the asserts.
            AppLauncher.waitFor(() -> fragment.videoView.isPlaying());
            AppLauncher.show(media, "media");

            assertTrue(fragment.videoView.isPlaying());
            assertEquals(180000, fragment.videoView.getDuration());
        } finally {
            // The auth token is cleared and the server stopped even when an assert fails, so the
            // next test starts signed out.
            NetworkManager.setAuthToken(null);
            server.stop();
        }
    }
}
