/*
 * Preview fragment for still images and GIFs that picks a viewer by the file's detected type and
 * places it in a full-size container inside the inflated layout. Params arrive through
 * applyPreviewParams, or onCreateView shows them if they were already stored. showImagePreview
 * then routes to showGif or showImage, which create their viewer on first use and reuse it
 * afterwards. Taps on either viewer go to touchPageListener, and onDestroyView releases both
 * viewers so that a new view starts fresh.
 */
package com.cybezo.decoder.imageContainer;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.gifimageview.GifImageView;
import com.cybezo.decoder.utils.DocPreviewUtils;
import com.cybezo.decoder.utils.FileTypeCheck;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

public class ImageDecoderFragment extends PreviewableFragment {
    protected SubsamplingScaleImageView imageView;
    protected GifImageView gifView;

    protected FrameLayout contentContainer;

    protected String getLogTag() {
        return ImageDecoderFragment.class.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root's own layout_ attributes are not applied.
        View rootView = inflater.inflate(R.layout.decoder_layout_image_page, null);
        rootView.setBackgroundColor(Color.BLACK);

        contentContainer = (FrameLayout) rootView.findViewById(R.id.imageContent);

        //try to show
        PreviewParams params = getPreviewParams();
        if (params != null) {
            showImagePreview(params);
        }

        return rootView;
    }

    public void setContentVisible(boolean visible) {
        if (contentContainer != null) {
            contentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 图片加载
     */
    protected boolean showImage(String filePath) {
        // A new viewer is added only when none exists or the container is empty; otherwise the
        // existing one is reused for the new file.
        if (contentContainer.getChildCount() == 0 || imageView == null) {
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            imageView = new SubsamplingScaleImageView(getActivity());
            contentContainer.addView(imageView, imageParams);
        } else {
            imageView.buildDrawingCache();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (touchPageListener != null) {
                    touchPageListener.onPageTap(v);
                }
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no further long-click handling runs.
                return true;
            }
        });

        try {
            //显示图片
            imageView.setOrientation(DocPreviewUtils.getExifRotation(filePath));
            imageView.setImage(ImageSource.uri(Uri.fromFile(new File(filePath))));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false tells showImagePreview not to make the container visible.
            return false;
        }
    }

    /**
     * Gif 加载
     */
    protected boolean showGif(String filePath) {
        // The view is created and added once; later calls only load a new file into the same view.
        if (gifView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            gifView = new GifImageView(getActivity());
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (touchPageListener != null) {
                        touchPageListener.onPageTap(v);
                    }
                }
            });
            contentContainer.addView(gifView, layoutParams);
        }

        try {
            gifView.setGif(filePath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean showImagePreview(final PreviewParams params) {
        Log.d(getLogTag(), " =====================================>>>>>>>>>> show image");
        String filePath = params.getUri().getPath();
        // The type is taken from FileTypeCheck.getTypeBySignature on the path; params.getMimeType
        // is not consulted.
        String extension = FileTypeCheck.getTypeBySignature(filePath);

        //先判断格式，然后走正常的流程
        if (FileTypeCheck.isGifExtension(extension)) {
            if (showGif(filePath)) {
                setContentVisible(true);
            }
            // Returns true once the type is supported, even if loading failed; only an unsupported
            // type gives false.
            return true;
        } else if (FileTypeCheck.isImageExtension(extension)) {
            if (showImage(filePath)) {
                setContentVisible(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean applyPreviewParams(PreviewParams params) {
        super.applyPreviewParams(params);
        // The result becomes the caller's answer to whether this fragment could preview the
        // params.
        return showImagePreview(params);
    }

    @Override
    public int getPreviewType() {
        // Type 0 marks the image preview and overrides the base class's 1.
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (imageView != null) {
            // recycle releases the viewer's bitmaps. Setting both fields to null makes the next
            // showImage or showGif build new views for the next container.
            imageView.recycle();
            imageView.destroyDrawingCache();
            imageView = null;
        }
        if (gifView != null) {
            gifView.clear();
            gifView = null;
        }
        System.gc();
    }
}
