/*
 * Resolves layout and view names to resource ids by passing each name to the matching static
 * ResourceIDFinder method and returning its result unchanged.
 */
package com.cyvelix.view.widget;

import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.widget.api.ResourceFinderAPI;

public class ResourceContact implements ResourceFinderAPI {
    @Override
    public int getLayoutId(String name) {
        return ResourceIDFinder.getLayoutId(name);
    }

    @Override
    public int getViewId(String name) {
        return ResourceIDFinder.getViewId(name);
    }
}
