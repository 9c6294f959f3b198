/*
 * Binds a checkable menu row. It shows the base row's content, then shows or hides a check icon
 * from the item's checked flag. For left or start gravity, it pins the text to the left edge and
 * the icon to the right edge. For center gravity, it centres the text and shows the left space,
 * and other gravities go to the base holder.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cybezo.base.R;
import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;

public class CheckableMenuItemHolder extends SlidingMenuItemHolder {


    private ImageView checkIcon;
    public CheckableMenuItemHolder(View view, Context context) {
        super(view, context);
        checkIcon=(ImageView)view.findViewById(R.id.iv_check);
    }

    @Override
    public SlidingMenuItemHolder bind(MenuItemBean item) {
        super.bind(item);

        // Every item bound here must be a CheckableMenuItemBean, or the cast throws
        // ClassCastException.
        CheckableMenuItemBean checkableMenuItemBean=(CheckableMenuItemBean)item;
        checkIcon.setVisibility(checkableMenuItemBean.checked?View.VISIBLE:View.GONE);
        return this;
    }

    @Override
    public void setGravity(int value) {
        // The default label is checked last whatever its position, so any value other than LEFT,
        // START or CENTER goes to the base holder.
        switch (value){
            default:
                super.setGravity(value);
                break;
            case Gravity.LEFT:
            case Gravity.START:
                // The casts assume text and checkIcon sit inside a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)text.getLayoutParams();
                if(params == null) {
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // CENTER_VERTICAL is added only to newly created params; existing params keep
                    // their own vertical rules.
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                }

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                text.setLayoutParams(params);

                RelativeLayout.LayoutParams checkParams=(RelativeLayout.LayoutParams)checkIcon.getLayoutParams();
                if(checkParams==null){
                    checkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                checkIcon.setLayoutParams(checkParams);

                break;
            case Gravity.CENTER:
                // Unlike the left case, there is no fallback here, so text must already have
                // layout params.
                RelativeLayout.LayoutParams checkParams1 = (RelativeLayout.LayoutParams)text.getLayoutParams();
                checkParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                text.setLayoutParams(checkParams1);
                setLeftSpaceVisible(true);
                break;
        }
    }
}
