/*
 * Callback told, once a swipe comes to rest, whether a menu is open.
 */
package com.cybezo.widget.view;

public interface SwipeMenuLayout$OnSwipeListener {

    void onSwipe(boolean opened);
}
