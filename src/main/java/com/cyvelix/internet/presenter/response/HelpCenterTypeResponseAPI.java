package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.HelpCenterItem;

import java.util.List;

/**
 * 帮助中心列表的加载结果: code 为 0 时 list 有效, 否则 message 为错误信息; nextPage 为 -100 时没有下一页
 */
public interface HelpCenterTypeResponseAPI {
    void onLoadDocuments(int code, String message, int nextPage, List<HelpCenterItem> list);

    void onLoadTypes(int code, String message, int nextPage, List<HelpCenterItem> list);

    void onLoadEnd();
}
