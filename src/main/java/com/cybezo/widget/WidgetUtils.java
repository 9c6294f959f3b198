/*
 * Hit-testing helpers for touch handling. A touch is converted to screen coordinates, every shown
 * descendant under that point is collected, and the canScroll methods report whether any of those
 * views can still scroll in one direction. A container can use this to tell whether a gesture at
 * that point belongs to a scrollable child.
 */
package com.cybezo.widget;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class WidgetUtils {
    public static PointF toScreenPoint(View view, MotionEvent motionEvent) {
        int[] firstLocation = new int[2];
        view.getLocationOnScreen(firstLocation);
        // getX and getY are relative to view, so adding its screen position gives absolute
        // coordinates: a view at (100, 200) touched at (10, 20) yields (110, 220).
        float x = motionEvent.getX() + firstLocation[0];
        float y = motionEvent.getY() + firstLocation[1];
        return new PointF(x, y);
    }

    /**
     * Depth-first walk that lists each parent before its children and leaves out viewGroup itself.
     * A child whose isShown is false is skipped with its whole subtree, and a shown group's
     * children are searched whether or not the group contains the point.
     */
    public static ArrayList<View> findViewsAt(ViewGroup viewGroup, float x, float y) {
        ArrayList<View> outViews = new ArrayList<>();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child.isShown()) {
                if (isPointInView(child, x, y)) {
                    outViews.add(child);
                }
                if (child instanceof ViewGroup) {
                    outViews.addAll(findViewsAt((ViewGroup) child, x, y));
                }
            }
        }
        return outViews;
    }

    public static boolean isPointInView(View view, float x, float y) {
        int[] location = new int[2];
        //获取view在屏幕上的位置，并存放在location数组中，其中位置对应x,yLocation[0]：x坐标Location[1]：y坐标
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Uses the measured size, and every edge is inclusive: a view at left 100 with width 50
        // accepts x from 100 through 150.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        //如果触点坐标在view上
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public static boolean canScrollHorizontallyAt(ViewGroup viewGroup, MotionEvent event) {
        // A null group reports false without reading the event.
        if (viewGroup != null) {
            PointF point = toScreenPoint(viewGroup, event);
            for (View view : findViewsAt(viewGroup, point.x, point.y)) {
                // Direction -1 asks whether the view can still scroll toward its start, that is,
                // whether it has content to the left; one matching view is enough.
                if (ViewCompat.canScrollHorizontally(view, -1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean canScrollUpAt(ViewGroup viewGroup, MotionEvent event) {
        if (viewGroup != null) {
            PointF point = toScreenPoint(viewGroup, event);
            for (View view : findViewsAt(viewGroup, point.x, point.y)) {
                // -1 checks for content above, meaning the view is not yet at its top.
                if (ViewCompat.canScrollVertically(view, -1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean canScrollDownAt(ViewGroup viewGroup, MotionEvent event) {
        if (viewGroup != null) {
            PointF point = toScreenPoint(viewGroup, event);
            for (View view : findViewsAt(viewGroup, point.x, point.y)) {
                // 1 checks for content below, meaning the view is not yet at its bottom.
                if (ViewCompat.canScrollVertically(view, 1)) {
                    return true;
                }
            }
        }
        return false;
    }
}
