/*
 * Final subscriber of the stream built in AllFolderFragment.loadData: each emitted list replaces
 * the adapter items, then the folder's upload records are reloaded and loading stops; errors go to
 * the fragment's handleException.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.SimpleObserver;
import com.cybezo.model.item.BaseItem;

import java.util.List;

class AllFolderFragment$11 extends SimpleObserver {
    final AllFolderFragment fragment;

    AllFolderFragment$11(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResult(List<? extends BaseItem> obj) {
        super.onNext(obj);
        fragment.getAdapter().resetItems(obj, false);
        // Runs after resetItems so the upload rows join the fresh items; loadUploadRecords also
        // calls finishLoading with the adapter's empty flag.
        fragment.loadUploadRecords(fragment.getFolderId());
        fragment.stopLoading();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.fragment.handleException(e);
    }

    @Override
    public void onNext(Object obj) {
        handleResult((List) obj);
    }
}
