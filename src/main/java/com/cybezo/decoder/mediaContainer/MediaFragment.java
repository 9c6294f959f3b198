/*
 * Plays one audio or video item full screen inside MediaActivity. onCreate reads the PreviewParams
 * and media type from its arguments or saved state. onCreateView stacks the video view, an audio
 * placeholder for audio, and the control bar in a black FrameLayout. onActivityCreated then loads
 * the media and seeks to the position saved for that URI. onPause stores position and duration in
 * the activity's preferences under keys built from the URI string, and onResume starts or pauses
 * playback according to autoPlay.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.mediaContainer.media.EegeioVideoView;
import com.cybezo.decoder.mediaContainer.media.CybezoMediaController;
import com.cybezo.decoder.utils.UIHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class MediaFragment extends Fragment {
    private PreviewParams previewParams;
    private String mediaType;
    private String mediaKey;
    private FrameLayout container;
    /**
     * Package-private so MediaFragment$1 can read the controller and the video view.
     */
    CybezoMediaController mediaController;
    EegeioVideoView videoView;
    private ImageView audioImage;
    private double aspectRatio = 16d / 9d;
    /**
     * Set true only when created without saved state, and cleared on the first pause, so a restore
     * or a return from pause does not start playback by itself.
     */
    private boolean autoPlay = false;


    /**
     * MediaActivity uses this simple class name as the tag to find the fragment again after
     * recreation.
     */
    public static String getFragmentTag() {
        return MediaFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new EegeioVideoView(getActivity());
        this.container = new FrameLayout(getActivity());

        this.container.setBackgroundColor(Color.BLACK);

        View controlBar = LayoutInflater.from(getActivity()).inflate(R.layout.controlbar_layout, null);
        // previewParams must already be set by onCreate, since its title is passed to the
        // controller.
        mediaController = new CybezoMediaController(getActivity(), controlBar, previewParams.getTitle());

        videoView.setMediaController(mediaController);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.container.addView(videoView, layoutParams);
        // mediaType must be non-null here, because equals is called on it.
        if (mediaType.equals("audio")) {
            // For example, 1080 px / (16/9) gives 607 px; added after the video view, the image
            // draws over it, so audio shows an icon instead of an empty surface.
            int imagePreviewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            audioImage = new ImageView(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, imagePreviewHeight);
            params.gravity = Gravity.CENTER;
            audioImage.setLayoutParams(params);
            audioImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            audioImage.setImageResource(R.drawable.decoder_vector_audio);
            audioImage.setBackgroundResource(R.color.decoder_brown_preview_bg);

            this.container.addView(audioImage, params);
        }

        FrameLayout.LayoutParams controlbarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added last, so it draws above the video and the audio image and receives touches first.
        this.container.addView(controlBar, controlbarLayoutParams);

        controlBar.setOnClickListener(new MediaFragment$1(this));

        return this.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Falls back to the saved state when no arguments were set; one of the two must be
        // present, or the bundle is null here.
        if (null == bundle) {
            bundle = savedInstanceState;
            previewParams = bundle.getParcelable("preview_params");
            mediaType = bundle.getString("media_type");
        } else {
            previewParams = bundle.getParcelable("preview_params");
            mediaType = bundle.getString("media_type");
        }

        // A null savedInstanceState means a fresh start, so playback starts on the first resume.
        if (savedInstanceState == null) {
            autoPlay = true;
        }

        // The full URI string keys the stored progress, so each item keeps its own position and
        // duration.
        mediaKey = previewParams.getUri().toString();
    }

    private void loadMedia() {
        Log.d(getFragmentTag(), " =====================================>>>>>>>>>> show media");
        //恢复上次播放的位置
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        int currPosition = prefs.getInt("currPosition" + mediaKey, 0);
        // 0 is both the stored default and the start of the media, so no seek is set in that case.
        if (currPosition != 0) {
            videoView.setSeekWhenDestroy(currPosition);
        }
        int duration = prefs.getInt("duration" + mediaKey, 0);
        videoView.setDuration(duration);
        videoView.setAutoPlay(autoPlay);
        // The scheme must be non-null. The "http" prefix also matches https, and such URIs are
        // streamed by URI. "file" URIs are passed by encoded path, keeping percent escapes such as
        // %20. Any other scheme loads nothing.
        if (previewParams.getUri().getScheme().startsWith("http")) {
            videoView.setMediaUri(previewParams.getUri(), mediaType);
        }
        if (previewParams.getUri().getScheme().equals("file")) {
            videoView.setMediaPath(previewParams.getUri().getEncodedPath(), mediaType);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so videoView exists when loadMedia uses it.
        loadMedia();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only audio has audioImage; for example, rotating to 1920 px wide gives a height of 1920
        // / 1.777… = 1080 px.
        if (mediaType.equals("audio")) {
            int imagePreviewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, imagePreviewHeight);
            params.gravity = Gravity.CENTER;
            audioImage.setLayoutParams(params);
            audioImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            audioImage.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the superclass tears down the fragment.
        videoView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same keys that onCreate reads when no arguments are present.
        savedInstanceState.putParcelable("preview_params", previewParams);
        savedInstanceState.putString("media_type", mediaType);
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // Cleared so that every later onResume pauses instead of starting playback.
        autoPlay = false;
        videoView.setAutoPlay(autoPlay);
        videoView.pausePlayback();
        if (videoView != null) {
            //记录当前播放的进度
            SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Each value is committed synchronously, so both are stored before the fragment goes
            // on.
            editor.putInt("currPosition" + mediaKey, videoView.getCurrentPosition());
            editor.commit();
            editor.putInt("duration" + mediaKey, videoView.getDuration());
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        if (videoView != null) {
            // true only on the first resume after a fresh create.
            if (autoPlay) {
                videoView.startPlayback();
            } else {
                videoView.pausePlayback();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes visibility changes on to VdsAgent after the superclass has handled them.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes hidden-state changes on to VdsAgent after the superclass has handled them.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }
}
