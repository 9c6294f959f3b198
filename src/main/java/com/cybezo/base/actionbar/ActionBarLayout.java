/*
 * LinearLayout that lays out its children vertically. Each of the four constructors calls
 * initOrientation right after the superclass constructor. Because it runs after super, it replaces
 * any orientation set through XML attributes or a style.
 */
package com.cybezo.base.actionbar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActionBarLayout extends LinearLayout {
    public ActionBarLayout(@NonNull Context context) {
        super(context);
        initOrientation();
    }

    public ActionBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public ActionBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the RequiresApi
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ActionBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }
}
