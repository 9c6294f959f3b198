/*
 * Decides how a failure that reaches a page is shown or acted on. handleException first needs a
 * non-null activity that is the top activity and a non-null throwable. It then sorts
 * NetworkException types into groups: logout after a server call, immediate logout, an OK dialog,
 * a network toast, or a message dialog. When justCheck is set, the four named groups return true
 * before acting. The boolean result tells the caller whether the failure counts as handled here.
 */
package com.cybezo;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cybezo.api.SsoApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.exception.IExceptionHandler;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.service.net.NetConnectionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CybezoExceptionHandler implements IExceptionHandler {

    @Override
    public boolean handleException(final BaseActivity activity, Throwable exception, Runnable runnable, boolean justCheck) {
        // Returning false leaves the failure to the caller, so no UI appears over a page that is
        // not in front.
        if (activity == null || !AppStateManager.isTopActivity((Context) activity)) {
            return false;
        }
        if (exception == null) {
            return false;
        }
        if (exception instanceof NetworkException) {
            final NetworkException exp = (NetworkException) exception;
            NetworkException.NetExcep type = exp.getExceptionType();
            // Expired share links and expired auth tokens are both declined here, so the caller
            // handles them.
            if (NetworkException.NetExcep.share_link_expired.equals(type)) {                //外链过期
                return false;
            } else if (NetworkException.NetExcep.auth_token_expired.equals(type)) {
                return false;
            } else if (type == NetworkException.NetExcep.authentication_failed) {                    //未登录，退出
                if (justCheck) {
                    return true;
                }
                // Tells the server about the logout on an IO thread. doFinally runs the logout
                // action on the main thread when the request completes, fails or is disposed, so
                // the local logout does not wait on a good server reply.
                NetEngine.request(SsoApi.confirmLogout()).toObservable().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new CybezoExceptionHandler$1(this, exp, activity)).subscribe(new SimpleObserver());


            } else if (type == NetworkException.NetExcep.enterprise_expired
                    || type == NetworkException.NetExcep.host_not_suitable) {
                //企业过期处理
                if (justCheck) {
                    return true;
                }
                ((CybezoApplication) activity.getApplication()).logoutWithException(exp);
            } else if (type == NetworkException.NetExcep.nomore_free_space || type == NetworkException.NetExcep.cannot_delete_union_admin
                    || type == NetworkException.NetExcep.cannot_delete_department_director || type == NetworkException.NetExcep.cannot_delete_admin) {
                //无剩余空间,无法删除管理员
                if (justCheck) {
                    return true;
                }
                Resources resources = activity.getResources();
                // A cancelable dialog with a single OK button shows the server message, under the
                // fragment tag nospace for all four types.
                DialogBuilder.builder().setOkText(resources.getString(R.string.ok))
                        .setTitle(resources.getString(R.string.tips))
                        .setCancelAble(true).setContentHolder(new DialogContent.TextTips(activity).setText(exp.getMessage()))
                        .build().show(activity.getSupportFragmentManager(), "nospace");
            } else if (type == NetworkException.NetExcep.exception_know_host) {
                if (justCheck) {
                    return true;
                }
                // With a working connection, a known-host failure is shown as a timeout with a
                // retry hint. Without a connection it goes to the shared disconnect handler.
                if (SystemHelper.isNetworkAvailable(activity)) {
                    MessageToast.showTypedToast(activity, activity.getString(R.string.exception_time_out_and_retry), ToastType.error);
                } else {
                    NetConnectionManager.INSTANCE.handleNetDisconnectEvent(activity);
                }
            } else {
                String message = exp.getMessage();
                Resources resources = activity.getResources();
                // A non-empty message is shown in a dialog that cannot be cancelled or closed by
                // touching outside. The callback therefore runs only when the user taps the
                // button.
                if (!TextUtils.isEmpty(message)) {
                    SimpleDialogBuilder.builder().setContent(exp.getMessage()).setOkText(resources.getString(R.string.know)).setCancelable(false).setCancelOnTouchOutside(false)
                            .setOnClickListener(new CybezoExceptionHandler$2(this, runnable)).build().show(activity.getSupportFragmentManager(), "other_error");
                } else {    //消息体爲空
                    // With no message to show, the callback runs at once.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                //其他可知异常
            }
        }
        // Every throwable that passes the guards ends here, including non-network ones that get no
        // UI. The result is true when acting and false when only checking.
        return !justCheck;
    }
}
