package com.cyvelix.internet.request;

/**
 * 帮助中心列表的请求; loadingText 为加载提示的文字
 */
public interface HelpCenterTypePresenter {
    /** 分类 */
    void onTypeListLoaded(boolean showLoading, String loadingText, int page, int perPageSize);

    /** 分类的子分类 */
    void onTypePageLoaded(boolean showLoading, String loadingText, String id, int page, int perPageSize);

    /** 搜索文档 */
    void onTypeLoaded(boolean showLoading, String loadingText, String key);

    /** 分类下的文档 */
    void onDocumentsLoaded(boolean showLoading, String loadingText, String id, int page, int perPageSize);
}
