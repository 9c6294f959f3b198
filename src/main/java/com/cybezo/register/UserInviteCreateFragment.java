/*
 * Screen where the user picks a validity period and requests a new invite link from the server.
 * The chosen period lives only as formatted text in endTimeView; the create button parses that
 * text back to seconds and starts CreateInviteLinkTask under a loading dialog. The task either
 * reports failures to handleException or, on success, passes the response to onInviteLinkCreated.
 * That method asks the host activity through UserInviteInterface to show the send screen. The host
 * activity must implement that interface, since onCreate casts it.
 */
package com.cybezo.register;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SetNewExpireTimeDialog;
import com.cybezo.base.dialog.SetNewExpireTimeDialog.OnMenuItemClickListener;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UserInviteCreateFragment extends BaseFragment {

    /**
     * Runs the invite-link request through TaskBuilder and routes the outcome back to the owning
     * fragment on the UI thread.
     */
    static class CreateInviteLinkTask extends BaseProcessable {

        /**
         * Kept from process so onResult can hand the same period to onInviteLinkCreated.
         */
        long expireTime;

        @Override
        protected Object process(ProcessParam extras) {
            expireTime = (Long) extras.get("expire_time");
            try {
                return NetEngine.request(UserApi.createInviteLink(expireTime)).execute();
            } catch (final Exception e) {
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.handleException(e);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onResult(final ProcessParam extras, final Object result) {
            if (AppStateManager.isActivityAlive(fragment.getActivity())) {
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(fragment.getSupportFragmentManager());
                        // Liveness is checked again inside the runnable because the activity may
                        // end between posting and running; results of any other type are ignored.
                        if (AppStateManager.isActivityAlive(fragment.getActivity()) && result != null && result instanceof DataTypes.InviteLinkResponse) {
                            fragment.onInviteLinkCreated((DataTypes.InviteLinkResponse) result, expireTime);
                        }
                    }
                });
            }
        }

        final UserInviteCreateFragment fragment;

        CreateInviteLinkTask(UserInviteCreateFragment fragment) {
            this.fragment = fragment;
        }
    }

    private UserInviteInterface inviteCallback;
    protected TextView createButton;
    protected TextView endTimeView;
    protected SetNewExpireTimeDialog expireTimeDialog;

    /**
     * Maps a dialog menu position to seconds: 0 gives 3600 (one hour), 1 gives 43200, 2 gives
     * 86400, 3 gives 604800 (one week). Any other value, including the -1 used for the initial
     * text, falls back to 86400.
     */
    private long getExpireSeconds(int position) {
        switch (position) {
            case 0:
                return 1 * 60 * 60;
            case 1:
                return 12 * 60 * 60;
            case 2:
                return 24 * 60 * 60;
            case 3:
                return 7 * 24 * 60 * 60;
            default:
                return 24 * 60 * 60;
        }
    }

    final void showExpireTimeDialog() {
        expireTimeDialog = new SetNewExpireTimeDialog();
        expireTimeDialog.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, final int position) {
                // The label is updated 150 ms after dismissing the dialog, formatting the seconds
                // for the picked position; no other state records the choice.
                expireTimeDialog.dismiss();
                postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        endTimeView.setText(TimeUtils.formatDuration(getResources(), getExpireSeconds(position)));
                    }
                }, 150);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("Title_Name", getString(R.string.validity));
        expireTimeDialog.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        expireTimeDialog.show(fragmentManager, "ExpireTimeSet");
        if (VdsAgent.isRightClass("com/cybezo/base/dialog/SetNewExpireTimeDialog", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) expireTimeDialog, fragmentManager, "ExpireTimeSet");
        }
    }

    @NonNull
    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inviterlink_create, null);
        initViews(view);
        return view;
    }

    protected void bindCreateClick() {
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Recovers seconds from the displayed label, so TimeUtils.parseDuration must
                // invert formatDuration: picking position 3 shows a one-week label, which parses
                // back to 604800.
                long expireTime = TimeUtils.parseDuration(getResources(), endTimeView.getText().toString());
                createInviteLink(expireTime);
            }
        });
    }

    public void createInviteLink(long expireTime) {
        // A visible loading dialog means a request is already running, so repeated taps do not
        // start a second task.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().setContent(getString(R.string.creating_link)).build().show(getSupportFragmentManager());
            TaskBuilder.getInstance().execute(new CreateInviteLinkTask(this).withParam(new ProcessParam("expire_time", expireTime)));
        }
    }

    void initViews(View view) {
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc_invitelink_create);
        // Users whose info has department visibility get the enterprise description; otherwise,
        // including when no user info is cached, the generic text with the app name is used.
        String desc = AppDataCache.getUserInfo() != null && AppDataCache.getUserInfo().isDepartmentVisible() ?
                getString(R.string.desc_invitelink_create_for_enterprise) : getString(R.string.desc_invitelink_create, getString(R.string.app_name));
        tvDesc.setText(desc);
        endTimeView = (TextView) view.findViewById(R.id.inviteLink_endtime);
        // Position -1 hits the default branch, so the screen starts at the 24-hour period.
        endTimeView.setText(TimeUtils.formatDuration(getResources(), getExpireSeconds(-1)));

        view.findViewById(R.id.lin_inviteLink_endTime).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showExpireTimeDialog();
            }
        });

        // This second view opens the same picker as the period row.
        view.findViewById(R.id.array_right_0).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showExpireTimeDialog();
            }
        });
        createButton = (TextView) view.findViewById(R.id.createAndSend);
        bindCreateClick();
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layoutManager) {
        if (layoutManager != null) {
            ActionLayoutManager.Params.Builder actionParams = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.invite_member))
                    .backVisible(!inviteCallback.isAfterRegister());
            if (inviteCallback.isAfterRegister()) {
                actionParams.rightText(getString(R.string.skip)).rightClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
            layoutManager.setParams(actionParams.build());
        }
    }

    protected void onInviteLinkCreated(DataTypes.InviteLinkResponse link, long expireTime) {
        // A null link is ignored; a non-null one makes the host replace this fragment with the
        // send screen.
        if (link != null) {
            inviteCallback.showInviteLink(link);
        }
    }

    @Override
    public boolean handleException(Throwable e) {
        // A used-up enterprise seat count shows a non-cancelable tip with the server message and
        // counts as handled; every other error goes to the base handler.
        if (ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.enterprise_seats_used_up) {
            DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.ok))
                    .setContentHolder(new DialogContent.TextTips(getContext()).setText(e.getMessage())).setCancelAble(false).build()
                    .show(getSupportFragmentManager(), "noseats");
            return true;
        }
        return super.handleException(e);
    }

    @Override
    protected String getPageTitle() {
        return UserInviteCreateFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate must run before onActionLayoutCreated and onInviteLinkCreated, which both call
        // this callback.
        inviteCallback = (UserInviteInterface) getActivity();
    }
}
