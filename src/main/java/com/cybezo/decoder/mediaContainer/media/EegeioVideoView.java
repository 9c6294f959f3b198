/*
 * Drives a MediaPlayer for one media source and shows its video on this surface. openMedia
 * releases any earlier player and prepares the new one asynchronously. On preparation it records
 * the duration, seeks to a saved position, optionally starts playback and begins pushing progress
 * to the controller once a second. Every control call is ignored until prepared is true. The
 * surface callbacks attach or detach the display as the surface comes and goes.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays an audio or video file (a local path or an https uri) on the platform's MediaPlayer,
 * showing the picture on this surface and reporting to its CybezoMediaController.
 */
public class EegeioVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "EegeioVideoView";
    private MediaPlayer mediaPlayer;
    private CybezoMediaController mediaController;
    private boolean prepared;
    private boolean autoPlay;
    private int seekWhenPrepared;
    private int duration;

    /**
     * Reschedules itself every second only while a prepared player and a controller exist, so the
     * chain stops by itself after release.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaController != null) {
                mediaController.updateProgress(getCurrentPosition(), getDuration());
                postDelayed(this, 1000);
            }
        }
    };

    public EegeioVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setMediaController(CybezoMediaController mediaController) {
        this.mediaController = mediaController;
        mediaController.setPlayer(this);
    }

    public void toggleMediaController() {
        if (mediaController != null) {
            mediaController.setShowing(!mediaController.isControllerShowing());
        }
    }

    /**
     * Stores a resume position that is applied when the next preparation completes, and reported
     * as the current position until then.
     */
    public void setSeekWhenDestroy(int position) {
        seekWhenPrepared = position;
    }

    /**
     * Overwritten by the player's own duration once it is prepared.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMediaUri(Uri uri, String mediaType) {
        openMedia(uri.toString());
    }

    public void setMediaPath(String path, String mediaType) {
        // The path is percent-decoded before use.
        openMedia(Uri.decode(path));
    }

    private void openMedia(String dataSource) {
        // The previous player is released first, which also stops its progress updates and clears
        // prepared.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                duration = mp.getDuration();
                // A position of zero or less skips the seek.
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (autoPlay) {
                    startPlayback();
                }
                post(progressUpdater);
            }
        });
        try {
            mediaPlayer.setDataSource(dataSource);
            // If the surface is not valid yet, surfaceCreated attaches the display later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open media failed", e);
        }
    }

    public boolean isPlaying() {
        // The prepared check comes first because MediaPlayer does not accept these calls before
        // preparation completes.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void startPlayback() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            post(progressUpdater);
        }
    }

    public void pausePlayback() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    void seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        // Before preparation this returns the saved resume position, so the controller shows where
        // playback will start.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : seekWhenPrepared;
    }

    public int getDuration() {
        return duration;
    }

    public void releasePlayer() {
        removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing to a destroyed surface; playback state is left
        // unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
