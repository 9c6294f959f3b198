/*
 * Shows an invite link, passed in as the "invite_link" argument, together with its remaining
 * validity, a QR code and actions to send, delete or renew it. onCreate reads the host activity as
 * UserInviteInterface, the argument and the company name, and initViews binds the views before
 * updateViews fills them. A load from the network adds the QR code and runs refreshExpireState,
 * which opens either the share chooser or the expired dialog. Picking a new period runs
 * CreateInviteLinkTask in the background, which replaces inviteLinkResponse and calls updateViews
 * on the UI thread. Sharing goes from the chooser dialog to shareInvite, which branches on the
 * channel label.
 */
package com.cybezo.register;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SetNewExpireTimeDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.proya.R;
import com.cybezo.service.scan.QRImageFragment;
import com.cybezo.service.security.lock.LockManager;
import com.growingio.android.sdk.agent.VdsAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;

public class UserInviteSendFragment extends BaseFragment {
    /**
     * Replaced on each showExpireTimeDialog call, and $9 dismisses it when a period is picked.
     */
    protected SetNewExpireTimeDialog expireTimeDialog;
    /**
     * Current link, set from the arguments in onCreate and replaced after a new link is created.
     * updateViews and the share and copy paths read it, so it must be non-null before initViews
     * runs.
     */
    DataTypes.InviteLinkResponse inviteLinkResponse;
    /**
     * The host activity, cast in onCreate. It decides the action bar layout and resets the link
     * after a delete.
     */
    UserInviteInterface inviteInterface;
    /**
     * Package-private so that $6 and $8 can pass it as the menu anchor. refreshExpireState
     * compares its text with the expired string.
     */
    TextView endTimeView;
    private TextView inviteLinkView;
    private String companyName;

    /**
     * Maps a menu position to seconds: 0 gives 3600 (1 hour), 1 gives 720*60 = 43200 (12 hours), 2
     * gives 86400 (1 day) and 3 gives 604800 (7 days). Any other position, such as 4 or -1, falls
     * back to one day.
     */
    private long getExpireSeconds(int index) {
        switch (index) {
            case 0:
                return 3600;
            case 1:
                return 720 * 60;
            case 2:
                return 1440 * 60;
            case 3:
                return 10080 * 60;
        }
        return 1440 * 60;
    }

    // Static accessors let the listener classes in this package reach the private members.
    static long expireSecondsOf(UserInviteSendFragment fragment, int index) {
        return fragment.getExpireSeconds(index);
    }

    static void showExpireTimeDialogOf(UserInviteSendFragment fragment, View anchor) {
        fragment.showExpireTimeDialog(anchor);
    }

    static void shareInviteOf(UserInviteSendFragment fragment, String item, String inviteLink) {
        fragment.shareInvite(item, inviteLink);
    }

