/*
 * Resolves layout and view resource names to integer ids.
 */
package com.cyvelix.view.widget.api;

public interface ResourceFinderAPI {
    int getLayoutId(String name);

    int getViewId(String name);
}
