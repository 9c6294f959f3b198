package com.cybezo.widget.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cybezo.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeMenuLayout$SwipeMenuLayoutManager {

    static final SwipeMenuLayout$SwipeMenuLayoutManager INSTANCE = new SwipeMenuLayout$SwipeMenuLayoutManager();

    final Set<SwipeMenuLayout> layouts = new HashSet<>();

    public static SwipeMenuLayout$SwipeMenuLayoutManager getInstance() {
        return INSTANCE;
    }

    final void addLayout(SwipeMenuLayout layout) {
        layouts.add(layout);
    }

    final void removeLayout(SwipeMenuLayout layout) {
        layouts.remove(layout);
    }

    public boolean closeMenusOnTouch(Activity activity, MotionEvent event) {
        boolean result = false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && activity != null
                && !layouts.isEmpty()) {
            List<SwipeMenuLayout> opened = new ArrayList<>();
            for (SwipeMenuLayout layout : layouts) {
                if (!layout.isShown()) continue;
                if (!layout.isClosed()) {
                    opened.add(layout);
                }
            }
            if (!opened.isEmpty()) {
                boolean needsClose = true;
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                if (decorView instanceof ViewGroup) {
                    List<View> viewList = WidgetUtils.findViewsAt(((ViewGroup) decorView), event.getX(), event.getY());
                    if (viewList != null && !viewList.isEmpty()) {
                        for (View view : viewList) {
                            for(SwipeMenuLayout layout : opened) {
                                if (layout == view) {
                                    needsClose = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (needsClose) {
                        for (SwipeMenuLayout layout : opened) {
                            layout.closeMenu();
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
