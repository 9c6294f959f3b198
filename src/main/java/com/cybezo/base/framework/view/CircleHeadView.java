/*
 * Draws up to four avatars in one view: one fills the padded area, two sit side by side, three
 * place one centred above two, and four or more fill a two-by-two grid from the first four
 * entries. Each entry shows its loaded bitmap, else a coloured circle with text, else its own
 * default drawable; with no entries the view's default drawable is shown. Loading starts once the
 * view has a size, from setInfo or the first onLayout. Glide callbacks store bitmaps by URL under
 * the view's monitor, and onDraw draws from copies taken under that lock.
 */
package com.cybezo.base.framework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cybezo.base.R;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.ImageCacheManager;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.image.target.CustomViewTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圓形頭像展示
 */
public class CircleHeadView extends View {

    /**
     * Entries in display order; guarded by this together with bitmaps and loadingCount.
     */
    private final List<Info> infos = new ArrayList<>();
    private final Rect textBounds = new Rect();
    /**
     * Loaded bitmaps keyed by URL, so entries sharing a URL share one bitmap; failed loads leave
     * no key.
     */
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private ColorStateList textColor;
    private float textSize;
    private int space;
    private Paint circlePaint;
    private TextPaint textPaint;
    /**
     * -1 means no load has started yet, which lets onLayout start the first one; otherwise it is
     * the number of loads still pending, never below 0.
     */
    private int loadingCount = -1;
    private Drawable defaultDrawable;

    public CircleHeadView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public CircleHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public CircleHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private Bitmap getBitmap(Map<String, Bitmap> bitmaps, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return bitmaps.get(url);
    }

    private void loadAll() {
        // Nothing loads until the padded area is positive, so onLayout or a later setInfo must
        // call again once the view is sized.
        int containWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int containHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        if (containWidth <= 0 || containHeight <= 0) {
            return;
        }

        // The count is reset before any request is made, so each entry with a URL adds one pending
        // load; with no URLs it stays 0, and onLayout will not try again.
        synchronized (this) {
            loadingCount = 0;
            for (Info info : infos) {
                if (!TextUtils.isEmpty(info.url)) {
                    loadingCount++;
                    loadImage(info);
                }
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defRes) {
        int textStyle = Typeface.NORMAL;
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.CircleHeadView, defStyle, defRes);
            textColor = typedArray.getColorStateList(R.styleable.CircleHeadView_ch_textColor);
            // Falls back to 20 pixels when the attribute is absent.
            textSize = typedArray
                    .getDimensionPixelSize(R.styleable.CircleHeadView_ch_textSize, 20);
            textStyle = typedArray.getInt(R.styleable.CircleHeadView_ch_textStyle, Typeface.NORMAL);
            space = typedArray.getDimensionPixelSize(R.styleable.CircleHeadView_ch_space, 0);
            int drawable = typedArray.getResourceId(R.styleable.CircleHeadView_ch_default, -1);
            // Only positive ids are used; the -1 default leaves defaultDrawable null, so
            // drawDrawable skips it.
            if (drawable > 0) {
                defaultDrawable = ContextCompat.getDrawable(context, drawable);
            }
            typedArray.recycle();
        }

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Only a ch_textStyle of -1 turns on fake bold; no typeface is applied from it.
        textPaint.setFakeBoldText(textStyle == -1);
    }

