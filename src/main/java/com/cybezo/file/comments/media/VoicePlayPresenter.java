/*
 * Plays a comment's voice clip and animates the ImageView that stands for it, tracking the current
 * clip in playingComment, playingView and playing. togglePlay stops whatever is playing, then
 * either clears the state (same comment tapped again) or records the new comment and asks the
 * subclass's loadVoiceFile to fetch the file. On success, VoiceLogic calls startPlayTask, which
 * after a 100 ms delay on the main looper starts a VoicePlayTask thread that hands the path to
 * SpeexManager. Playback callbacks start the animation and, on stop, clear the shared state;
 * refreshView moves the animation when list cells are rebound.
 */
package com.cybezo.file.comments.media;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cybezo.base.framework.mvp.Presenter;
import com.cybezo.file.R;
import com.cybezo.file.fileload.VoiceFileLoadManager;
import com.cybezo.model.Comment;
import com.cybezo.net.NetworkException;
import com.galranex.OnPlayListener;
import com.galranex.SpeexManager;

public abstract class VoicePlayPresenter extends Presenter {
    /**
     * The view currently animated for playingComment; null when nothing is playing or its cell was
     * rebound to another comment.
     */
    ImageView playingView;
    Comment playingComment;
    VoicePlayTask playTask;

    /**
     * Set true by the play thread and back to false by togglePlay or the stop callback;
     * refreshView only acts while it is true.
     */
    boolean playing = false;

    /**
     * Casts after setting the resource, so bg_comment_voiceplay must be an animation-list
     * drawable.
     */
    final void startAnimation(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.bg_comment_voiceplay);
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }


    /**
     * The instanceof check is needed because the view may already show the static signal icon;
     * either way the view ends on that icon.
     */
    final void stopAnimation(ImageView imageView) {

        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            imageView.setImageResource(R.drawable.vector_voice_signal_3);
        }
    }


    public void stopPlayback() {
        SpeexManager.getInstance().stopPlaying();
    }


    public void togglePlay(@NonNull Comment comment, ImageView imageView) {
        // Captured before stopping so a second tap on the same comment can be detected as a stop
        // request.
        Comment oldVoiceComment = playingComment;
        SpeexManager.getInstance().stopPlaying();
        stopAnimation(playingView);
        // Also stops the tapped view, which a recycled cell may still be animating.
        stopAnimation(imageView);
        playing = false;
        // A null oldVoiceComment never equals comment, so the first tap always starts loading.
        if (!comment.equals(oldVoiceComment)) {
            playingComment = comment;
            playingView = imageView;
            loadVoiceFile(comment, new VoiceLogic(this, comment));
        } else {
            playingComment = null;
            playingView = null;
        }
    }

    protected abstract void loadVoiceFile(@NonNull Comment comment, @NonNull VoiceFileLoadManager.OnVoiceFileLoadListener listener);

    /**
     * 刷新播放动画
     */
    public void refreshView(@NonNull Comment comment, @NonNull ImageView imageView) {
        // Example: the playing cell scrolls away and its view is rebound to comment B, so the
        // first branch stops it; when the playing comment is bound to a new view, the second
        // branch moves the animation there.
        if (playing) {
            //停止上一个
            if (imageView == playingView && !comment.equals(playingComment)) {
                stopAnimation(playingView);
                playingView = null;
            } else if (imageView != playingView && comment.equals(playingComment)) {//开始当前cell
                stopAnimation(playingView);
                playingView = imageView;
                startAnimation(playingView);
            }
        }

    }


    /**
     * 语音播放后续逻辑
     */
    class VoiceLogic implements VoiceFileLoadManager.OnVoiceFileLoadListener {

        private Comment comment;

        final VoicePlayPresenter presenter;

        public VoiceLogic(VoicePlayPresenter presenter, Comment comment) {
            this.presenter = presenter;
            this.comment = comment;
        }

        @Override
        public void onVoiceFileLoaded(final Comment comment, String path, boolean isFromCache) {
            presenter.startPlayTask(comment, path);
        }

        @Override
        public void onVoiceFileLoadFailed(NetworkException e) {
            // Only clears state if this load is still the current one; a later tap may already
            // have switched comments.
            if (comment.equals(presenter.playingComment)) {
                presenter.stopAnimation(presenter.playingView);
                presenter.playingComment = null;
                presenter.playingView = null;
            }
        }
    }

    private void startPlayTask(final Comment comment, final String path) {
        // Loads that finish after the user switched or stopped are dropped here.
        if (comment.equals(playingComment)) {
            // Interrupts a previous play thread that is still running before a new one replaces
            // it.
            if (playTask != null && playTask.isAlive()) {
                playTask.interrupt();
                playTask = null;
            }
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // Runs after 100 ms on the main looper, so playTask is reassigned on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTask = new VoicePlayTask(VoicePlayPresenter.this, path);
                    playTask.comment = comment;
                    playTask.start();
                }
            }, 100);
        }
    }


    class VoicePlayTask extends Thread {

        private String path;
        /**
         * Assigned by startPlayTask before start(), then compared in onPlayStop.
         */
        Comment comment;
        final VoicePlayPresenter presenter;

        public VoicePlayTask(VoicePlayPresenter presenter, String path) {
            super();
            this.presenter = presenter;
            this.path = path;
        }

        @Override
        public void run() {
            presenter.playing = true;
            if (!TextUtils.isEmpty(path)) {
                SpeexManager.getInstance().startPlaying(path, new OnPlayListener() {
                    @Override
                    public void onPlayStop(String path) {
                        // Clears the shared state on the main looper, and only while this task's
                        // comment is still current, so a stop from a replaced clip leaves the
                        // newer clip untouched.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (VoicePlayTask.this.comment != null && VoicePlayTask.this.comment.equals(presenter.playingComment)) {
                                    presenter.playing = false;
                                    presenter.stopAnimation(presenter.playingView);
                                    presenter.playingComment = null;
                                    presenter.playingView = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onPlayStart(String path) {
                        presenter.playing = true;
                        if (presenter.playingView != null) {
                            // Posts through the view's queue so the animation starts on the UI
                            // thread and reads playingView at that moment.
                            presenter.playingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.startAnimation(presenter.playingView);
                                }
                            });
                        }
                    }
                });
            }
        }


    }

}
