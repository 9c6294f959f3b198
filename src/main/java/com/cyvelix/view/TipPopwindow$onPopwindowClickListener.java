/*
 * Gets the tapped option from TipPopwindow: 1 first, 2 second.
 */
package com.cyvelix.view;

public interface TipPopwindow$onPopwindowClickListener {
    void onPopwindowClick(int type);
}
