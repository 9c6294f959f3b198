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
    protected void a(@Nullable GifDrawable gifdrawable)
    {
        if(gifdrawable != null)
        {
            a.setImageDrawable(gifdrawable);
            gifdrawable.f();
        }
    }

    @Override
    public void a(GifDrawable gifdrawable, @Nullable Transition<? super GifDrawable> transition)
    {
        gifdrawable.a(loopCount <= 0 ? -1 : loopCount);
        super.a(gifdrawable, transition);
    }
}
