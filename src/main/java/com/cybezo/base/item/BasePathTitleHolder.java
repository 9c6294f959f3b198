/*
 * Shows a path as a horizontally scrolling row of title entries, one for each element of the path
 * list. The subclass supplies each element's text through getTitle. bindPath reuses existing child
 * views and inflates or removes views to match the list size. It then colours the entries, shows
 * an arrow after every entry except the last, and wires clicks to the ItemClickListener. The row
 * stays hidden until bindPath gets a non-null current object and a non-null path, and after
 * binding it scrolls to the end so the last entry is in view.
 */
package com.cybezo.base.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.ScreenParams;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public abstract class BasePathTitleHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    /**
     * 是否可以全部点击
     */
    private boolean clickAll = false;
    protected Context context;
    HorizontalScrollView scrollView;
    LinearLayout container;
    private Drawable divider;
    /**
     * The click handlers read this field when a click happens, so a listener set after bindPath
     * still takes effect.
     */
    ItemClickListener<T> itemClickListener;
    /**
     * 可以点击的文字的颜色
     */
    private int clickableTextColor;
    /**
     * 当前目录的文字颜色
     */
    private int currentTextColor;
    /**
     * 某些列表此时特殊布局需指定
     */
    private int titleLayout = -1;
    /**
     * 箭头图标的资源id
     */
    private int arrowRes;

    public BasePathTitleHolder(View itemView, int scrollHeight, int backgroundColor, int clickableTextColor, int currentTextColor, int arrowRes) {
        // A scrollPaddingLeft of -1 leaves the container's padding as the layout defines it.
        this(itemView, scrollHeight, backgroundColor, clickableTextColor, currentTextColor, arrowRes, -1);
    }

    public BasePathTitleHolder(View itemView, int scrollHeight, int backgroundColor, int clickableTextColor, int currentTextColor, int arrowRes, int scrollPaddingLeft) {
        super(itemView);
        context = itemView.getContext();
        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.depart_title_scroll);
        LayoutParams params = scrollView.getLayoutParams();
        // A negative height means wrap content: -1 gives WRAP_CONTENT, while 48 gives 48 px.
        params.height = scrollHeight < 0 ? LayoutParams.WRAP_CONTENT : scrollHeight;
        scrollView.setLayoutParams(params);
        itemView.setBackgroundColor(backgroundColor);
        container = (LinearLayout) itemView.findViewById(R.id.depart_title_content);
        if (scrollPaddingLeft >= 0)
            container.setPadding(scrollPaddingLeft, 0, 0, 0);
        this.clickableTextColor = clickableTextColor;
        this.currentTextColor = currentTextColor;
        this.arrowRes = arrowRes;
        // The row starts hidden; only bindPath with non-null arguments makes it visible.
        itemView.setVisibility(View.GONE);
    }

    @Override
    public Drawable getDividerDrawable(int index) {
        return divider;
    }

    protected abstract String getTitle(T object);

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * currentObject is only checked for null; the entries shown come entirely from pathObjects. An
     * empty list shows the row with no entries.
     */
    public void bindPath(final T currentObject, List<T> pathObjects) {
        if (currentObject == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        if (pathObjects == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        final ScreenParams params = new ScreenParams(context);
        int size = pathObjects.size();
        //移除多余的view
        while (container.getChildCount() > size) {
            container.removeViewAt(container.getChildCount() - 1);
        }
        for (int i = 0; i < size; i++) {
            final T object = pathObjects.get(i);
            final int position = i;
            View itemView = container.getChildAt(i);
            if (itemView == null) {
                if (titleLayout != -1) {
                    // Inflated with a null parent; the LinearLayout params below give the entry
                    // wrap-content width and full height, centred vertically.
                    itemView = LayoutInflater.from(context).inflate(titleLayout, null);
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.department_contact_list_title, null);
                }
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params1.gravity = Gravity.CENTER_VERTICAL;
                container.addView(itemView, params1);
            }
            TextView textView = (TextView) itemView.findViewById(R.id.name);
            // The first entry may use the screen width minus 15 dp on each side, and later entries
            // are capped at three quarters of the screen width. For example, on a 1080 px wide
            // screen where 15 dp is 45 px, the first cap is 990 px and the others are 810 px.
            textView.setMaxWidth(i > 0 ? params.getWidth() * 3 / 4 : params.getWidth() - SystemHelper.dipToPx(context, 15.0F) * 2);
            ImageView arrow = (ImageView) itemView.findViewById(R.id.arrow);
            arrow.setImageResource(arrowRes);
            // The tag carries this entry's path object.
            itemView.setTag(object);
            String dpName = getTitle(object);
            textView.setText(dpName);
            View.OnClickListener listener = null;
            // Default mode: every entry except the last gets the clickable colour, an arrow and a
            // listener. The last entry, the current level, gets the current colour and no
            // listener, so with three entries only positions 0 and 1 respond.
            if (!clickAll) {
                //最后一个没有箭头图标,
                //其他点击都有效果
                textView.setTextColor((i < size - 1) ? clickableTextColor : currentTextColor);
                arrow.setVisibility((i < size - 1) ? View.VISIBLE : View.GONE);
                listener = i < size - 1 ? new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // VdsAgent is told about the click before the item listener runs.
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(v, object, position);
                    }
                } : null;
            } else {
                //所有都可以点击 最后一个没有箭头图标  单独挂自己的监听器
                textView.setTextColor(clickableTextColor);
                // In clickAll mode every entry, the last one included, gets the clickable colour
                // and a listener; only the arrow is still hidden on the last entry.
                arrow.setVisibility((i < size - 1) ? View.VISIBLE : View.GONE);
                listener = new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(v, object, position);
                    }
                };
            }
            // Setting null here also removes a listener left on a reused child.
            itemView.setOnClickListener(listener);
        }
        // Delayed 300 ms so the container has been measured with its new children; scrolling to
        // its measured width moves to the right end, which the scroll view clamps to its range.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(container.getMeasuredWidth(), 0);
            }
        }, 300);
    }

    /**
     * Takes effect on the next bindPath call.
     */
    public void setClickAll(boolean clickAll) {
        this.clickAll = clickAll;
    }

    /**
     * -1 means the default department_contact_list_title layout. The value is only used for
     * entries inflated later, so existing children keep their layout.
     */
    public void setTitleLayout(int titleLayout) {
        this.titleLayout = titleLayout;
    }
}
