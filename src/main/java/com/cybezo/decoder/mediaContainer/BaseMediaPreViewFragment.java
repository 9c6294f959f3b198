/*
 * Common base of the audio and video preview fragments. Subclasses set mediaType and find
 * thumbImage and playButton in onCreateView. applyPreviewParams then shows both views, and
 * openMediaActivity hands the params and type to MediaActivity.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.Intent;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;

public abstract class BaseMediaPreViewFragment extends PreviewableFragment {

    protected String mediaType;
    protected ImageView thumbImage;
    protected ImageView playButton;

    @Override
    public boolean applyPreviewParams(PreviewParams params) {
        super.applyPreviewParams(params);
        // Returns true whatever the superclass returned.
        setViewsVisible(true);
        return true;
    }

    @CallSuper
    public void setViewsVisible(boolean visible) {
        // Both views are shown whatever visible is; subclasses call super first and then size and
        // style the thumbnail.
        thumbImage.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    protected void openMediaActivity() {
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        // These keys must match the ones MediaFragment reads from its arguments.
        intent.putExtra("preview_params", getPreviewParams());
        intent.putExtra("media_type", mediaType);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.decoder_slide_right_in, R.anim.decoder_slide_left_out);
    }

}
