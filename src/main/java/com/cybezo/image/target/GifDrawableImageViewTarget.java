/*
 * Shows a GifDrawable in an ImageView and starts its animation, with a loop count fixed at
 * construction. onResourceReady sets the loop count on the drawable before handing off to
 * ImageViewTarget, which then calls setResource to attach and start it.
 */
package com.cybezo.image.target;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class GifDrawableImageViewTarget extends ImageViewTarget<GifDrawable> {

    private int loopCount;

    public GifDrawableImageViewTarget(ImageView imageView) {
        // A loop count of 0 is turned into endless looping in onResourceReady.
        this(imageView, 0);
    }

    public GifDrawableImageViewTarget(ImageView imageView, int loopCount) {
        super(imageView);
        this.loopCount = loopCount;
    }

    @Override
    protected void setResource(@Nullable GifDrawable resource) {
        // A null resource is ignored, leaving the view's current drawable in place.
        if (resource != null) {
            view.setImageDrawable(resource);
            resource.start();
        }
    }

    @Override
    public void onResourceReady(GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
        // Counts of zero or below become -1, which GifDrawable treats as looping forever; for
        // example 0 gives -1, while 3 stays 3.
        resource.setLoopCount(loopCount <= 0 ? -1 : loopCount);
        super.onResourceReady(resource, transition);
    }
}
