/*
 * Clickable action-bar button: a FrameLayout sized to the Title_Action_Btn_Width dimension and the
 * parent height, holding a centred 20dp icon. init builds this view tree in every constructor.
 * bind then copies the icon, click listener and id from an ActionIconBeen and keeps the bean for
 * later lookup by ActionButtonContainers.
 */
package com.cybezo.base.actionbar.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybezo.base.R;
import com.cybezo.ext.utils.SystemHelper;

public class ActionBarIcon extends FrameLayout {

    private ImageView icon;
    private ActionIconBeen been;


    public ActionBarIcon(final Context context) {
        super(context);
        init(context);
    }

    public ActionBarIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBarIcon(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The LinearLayout params set here are kept when ActionButtonContainers adds this view with
     * addView(view), giving each slot a fixed width and full height, vertically centred.
     */
    private void init(Context context) {
        int actionBtnWidth = (int) context.getResources().getDimension(R.dimen.Title_Action_Btn_Width);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(actionBtnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        wrap.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(wrap);
        setBackgroundResource(R.drawable.button_transparent_selector);
        icon = new ImageView(context, null, R.style.Actionbar_Icon);
        int iconSize = SystemHelper.dipToPx(context, 20f);
        FrameLayout.LayoutParams lp = new LayoutParams(iconSize, iconSize);
        // The image is not clickable, so taps land on this frame, which carries the listener and
        // the transparent selector background.
        icon.setClickable(false);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        lp.gravity = Gravity.CENTER;
        addView(icon, lp);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Needs a non-null bean. ActionButtonContainers overwrites the click listener set here right
     * after binding. An id of -1 equals View.NO_ID, which leaves the view without an id.
     */
    public void bind(ActionIconBeen been) {
        this.been = been;
        icon.setImageResource(been.iconRes);
        setOnClickListener(been.listener);
        setId(been.id);
    }

    public ActionIconBeen getActionIconBeen() {
        return been;
    }
}
