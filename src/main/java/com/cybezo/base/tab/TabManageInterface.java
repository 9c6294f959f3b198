package com.cybezo.base.tab;

/**
 * 持有 {@link TabLayoutManager} 的页面
 */
public interface TabManageInterface {
    /**
     * Lets shared code reach a page's tabs without knowing the page's concrete type.
     */
    TabLayoutManager getTabLayoutManager();
}