    void initViews(final View root) {
        TextView desc = (TextView) root.findViewById(R.id.tv_desc_invitelink_create);
        // Users whose department is visible get the enterprise wording; others get the general
        // text with the app name filled in.
        desc.setText(AppDataCache.getUserInfo().isDepartmentVisible() ? getString(R.string.desc_invitelink_create_for_enterprise) : getString(R.string.desc_invitelink_create, getString(R.string.app_name)));
        final View endTimeLayout = root.findViewById(R.id.lin_inviteLink_endTime);
        inviteLinkView = (TextView) root.findViewById(R.id.invite_link);
        endTimeView = (TextView) root.findViewById(R.id.inviteLink_endtime);
        // Runs after both text views are found, because updateViews writes to them.
        updateViews();
        endTimeLayout.setOnClickListener(new UserInviteSendFragment$1(this));

        root.findViewById(R.id.SendInviteLink).setOnClickListener(new UserInviteSendFragment$2(this));

        root.findViewById(R.id.deleteInviteLink).setOnClickListener(new UserInviteSendFragment$3(this));
        ((TextView) root.findViewById(R.id.scan_qr_code_join_company_tip)).setText(R.string.scan_qr_code_join_company);
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionManager) {
        super.onActionLayoutCreated(actionManager);
        if (actionManager != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.invite_member))
                    .backVisible(!inviteInterface.isAfterRegister());
            if (inviteInterface.isAfterRegister()) {
                builder.rightText(getString(R.string.skip)).rightClickListener(new UserInviteSendFragment$12(this));
            }
            actionManager.setParams(builder.build());
        }
    }

    /**
     * Chooses the next dialog from the label and the due time. If the label already reads expired,
     * $5 opens the expired dialog. Otherwise the remaining time is recomputed from due_time. If
     * that now equals the expired string, the method returns with no dialog and leaves the label
     * unchanged; otherwise the share chooser opens. Example: a link whose due_time passed after
     * updateViews last ran still shows remaining time, so it takes the silent return.
     */
    final void refreshExpireState() {
        String expireText = getString(R.string.expired);
        Runnable runnable;
        if (!endTimeView.getText().toString().equals(expireText)) {
            if (TimeUtils.formatRemainingTime(getResources(), Utils.toDate(inviteLinkResponse.invite_link.due_time)).equals(expireText)) {
                return;
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    showChooser();
                }
            };
        } else {
            runnable = new UserInviteSendFragment$5(this);
        }
        runOnUiThread(runnable);
    }

    /**
     * The OK button, labelled with the setting string, goes to $8, which opens the expiry-period
     * menu.
     */
    protected void showExpiredDialog() {
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.setting)).setCancelText(getString(R.string.cancel)).setActionButtonClick(new UserInviteSendFragment$8(this)).setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.invite_link_expired_and_reset_validity))).build().show(getSupportFragmentManager(), "expireDialog");
    }

    @Override
    public void onLoadData(boolean isFromNet, Bundle data) {
        super.onLoadData(isFromNet, data);
        // Only a network load shows the QR code and checks expiry. A still-valid link therefore
        // opens the share chooser at once, and an expired one opens the expired dialog.
        if (isFromNet) {
            showQrCode();
            refreshExpireState();
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * Passes the full invite link under "url" to a new QRImageFragment added into the QR_image
     * container.
     */
    protected void showQrCode() {
        QRImageFragment QRImageFragment = new QRImageFragment();
        Bundle args = new Bundle();
        args.putString("url", inviteLinkResponse.getInviteLink(ServiceConfig.getInviteUrl()));
        QRImageFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.QR_image, QRImageFragment).commit();
    }

    @Override
    protected String getPageTitle() {
        return UserInviteSendFragment.class.getSimpleName();
    }

    protected void copyInviteLink() {
        ThirdPartyRedirect.copyToClipboard(getContext(), inviteLinkResponse.getInviteLink(ServiceConfig.getInviteUrl()));
        MessageToast.showToastText(getContext(), getString(R.string.invite_link_cppy_to_clipboard));
    }

    protected void showChooser() {
        InviteLinkChooserDialog chooserDialog = new InviteLinkChooserDialog(getContext());
        chooserDialog.setOnChooseItemClickListener(new UserInviteSendFragment$10(this));
        chooserDialog.show(getBaseActivity(), "inviteChoose");
    }

    /**
     * Compares the picked label with the string resources in order and runs the first match; an
     * unmatched label does nothing. WeChat, QQ and dingding use the $11 callback. SMS, email and
     * mailbox place the link at the end of the body, and email and mailbox send the same content.
     * Only the wechat, QQ, sms and email branches ask LockManager to skip one lock for the current
     * activity class.
     */
    private void shareInvite(String item, String inviteLink) {
        Context context = getContext();
        String appName = getString(R.string.app_name);
        UserInviteSendFragment$11 callback = new UserInviteSendFragment$11(this, getContext(), item);
        if (getString(R.string.wechat).equals(item)) {
            LockManager.getInstance().skipLockOnce(getActivity().getClass());
            ThirdPartyRedirect.shareAssetLogoToWechat(getContext(), inviteLink, getString(R.string.share_info_invite_join, appName), getString(R.string.share_info_register_and_join, appName, companyName), callback);
        } else if (getString(R.string.QQ).equals(item)) {
            LockManager.getInstance().skipLockOnce(getActivity().getClass());
            ThirdPartyRedirect.shareAssetLogoToQq(context, inviteLink, getString(R.string.share_info_invite_join, appName), getString(R.string.share_info_register_and_join, appName, companyName), callback);
        } else if (getString(R.string.sms).equals(item)) {
            LockManager.getInstance().skipLockOnce(getActivity().getClass());
            ThirdPartyRedirect.sendSms(this, "", getString(R.string.share_info_invite_join_with_end_link, appName, inviteLink));
        } else if (getString(R.string.email).equals(item)) {
            LockManager.getInstance().skipLockOnce(getActivity().getClass());
            ThirdPartyRedirect.sendEmail(this, "", getString(R.string.share_info_invite_join, appName), getString(R.string.share_info_invite_join_with_end_link, appName, inviteLink));
        } else if (getString(R.string.copy_url).equals(item)) {
            copyInviteLink();
        } else if (getString(R.string.mailbox).equals(item)) {
            ThirdPartyRedirect.sendEmail(this, "", getString(R.string.share_info_invite_join, appName), getString(R.string.share_info_invite_join_with_end_link, appName, inviteLink));
        } else if (getString(R.string.dingding).equals(item)) {
            ThirdPartyRedirect.shareAssetLogoToDingding(context, inviteLink, getString(R.string.share_info_invite_join, appName), getString(R.string.share_info_register_and_join, appName, companyName), callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteInterface = (UserInviteInterface) getActivity();
        // getArguments must hold "invite_link", as newInstance sets it. The value is read here,
        // before initViews needs it.
        inviteLinkResponse = (DataTypes.InviteLinkResponse) getArguments().getSerializable("invite_link");
        companyName = AppDataCache.getUserInfo().getCompany_name();
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle saveInstanceState) {
        View root = inflater.inflate(R.layout.inviterlink_send, null);
        initViews(root);
        return root;
    }

    final void fetchInviteLinkStatus() {
        // Sends UserApi.disinviteUser as an Observable and handles the result on the main thread
        // in $13.
        NetEngine.request(UserApi.disinviteUser()).toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new UserInviteSendFragment$13(this));
    }

    private void showExpireTimeDialog(final View anchor) {
        // A new menu is built on each call, titled set_new_validity, and its picks go to $9.
        expireTimeDialog = new SetNewExpireTimeDialog();
        expireTimeDialog.setOnMenuItemClickListener(new UserInviteSendFragment$9(this));
        Bundle bundle = new Bundle();
        bundle.putString("Title_Name", getString(R.string.set_new_validity));
        expireTimeDialog.setArguments(bundle);
        SetNewExpireTimeDialog dialog = expireTimeDialog;
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialog.show(fragmentManager, "ExpireTimeSet");
        // GrowingIO tracking hook for dialog display
        if (VdsAgent.isRightClass("com/cybezo/base/dialog/SetNewExpireTimeDialog", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "ExpireTimeSet");
        }
    }

    public void createInviteLink(long expireTime) {
        // A loading dialog that is already shown marks a request in flight, so a second pick made
        // meanwhile is dropped. expireTime is in seconds, as getExpireSeconds returns it, and
        // $CreateInviteLinkTask$1 dismisses the loading dialog.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().setContent(getString(R.string.submiting)).build().show(getSupportFragmentManager());
            TaskBuilder.getInstance().execute(new UserInviteSendFragment$CreateInviteLinkTask(this).withParam(new ProcessParam("expire_time", expireTime)));
        }
    }

    protected void updateViews() {
        // Called from initViews and after each new link arrives. It recomputes the text from
        // due_time and re-attaches the $6 and $7 listeners each time.
        String expireTime = TimeUtils.formatRemainingTime(getResources(), com.cybezo.ext.utils.Utils.toDate(inviteLinkResponse.invite_link.due_time));
        endTimeView.setText(expireTime);
        endTimeView.setOnClickListener(new UserInviteSendFragment$6(this));
        inviteLinkView.setText(inviteLinkResponse.getInviteLink(ServiceConfig.getInviteUrl()));
        inviteLinkView.setOnClickListener(new UserInviteSendFragment$7(this));
    }

    public static Fragment newInstance(DataTypes.InviteLinkResponse data) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads.
        bundle.putSerializable("invite_link", data);
        Fragment fragment = new UserInviteSendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
