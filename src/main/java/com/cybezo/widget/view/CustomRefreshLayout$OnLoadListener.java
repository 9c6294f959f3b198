package com.cybezo.widget.view;

public interface CustomRefreshLayout$OnLoadListener {
        void onLoad();
}
