/*
 * ImageView that loads a GIF file through Glide into one GifDrawableImageViewTarget created at
 * construction, so clear cancels exactly the request that setGif started. Each constructor runs
 * initialize before the view is used.
 */
package com.cybezo.decoder.gifimageview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GifImageView extends AppCompatImageView
{

    private GifDrawableImageViewTarget target;

    public GifImageView(Context context)
    {
        super(context);
        initialize();
    }

    public GifImageView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initialize();
    }

    public GifImageView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        initialize();
    }

    private void initialize()
    {
        setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        target = new GifDrawableImageViewTarget(this);
    }

    public void clear()
    {
        try
        {
            // Glide.with throws for a destroyed Activity, so clearing is skipped in that case; any
            // other failure is printed and swallowed.
            if((getContext() instanceof Activity) && ((Activity)getContext()).isDestroyed())
            {
                return;
            }
            Glide.with(getContext()).clear(target);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return;
    }

    public void setGif(String s)
    {
        // Memory and disk caching are both off, so every call decodes the file again and nothing
        // of it stays cached.
        Glide.with(getContext()).asGif().load(s).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(target);
    }
}
