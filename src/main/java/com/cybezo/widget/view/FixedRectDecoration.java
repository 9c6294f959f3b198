/*
 * Gives every item in a RecyclerView the same left, top, right and bottom offsets, copied from the
 * rect built once in the constructor.
 */
package com.cybezo.widget.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FixedRectDecoration extends RecyclerView.ItemDecoration {
    private final Rect rect;

    public FixedRectDecoration(int left, int top, int right, int bottom) {
        this.rect = new Rect(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(rect);
    }
}
