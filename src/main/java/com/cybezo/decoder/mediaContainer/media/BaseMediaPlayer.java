/*
 * Defines an abstract media player contract: subclasses in this package supply the data-source,
 * display, seek, playback-control and query methods, while this class only stores callback
 * listeners. Each public setter writes one protected listener field, and subclasses read those
 * fields to notify callers of preparation, completion, buffering, seeks, size changes, errors and
 * info events.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Each listener kind has exactly one slot, so registering a second listener of the same kind
 * replaces the first.
 */
public abstract class BaseMediaPlayer {
    protected OnPreparedListener preparedListener;
    protected OnCompletionListener completionListener;
    protected OnBufferingUpdateListener bufferingUpdateListener;
    protected OnSeekCompleteListener seekCompleteListener;
    protected OnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * The abstract methods have no access modifier, so only subclasses in this same package can
     * implement them and only same-package code can call them.
     */
    abstract void setDataSource(Context context, Uri uri)
            throws IOException;

    /**
     * TargetApi only tells lint the method may use newer APIs; it adds no runtime version check,
     * so callers must guard older devices themselves.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    abstract void setDataSourceWithHeaders(Context context, Uri uri,
                                           Map<String, String> headers) throws IOException;

    abstract void setDisplay(SurfaceHolder holder);

    abstract void prepareAsync();

    abstract void seekTo(int position);

    abstract void seekToMillis(long position);

    abstract void start();

    abstract void pause();

    abstract int getVideoWidth();

    abstract int getVideoHeight();

    abstract boolean isPlaying();

    abstract long getCurrentPosition();

    abstract long getDuration();

    abstract void stop();

    abstract void release();

    /**
     * Setters keep just the reference given, so passing null clears the slot and subclasses must
     * null-check before firing.
     */
    public void setOnBufferingUpdateListener(
            OnBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnGetFrameListener(OnGetFrameListener getFrameListener) {
        this.getFrameListener = getFrameListener;
    }

    public void setOnInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    abstract void setLooping(boolean looping);

    /**
     * These fields sit below the setters that assign them, which Java allows because field order
     * inside a class does not affect access.
     */
    protected OnErrorListener errorListener;
    protected OnInfoListener infoListener;
    protected OnGetFrameListener getFrameListener;


    /**
     * The nested interfaces are package-private, so only code in this package can implement them
     * even though the setters taking them are public.
     */
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(BaseMediaPlayer player, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(BaseMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(BaseMediaPlayer player, int what, int extra);
    }

    /**
     * With no methods declared, a subclass can only test this listener for null or cast it to
     * another type.
     */
    interface OnGetFrameListener {
    }

    interface OnInfoListener {
        boolean onInfo(
                BaseMediaPlayer player,
                int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(BaseMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(BaseMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(BaseMediaPlayer player, int width, int height);
    }
}