    private void drawDrawableResource(Canvas canvas, @DrawableRes int drawableId, int x, int y, int width, int height) {
        drawDrawable(canvas, ContextCompat.getDrawable(getContext(), drawableId), x, y, width, height);
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(x, y, x + width, y + height);
            drawable.draw(canvas);
        }
    }

    /**
     * A bitmap is scaled to fill the whole cell. Without one, an entry with no text draws its
     * defaultResId drawable, and an entry with text draws a filled circle in info.color with the
     * text centred. The circle's radius is width / 2 in integer division, so a 47-pixel cell gives
     * radius 23.
     */
    private void drawInfo(Canvas canvas, Info info, Bitmap bitmap, int x, int y, int width, int height) {
        final float centerX = x + (width / 2f);
        final float centerY = y + (height / 2f);
        if (bitmap == null) {
            if (TextUtils.isEmpty(info.text)) {
                drawDrawableResource(canvas, info.defaultResId, x, y, width, height);
            } else {
                circlePaint.setColor(info.color);
                canvas.drawCircle(centerX, centerY, width / 2, circlePaint);
                drawText(canvas, textPaint, info.text, centerX, centerY);
            }
        } else {
            canvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(x, y, x + width, y + height),
                    null);
        }
    }

    /**
     * Only the first entry with this URL counts, so each callback lowers the pending count once,
     * clamped at 0, and callbacks for URLs no longer in infos are ignored. The view is redrawn
     * only when no loads remain pending, so with three URLs the redraw follows the third callback,
     * whether it succeeded or failed.
     */
    private void onImageLoaded(String uri, Bitmap bitmap) {
        synchronized (this) {
            boolean shouldFlush = false;
            for (Info info : infos) {
                if (uri.equals(info.url)) {
                    loadingCount--;
                    loadingCount = loadingCount >= 0 ? loadingCount : 0;
                    if (bitmap != null) {
                        bitmaps.put(uri, bitmap);
                    }
                    shouldFlush = true;
                    break;
                }
            }

            if (shouldFlush && loadingCount <= 0) {
                postInvalidate();
            }
        }
    }

    /**
     * exactCenterY of the bounds is negative for text above the baseline, so subtracting it
     * centres the glyphs on y; bounds spanning -14 to 0 put the baseline at y + 7.
     */
    public void drawText(Canvas canvas, Paint paint, String text, float x, float y) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, x, y - textBounds.exactCenterY(), paint);
    }

    /**
     * Each request targets this view keyed by the entry's URL and decodes as RGB_565, cached in
     * memory and on disk. Callbacks reporting another view are ignored, and a cancelled request
     * does not lower the pending count.
     */
    public void loadImage(Info info) {
        DisplayImageOptions options = DisplayImageOptions.builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        Glide.with(this)
                .asBitmap()
                .load(info.url)
                .apply(ImageCacheManager.buildRequestOptions(getContext(), options))
                .into(new CustomViewTarget(this, info.url, new ImageLoadingListener<Bitmap>() {
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        //nothing
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, Exception exception) {
                        if (view == CircleHeadView.this) {
                            onImageLoaded(uri, null);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedBitmap) {
                        if (view == CircleHeadView.this) {
                            onImageLoaded(uri, loadedBitmap);

                        }

                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                        // nothing
                    }

                }));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final List<Info> infoCopy;
        final HashMap<String, Bitmap> bitmapCopy;
        // Copies are taken under the lock so Glide callbacks can change the live collections while
        // drawing goes on.
        synchronized (this) {
            infoCopy = new ArrayList<>(infos);
            bitmapCopy = new HashMap<>(bitmaps);
        }

        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int containWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int containHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        Math.min(containWidth, containHeight);
        Math.min(containWidth, containHeight);

        final int space = this.space;
        // size of one cell when several heads share the view
        final int x = (containWidth - this.space) / 2;
        final int y = (containHeight - this.space) / 2;

        final int count = infoCopy.size();
        // Text shrinks in proportion to the cell: size 20 in a 100-pixel width with 48-pixel cells
        // becomes 20 * 48 / 100 = 9.6.
        final float textSizeDouble = textSize * 1.0f * x / containWidth;
        textPaint.setColor(textColor.getDefaultColor());
        if (count <= 0) {
            drawDrawable(canvas, defaultDrawable, left, top, containWidth, containHeight);
        } else if (count == 1) {
            textPaint.setTextSize(textSize);
            Info info = infoCopy.get(0);
            final Bitmap bitmap = getBitmap(bitmapCopy, info.url);
            drawInfo(canvas, info, bitmap, left, top, containWidth, containHeight);
        } else if (count == 2) {
            textPaint.setTextSize(textSizeDouble);
            Info info = infoCopy.get(0);
            final Bitmap bitmap = getBitmap(bitmapCopy, info.url);
            drawInfo(canvas, info, bitmap, left, top, x, y);

            info = infoCopy.get(1);
            final Bitmap bitmap1 = getBitmap(bitmapCopy, info.url);
            drawInfo(canvas, info, bitmap1, left + x + this.space, top, x, y);
        } else if (count == 3) {
            textPaint.setTextSize(textSizeDouble);
            Info info = infoCopy.get(0);
            Bitmap bitmap = getBitmap(bitmapCopy, info.url);
            // The first head is centred horizontally: with width 100 and cell 48 it starts at left
            // + 26.
            drawInfo(canvas, info, bitmap, left + (containWidth - x) / 2, top, x, y);
            bitmap = getBitmap(bitmapCopy, infoCopy.get(1).url);
            drawInfo(canvas, infoCopy.get(1), bitmap, left, top + y + space, x, y);
            bitmap = getBitmap(bitmapCopy, infoCopy.get(2).url);
            drawInfo(canvas, infoCopy.get(2), bitmap, left + x + space, top + y + space, x, y);
        } else {
            // Entries beyond the fourth are not drawn.
            if (count >= 4) {
                textPaint.setTextSize(textSizeDouble);
                Info info = infoCopy.get(0);
                Bitmap bitmap = getBitmap(bitmapCopy, info.url);
                drawInfo(canvas, info, bitmap, left, top, x, y);
                info = infoCopy.get(1);
                bitmap = getBitmap(bitmapCopy, info.url);
                drawInfo(canvas, info, bitmap, left + x + space, top, x, y);
                info = infoCopy.get(2);
                bitmap = getBitmap(bitmapCopy, info.url);
                drawInfo(canvas, info, bitmap, left, top + y + space, x, y);
                info = infoCopy.get(3);
                bitmap = getBitmap(bitmapCopy, info.url);
                drawInfo(canvas, info, bitmap, left + x + space, top + y + space, x, y);

            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        synchronized (this) {
            // Starts loading the first time layout gives a size before any load has run. If
            // padding leaves no room, loadAll returns with the count still -1, so a later layout
            // tries again; once loading has begun, size changes do not reload.
            if (loadingCount == -1 && getWidth() > 0 && getHeight() > 0) {
                loadAll();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInfo(Info... info) {
        synchronized (this) {
            // Old bitmaps are dropped with the old entries, so the new heads show circles, text or
            // defaults until their images arrive.
            infos.clear();
            bitmaps.clear();
            CollectionUtils.addElements(infos, info);
        }

        // Clears any Glide request attached to this view before new loads are started.
        Glide.with(this).clear(this);
        postInvalidate();

        if (getWidth() > 0 && getHeight() > 0) {
            loadAll();
        }
    }

    /**
     * These setters do not invalidate; the new values show on the next draw.
     */
    public void setSpace(int space) {
        this.space = space;
    }

    public void setTextColor(int color) {
        this.textColor = ColorStateList.valueOf(color);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * One head: url is loaded if non-empty, text and color draw the circle fallback, and
     * defaultResId is drawn when there is neither a bitmap nor text.
     */
    public static class Info {
        public String url;
        public int color;
        public String text;
        @DrawableRes
        public int defaultResId;

        public Info() {
        }

        public Info(int defaultResId) {
            this.defaultResId = defaultResId;
        }
    }
}
