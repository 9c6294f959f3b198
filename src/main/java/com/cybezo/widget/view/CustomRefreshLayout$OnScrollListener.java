package com.cybezo.widget.view;

import android.widget.AbsListView;

public interface CustomRefreshLayout$OnScrollListener extends AbsListView.OnScrollListener {
    }
