/*
 * Creates a share link and copies it. The confirm button stores the typed message on the process
 * and asks the presenter to create the link: through the review route when the item needs
 * behaviour review, and through the quick route otherwise. When the presenter answers through
 * showShareProcess, the returned process goes to shareToChannel with this fragment's channel, a
 * copied toast is shown and the activity closes. No member selection or permission update is
 * involved, so the permission and error callbacks do nothing.
 */
package com.cybezo.process.share.fragment;

import android.os.Bundle;
import android.view.View;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 复制外链
 */
public class CopyLinkShareSendFragment extends BaseShareSendFragment implements IShareOperatorView {

    ShareOperatorPresenter operatorPresenter;

    @Override
    public void showLoadingState() {
        // Toasts that the share was submitted for behaviour review and closes the activity without
        // setting a result.
        MessageToast.showTypedToast(this.getContext(), getString(R.string.has_commit_behavior_review), ToastType.info);
        getActivity().finish();
    }

    @Override
    void initViews(View view) {
        viewHolder.setConfirmText(getString(R.string.create_and_copy_link));
        viewHolder.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                process.description = viewHolder.getMessage();
                if (process.share_link.item.is_need_behavior_review)
                    operatorPresenter.createShareLink(process, checked);
                else
                    operatorPresenter.createShareLinkQuick(process, checked);
            }
        });
    }

    @Override
    public void showShareProcess(ShareProcess shareProcess) {
        this.process = shareProcess;
        // The returned process replaces the local one before it is passed on, so the channel
        // receives the presenter's version of the link.
        operatorPresenter.shareToChannel(channel, process);
        MessageToast.showTypedToast(getContext(), getString(R.string.share_link_has_been_copyed_to_clipboard), ToastType.info);
        getActivity().finish();
    }

    @Override
    public void showSharePermission(List<ProcessActor> addActorList, List<ProcessActor> deleteActorList, ShareProcess process) {

    }

    @Override
    public void showShareError(ShareProcess process) {

    }

    @Override
    public String getPageTitle() {
        return CopyLinkShareSendFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//先初始化父类方法
        operatorPresenter = new ShareOperatorPresenter(getBaseActivity(), this);
    }
}
