/*
 * Share callback that shareInvite gives to the wechat, QQ and dingding branches. After the base
 * success handling it shows a success toast, and it turns error codes 4 and 2 into a failure
 * toast.
 */
package com.cybezo.register;

import android.content.Context;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.proya.R;

class UserInviteSendFragment$11 extends ThirdPartyRedirect.CybezoShareCallback
{
    final UserInviteSendFragment fragment;

    UserInviteSendFragment$11(UserInviteSendFragment fragment, Context context, String item)
    {
        super(context, item);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();
        MessageToast.showToastText(fragment.getContext(), fragment.getString(R.string.send_success));
    }

    @Override
    public void onError(int errorCode)
    {
        // Codes 4 and 2 bypass super.onError, so the base class never sees them; any other code
        // goes to the base handling unchanged.
        if ((errorCode == 4) || (errorCode == 2))
            MessageToast.showToastText(fragment.getContext(), fragment.getString(R.string.send_failed));
        else
            super.onError(errorCode);
    }
}
