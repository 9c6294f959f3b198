/*
 * Base for row holders that look up views and drawables by resource name through ResourceIDFinder,
 * which must be initialised first; a name with no matching resource yields id 0.
 */
package com.cyvelix.base;

import android.content.Context;
import android.view.View;

import com.cyvelix.utils.ResourceIDFinder;

/**
 * 列表条目的 ViewHolder 基类: 按名称查找控件和资源
 */
public class BaseHolder {
    protected Context context;

    public BaseHolder(Context context) {
        this.context = context;
    }

    protected View findViewByName(View view, String name) {
        return view.findViewById(ResourceIDFinder.getViewId(name));
    }

    protected int getResourceId(String name) {
        return ResourceIDFinder.getResourceId(name, "drawable");
    }
}
