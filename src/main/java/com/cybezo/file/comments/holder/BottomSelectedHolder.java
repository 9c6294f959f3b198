/*
 * Binds a bottom bar item holding a done button and a selected-count label. Every setter checks
 * that the view was found, since either id may be missing from the inflated layout.
 * setBottomEnabled enables the whole item and recolors the count text, while the done button is
 * enabled separately through setDoneEnabled.
 */
package com.cybezo.file.comments.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.file.R;

public class BottomSelectedHolder extends BaseItemHolder {
    private TextView doneView;
    private TextView selectedCountView;
    private Context context;

    public BottomSelectedHolder(Context context, View view) {
        super(view);
        this.context = context;
        doneView = (TextView) view.findViewById(R.id.done);
        selectedCountView = (TextView) view.findViewById(R.id.tv_selected_count);
    }

    public void setDoneText(String text) {
        if (doneView != null) {
            doneView.setText(text);
        }
    }

    /**
     * An empty value shows format as plain text; otherwise format and value are joined and the
     * value part is highlighted in color_4. Example: format "Selected: " and value "3" show
     * "Selected: 3" with "3" highlighted.
     */
    public void setSelectedCountHighlight(String format, String value) {
        if (selectedCountView != null) {
            if (TextUtils.isEmpty(value)) {
                setSelectedCountText(format);
            } else
                SpannableHelper.highlight(selectedCountView, value, format + value, ContextCompat.getColor(context, R.color.color_4));
        }
    }

    public void setSelectedCountColor(int color) {
        if (selectedCountView != null) {
            selectedCountView.setTextColor(color);
        }
    }

    public void setDoneClickListener(View.OnClickListener listener) {
        if (doneView != null) {
            doneView.setOnClickListener(listener);
        }
    }

    public void setSelectedCountText(String text) {
        if (selectedCountView != null) {
            selectedCountView.setText(text);
        }
    }

    public void setSelectedCountClickListener(View.OnClickListener listener) {
        if (selectedCountView != null) {
            selectedCountView.setOnClickListener(listener);
        }
    }

    public void setDoneEnabled(boolean enable) {
        // Only the done view changes here; setBottomEnabled does not touch it.
        setViewsEnabled(enable, doneView);
    }

    public void setBottomEnabled(boolean enable) {
        // Only itemView changes, not its child views, and the count color is swapped between the
        // enabled and disabled resources.
        itemView.setEnabled(enable);
        setSelectedCountColor(enable ? context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_enable)
                : context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_disable));
    }

    public void setItemVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar takes no layout space.
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
