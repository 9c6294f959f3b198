/*
 * Shows an audio item as a placeholder: a fixed audio icon on a brown band sized to 16:9 of the
 * screen width, with a play button that opens the full-screen player. onCreateView inflates the
 * layout and wires both clicks. applyPreviewParams tags the media as "audio" before the base class
 * shows the views, which sizes and styles the band. onConfigurationChanged recomputes the band
 * height when the width changes. onCreateView must run before the other methods, since they use
 * thumbImage and playButton.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.utils.UIHelper;

public class AudioPreviewFragment extends BaseMediaPreViewFragment {

    /**
     * Band height is screen width divided by this ratio, e.g. 1080 px wide gives 1080 / 1.777… =
     * 607.5, truncated to 607 px by the int cast.
     */
    private double aspectRatio = 16d / 9d;

    @Override
    public boolean applyPreviewParams(PreviewParams params) {
        // openMediaActivity later sends this value as the "media_type" extra.
        mediaType = "audio";
        return super.applyPreviewParams(params);
    }

    @Override
    public void setViewsVisible(boolean visible) {
        super.setViewsVisible(visible);
        // The width is read on each call, so the current orientation's width is used.
        int imagePreviewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, imagePreviewHeight);
        params.gravity = Gravity.CENTER;
        thumbImage.setLayoutParams(params);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumbImage.setImageResource(R.drawable.decoder_vector_audio);
        thumbImage.setBackgroundResource(R.color.decoder_brown_preview_bg);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizing is skipped until setViewsVisible has shown the band; the icon and background
        // set there stay as they are.
        if (thumbImage.getVisibility() == View.VISIBLE) {
            int imagePreviewHeight = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, imagePreviewHeight);
            params.gravity = Gravity.CENTER;
            thumbImage.setLayoutParams(params);
            thumbImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbImage.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout previewContainer = (FrameLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.decoder_layout_media_preview_fragment, null);
        previewContainer.setBackgroundColor(Color.BLACK);
        // Taps on the empty area go to the page listener; taps on the play button go to that
        // button's own listener.
        previewContainer.setOnClickListener(new AudioPreviewFragment$1(this));
        thumbImage = (ImageView) previewContainer.findViewById(R.id.iv_thumb_img);
        playButton = (ImageView) previewContainer.findViewById(R.id.iv_start_play);
        playButton.setBackgroundResource(R.drawable.decoder_video_circle);
        playButton.setImageResource(R.drawable.decoder_vector_video_triangle);
        playButton.setOnClickListener(new AudioPreviewFragment$2(this));

        return previewContainer;
    }
}
