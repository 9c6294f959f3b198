/*
 * Glide target that shows a decoded GIF in an ImageView and starts its animation, setting the loop
 * count just before the view receives the drawable.
 */
package com.cybezo.decoder.gifimageview;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class GifDrawableImageViewTarget extends ImageViewTarget<GifDrawable>
{

    private int loopCount;

    public GifDrawableImageViewTarget(ImageView imageview)
    {
        this(imageview, 0);
    }

    public GifDrawableImageViewTarget(ImageView imageview, int i)
    {
        super(imageview);
        loopCount = i;
    }

    @Override
    protected void setResource(@Nullable GifDrawable gifdrawable)
    {
        if(gifdrawable != null)
        {
            view.setImageDrawable(gifdrawable);
            gifdrawable.start();
        }
    }

    @Override
    public void onResourceReady(GifDrawable gifdrawable, @Nullable Transition<? super GifDrawable> transition)
    {
        // A count of 0 or less, such as the 0 from the one-argument constructor, becomes -1, which
        // GifDrawable treats as looping forever; a count of 3 stays 3.
        gifdrawable.setLoopCount(loopCount <= 0 ? -1 : loopCount);
        super.onResourceReady(gifdrawable, transition);
    }
}
