/*
 * Reports the result of a request made through ItemOperatorHelper. Success shows an info toast
 * with the has_commit_behavior_review text on the page's context, and an error is passed to the
 * processer's showError.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;

class ItemEventProcesserClosure10 implements ItemOperatorHelper.OnItemOperatorCallback<DataTypes.SimpleResponse> {
    final ItemEventProcesser processer;

    ItemEventProcesserClosure10(ItemEventProcesser processer) {
        this.processer = processer;
    }

    @Override
    public void onSuccess(DataTypes.SimpleResponse response) {
        MessageToast.showTypedToast(this.processer.pageInterface.getContext(), this.processer.getString2(R.string.has_commit_behavior_review), ToastType.info);
    }

    @Override
    public void onError(Exception e) {
        // The Exception is cast to Throwable so that it reaches the same showError call that the
        // observers in this package make.
        this.processer.showError((Throwable) e);
    }
}
