/*
 * Sends a share through the outside channel named by the channel string. The confirm button saves
 * an edited or reopened link through updateShareProcess, or creates a new link by the review route
 * or the quick route. A created link is then passed to shareToChannelWithCallback, and only that
 * callback's onSuccess sets the result and leaves the screen. Updates report through
 * showSharePermission instead, which sets the result and finishes the activity. returnResult puts
 * only the process into the Intent.
 */
package com.cybezo.process.share.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ThirdPartyShareSendFragment extends BaseShareSendFragment implements IShareOperatorView {
    ShareOperatorPresenter operatorPresenter;

    final void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("process", process);
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void showLoadingState() {
        MessageToast.showTypedToast(this.getContext(), getString(R.string.has_commit_behavior_review), ToastType.info);
        // Leaving goes through onBackPressed and is skipped when AppStateManager reports that the
        // activity is no longer alive.
        if (AppStateManager.isActivityAlive(getActivity())) {
            getActivity().onBackPressed();
        }
    }

    @Override
    void initViews(View view) {
        int text;
        if (channel.equals(getString(R.string.edit_share_link))) {
            text = R.string.save;
        } else if (channel.equals(getString(R.string.open_share_link))) {
            text = R.string.open_share_link;
        } else {
            text = R.string.share;
        }
        viewHolder.setConfirmText(getString(text));
        viewHolder.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                process.description = viewHolder.getMessage();
                if (channel.equals(getString(R.string.edit_share_link))) {
                    operatorPresenter.updateShareProcess(process);
                } else if (channel.equals(getString(R.string.open_share_link))) {
                    // Reopening clears is_closed, then makes the same update call used for
                    // editing.
                    process.is_closed = false;
                    operatorPresenter.updateShareProcess(process);
                } else {
                    // checked, the version switch, is passed to either create call.
                    if (process.share_link.item.is_need_behavior_review)
                        operatorPresenter.createShareLink(process, checked);
                    else
                        operatorPresenter.createShareLinkQuick(process, checked);
                }
            }
        });
    }

    @Override
    public void showShareProcess(ShareProcess shareProcess) {
        this.process = shareProcess;
        // The overridden onSuccess runs the base behaviour first, then toasts, sets the result and
        // leaves; every other outcome is left to the base callback.
        operatorPresenter.shareToChannelWithCallback(channel, process, new ThirdPartyRedirect.CybezoShareCallback(getContext(), channel) {
            @Override
            public void onSuccess() {
                super.onSuccess();
                MessageToast.showToastText(getContext(), getString(R.string.share_success));
                returnResult();
                if (AppStateManager.isActivityAlive(getActivity())) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void showSharePermission(List<ProcessActor> addActorList, List<ProcessActor> deleteActorList, ShareProcess process) {
        // The toast text depends on whether the link was being opened or edited; unlike the
        // created-link path, this path finishes the activity directly.
        MessageToast.showTypedToast(getContext(), channel.equals(getString(R.string.open_share_link)) ? getString(R.string.open_share_link_success) : getString(R.string.share_has_updated), ToastType.info);
        this.process = process;
        returnResult();
        getActivity().finish();
    }

    @Override
    public void showShareError(ShareProcess process) {

    }

    @Override
    public String getPageTitle() {
        return ThirdPartyShareSendFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//先初始化父类方法
        operatorPresenter = new ShareOperatorPresenter(getBaseActivity(), this);
    }
}
