/*
 * Observer for the share permission check on one item. Completion means sharing may proceed and
 * opens the share link menu. An emitted value means a child lacks permission, and a dialog then
 * offers to continue anyway or stop. Errors go to showError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;

import io.reactivex.observers.DefaultObserver;

class ItemEventProcesserClosure5 extends DefaultObserver {
    final ItemEventProcesser processer;
    final BaseItem item;

    ItemEventProcesserClosure5(ItemEventProcesser processer, BaseItem item) {
        this.processer = processer;
        this.item = item;
    }

    public void showNoPermissionDialog(Boolean needDialog) {
        // The dialog appears whatever Boolean arrives. Its positive button is handled by the
        // continue listener, which opens the same share link menu.
        SimpleDialogBuilder.builder().setContent(this.processer.getString2(R.string.share_child_no_permission_tip)).setOkText(this.processer.getString2(R.string.continue_share)).setCancelText(this.processer.getString2(R.string.ask_next)).setCancelable(true).setCancelOnTouchOutside(true).setOnClickListener(new ItemEventProcesserClosure5ContinueListener(this)).build().show(this.processer.getPage().getSupportFragmentManager(), "dialog_share");
    }

    @Override
    public void onComplete() {
        this.processer.showShareLinkMenu(this.item);
    }

    @Override
    public void onError(Throwable e) {
        this.processer.showError(e);
    }

    @Override
    public void onNext(Object o) {
        this.showNoPermissionDialog((Boolean) o);
    }
}
