package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;

/**
 * 在delegate绑定完一项之后再调整它的视图
 */

public interface DelegateViewBindFilter<T> {

    /**
     * @param holder the holder the delegate unwraps ({@link ListAdapterDelegate#unwrapViewHolder})
     */
    void onBindView(T item, int position, RecyclerView.ViewHolder holder);
}
