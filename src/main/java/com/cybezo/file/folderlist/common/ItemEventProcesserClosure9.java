/*
 * Observer for the delete permission check on a list of items. Completion means deletion may
 * proceed, and it starts the delete through the processer's operatorHelper. An emitted value
 * instead shows a notice with a single acknowledge button, and nothing is deleted. Errors go to
 * showError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;

import io.reactivex.observers.DefaultObserver;

import java.util.ArrayList;
import java.util.List;

class ItemEventProcesserClosure9 extends DefaultObserver {
    final ItemEventProcesser processer;
    final List items;

    ItemEventProcesserClosure9(ItemEventProcesser processer, List items) {
        this.processer = processer;
        this.items = items;
    }

    /**
     * The dialog sets only a cancel text, so unlike the share dialog it gives no way to delete
     * anyway.
     */
    public void showDeleteNoPermissionDialog(Boolean needDialog) {
        SimpleDialogBuilder.builder().setContent(this.processer.getString2(R.string.operate_child_no_permission_tip)).setCancelText(this.processer.getString2(R.string.know)).setCancelable(true).setCancelOnTouchOutside(true).build().show(this.processer.getPage().getSupportFragmentManager(), "dialog_delete_child_no_permission");
    }

    @Override
    public void onComplete() {
        // A new ArrayList is passed, so changes to the helper's list do not reach items, which the
        // delete callback reads later.
        this.processer.operatorHelper.deleteItems(new ArrayList<BaseItem>(this.items), new ItemEventProcesserClosure9DeleteCallback(this));
    }

    @Override
    public void onError(Throwable e) {
        this.processer.showError(e);
    }

    @Override
    public void onNext(Object o) {
        this.showDeleteNoPermissionDialog((Boolean) o);
    }
}
