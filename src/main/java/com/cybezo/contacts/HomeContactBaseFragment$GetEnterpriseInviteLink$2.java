/*
 * Runnable posted when the enterprise has used up its seats. On the UI thread it shows a
 * non-cancelable error alert, titled with the tips string, whose text is the exception's message
 * and whose only button is OK. The dialog is added to the activity's fragment manager under the
 * "enterprise_up" tag.
 */
package com.cybezo.contacts;

import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.proya.R;

class HomeContactBaseFragment$GetEnterpriseInviteLink$2 implements Runnable {
    final HomeContactBaseFragment$GetEnterpriseInviteLink loader;
    final Exception exception;

    HomeContactBaseFragment$GetEnterpriseInviteLink$2(HomeContactBaseFragment$GetEnterpriseInviteLink paramGetEnterpriseInviteLink, Exception paramException) {
        this.loader = paramGetEnterpriseInviteLink;
        this.exception = paramException;
    }

    @Override
    public void run() {
        DialogBuilder.builder().setTitle(this.loader.fragment.getString(R.string.tips)).setOkText(this.loader.fragment.getString(R.string.ok)).setType(DialogBuilder.ALERT_TYPE.ERROR).setContentHolder(new DialogContent.TextTips(this.loader.fragment.getContext()).setText(this.exception.getMessage())).setCancelAble(false).build().show(this.loader.fragment.getActivity().getSupportFragmentManager(), "enterprise_up");
    }
}
