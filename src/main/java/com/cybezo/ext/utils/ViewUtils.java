/*
 * Android view helpers that convert dp to pixels, build tinted drawables and image tints, and
 * enlarge a view's touch area. The tinting methods funnel into getTintedDrawable. Single colours
 * are wrapped in a one-state ColorStateList, and colour resources are resolved as a state list
 * first, falling back to a plain colour. The touch-area methods post to the parent so the work
 * runs after the current layout pass. Each one then installs a TouchDelegate on that parent.
 */
package com.cybezo.ext.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {
    public static int dpToPx(Context context, float dp) {
        float f = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For density 1.5 and 3 dp, 4.5
        // + 0.5 gives 5.
        return (int) (0.5F + f * dp);
    }

    public static Drawable getTintedDrawable(Resources resources, int resId, int color) {
        int[] colorArr = new int[]{color};
        // One empty state set matches every state, so the colour applies whatever state the
        // drawable is in.
        int[][] states = new int[][]{new int[]{}};
        ColorStateList colorList = new ColorStateList(states, colorArr);
        return getTintedDrawable(resources, resId, colorList);
    }

    /**
     * Returns null only when resources is null. If resId is not positive, or no vector drawable is
     * produced, the result is the platform transparent colour drawable, so callers get a non-null
     * drawable.
     */
    public static Drawable getTintedDrawable(Resources resources, int resId, ColorStateList colorList) {
        if (resources == null) return null;
        Resources.Theme theme = resources.newTheme();
        Drawable drawable = null;
        if (resId > 0) {
            drawable = VectorDrawableCompat.create(resources, resId, theme);
            if (colorList != null && drawable != null) {
                DrawableCompat.setTintList(drawable, colorList);

            }
        }

        return drawable != null ? drawable : ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
    }

    /**
     * The four values are absolute bounds in the parent's coordinates, not margins around the
     * view. The delegate replaces any delegate the parent already had.
     */
    public static void postLayout(View container, int left, int top, int right, int bottom) {
        ((View) container.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect(left, top, right, bottom);
                TouchDelegate touchDelegate = new TouchDelegate(bounds, container);
                ((View) container.getParent()).setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * 把 view 的点击区域向四周扩大（由父 View 的 TouchDelegate 处理）
     */
    public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
        // Posting lets getHitRect read the view's laid-out bounds in parent coordinates. Each
        // argument widens one side. A hit rect of (10,10,50,50) expanded by 5 on every side
        // becomes (5,5,55,55). A parent holds one TouchDelegate, so a second call on a sibling
        // replaces the first.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.set(bounds.left - left, bounds.top - top, bounds.right + right, bounds.bottom + bottom);
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void setTintedImage(ImageView imageView, int resId, int color) {
        // Calls with a null view or a non-positive resource id are ignored.
        if (imageView != null && resId > 0) {
            imageView.setImageDrawable(getTintedDrawable(imageView.getResources(), resId, color));
        }
    }

    public static void setTintedImage(ImageView imageView, int resId, final ColorStateList colorList) {
        if (imageView != null && resId > 0) {
            // On API 21 and later the ImageView tints its own image. Older versions instead
            // receive a pre-tinted vector drawable built by getTintedDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageTintList(colorList);
                imageView.setImageResource(resId);
            } else {
                imageView.setImageDrawable(getTintedDrawable(imageView.getResources(), resId, colorList));
            }
        }
    }

    /**
     * Tries the colour id as a ColorStateList first, then as a single colour. If both lookups
     * throw NotFoundException, the exceptions are only printed and the image is left unchanged.
     */
    public static void setTintedImageByColorRes(ImageView imageView, int resDrawable, int resColor) {
        if (imageView == null) return;
        Resources resources = imageView.getResources();
        Resources.Theme theme = resources.newTheme();
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourcesCompat.getColorStateList(resources, resColor,
                    theme);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        if (colorStateList == null) {
            try {
                int color = ResourcesCompat.getColor(resources, resColor, theme);
                ViewUtils.setTintedImage(imageView, resDrawable, color);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.setTintedImage(imageView, resDrawable, colorStateList);
        }
    }
}
