/*
 * A list delegate that binds CommonElement rows into a layout the caller chooses. Each view is
 * looked up once by id and may be missing; bind touches only the views the layout has. The edge
 * divider drawable is set per row from showEdgeDivider and exposed to ListDividerItemDecoration
 * through the holder's getDividerDrawable.
 */
package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;

import java.util.List;

/**
 * {@link CommonElement} 的一行，布局可由调用者给出（标题、图标、勾选框、顶部分割线按 id 绑定，没有的不绑定）
 */

public class CommonElementDelegate extends ListAdapterDelegate<CommonElement> {
    private final Context context;
    private final int layoutRes;
    private final Drawable divider;

    public CommonElementDelegate(Context context) {
        this(context, R.layout.list_common_element);
    }

    public CommonElementDelegate(Context context, int layoutRes) {
        // The defaults are the list_common_element layout and the list_element_divider drawable.
        this(context, layoutRes, ContextCompat.getDrawable(context, R.drawable.list_element_divider));
    }

    public CommonElementDelegate(Context context, int layoutRes, Drawable divider) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.divider = divider;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    protected void onBindViewHolder(CommonElement item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder vh = (ViewHolder) holder;
        // Set on every bind, so a recycled holder drops the divider of an earlier row; it is null
        // when showEdgeDivider is false.
        vh.divider = item.showEdgeDivider ? divider : null;
        if (vh.title != null) {
            vh.title.setText(item.title);
        }
        if (vh.icon != null) {
            // Icon ids of 0 or below hide the icon; the image is loaded only for positive ids.
            vh.icon.setVisibility(item.icon > 0 ? View.VISIBLE : View.GONE);
            if (item.icon > 0) {
                vh.icon.setImageResource(item.icon);
            }
        }
        if (vh.check != null) {
            vh.check.setVisibility(item.checkable ? View.VISIBLE : View.GONE);
            // The checked state is applied even when the box is hidden.
            vh.check.setChecked(item.isChecked);
        }
        if (vh.topDivider != null) {
            vh.topDivider.setVisibility(item.showTopDivider ? View.VISIBLE : View.GONE);
        }
        // A positive height, in pixels, replaces the layout height; 0 leaves the params untouched.
        if (item.height > 0) {
            ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
            params.height = item.height;
            vh.itemView.setLayoutParams(params);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        final TextView title;
        final ImageView icon;
        final CheckBox check;
        final View topDivider;
        /**
         * Not final: it is rewritten on every bind and read back through getDividerDrawable.
         */
        Drawable divider;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.common_title);
            icon = itemView.findViewById(R.id.common_icon);
            check = itemView.findViewById(R.id.common_check);
            topDivider = itemView.findViewById(R.id.common_top_divider);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }
    }
}
