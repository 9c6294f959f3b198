/*
 * View callbacks for a paged share list, plus error handling that returns a boolean.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ShareProcess;

import java.util.List;

public interface IShareListView {

    void showFirstPage(int pageCount, List<ShareProcess> list);

    void showNextPage(int pageCount, List<ShareProcess> list);

    boolean handleException(Throwable e);
}
