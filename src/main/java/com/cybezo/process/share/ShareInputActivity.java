/*
 * Edits the text description of a ShareProcess passed in the intent and, in send mode, submits it.
 * onCreate reads the process, the maximum length (500 when absent), a hint and the action, then
 * hosts an InputFragment prefilled with the current description. Text changes update description
 * and the action bar's right button; in send mode that button stores the text in the process and
 * asks ShareOperatorPresenter to edit it. On success, showSharePermission returns the description
 * to the caller as the "string" extra with RESULT_OK and finishes.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.InputFragment;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ShareInputActivity extends BaseActionBarActivity implements InputFragment.InputTextListener, IShareOperatorView {
    /**
     * currentAction is compared with these case-insensitively; only SEND_ACTION adds the send
     * button and changes how back is handled.
     */
    public static String EDIT_ACTION = "ACTION_EDIT";
    public static String SEND_ACTION = "ACTION_SEND";
    /**
     * EDIT_ACTION is only the starting value; onCreate replaces it with the intent's "action"
     * extra.
     */
    private String currentAction = EDIT_ACTION;
    ShareOperatorPresenter presenter;
    ShareProcess process;
    String description;

    /**
     * Copies the latest typed text into the process before handing it to the presenter; the
     * outcome arrives through the IShareOperatorView callbacks.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            process.description = description;
            presenter.editShareProcess(process, null, null, null,true);
        }
    };

    /**
     * Registered for taps on the right button while it is disabled, which happens while the input
     * is empty.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            showToast(getString(R.string.please_input_notification_content), ToastType.info);
        }
    };

    /**
     * No loading indicator is shown while the presenter works.
     */
    @Override
    public void showLoadingState() {

    }

    @Override
    public String getPageName() {
        return ShareInputActivity.class.getSimpleName();
    }

    @Override
    public void onBeforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onAfterTextChanged(Editable editable) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        // Non-empty input enables the right button and becomes the description; empty input only
        // disables the button and leaves description as it was.
        if (editable.length() > 0) {
            if (actionLayoutManager != null) {
                actionLayoutManager.setRightEnabled(true);
            }
            description = editable.toString();
        } else {
            if (actionLayoutManager != null) {
                actionLayoutManager.setRightEnabled(false);
            }
        }
    }

    /**
     * showShareProcess and showShareError do nothing here; only the success callback
     * showSharePermission acts.
     */
    @Override
    public void showShareProcess(ShareProcess shareProcess) {

    }

    @Override
    public void showSharePermission(List<ProcessActor> readActors, List<ProcessActor> commentActors, ShareProcess shareProcess) {
        MessageToast.showTypedToast(getContext(), getString(R.string.has_noticed_share_receiver), ToastType.info);
        SystemHelper.hideSoftInput(findViewById(R.id.container));
        // A missing or empty description is returned as an empty string, so the caller always gets
        // a non-null "string" extra.
        String desc = TextUtils.isEmpty(shareProcess.description) ? "" : shareProcess.description;
        Intent intent = new Intent();
        intent.putExtra("string", desc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showShareError(ShareProcess shareProcess) {

    }

    @Override
    public boolean shouldLoadContent() {
        // The title is send_notification in send mode and ps_words otherwise.
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(currentAction.equalsIgnoreCase(SEND_ACTION) ? R.string.send_notification : R.string.ps_words))
                .backVisible(true).backClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onBackPressed();
                    }
                });
        // Only send mode gets a right button. It starts enabled when the prefilled description is
        // non-empty; for example, a process whose description is "hi" can be sent at once.
        if (currentAction.equalsIgnoreCase(SEND_ACTION)) {
            builder.rightText(getString(R.string.send)).rightClickListener(sendClickListener).rightEnabled(!TextUtils.isEmpty(description)).setOnDisabledActionClickListener(emptyClickListener);
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Send mode finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED; other modes use the normal back handling.
        if (currentAction.equalsIgnoreCase(SEND_ACTION)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_input);

        // Extras read here are max (default 500), process, action and hint; process must be
        // present, because its description is read right away.
        int max = getIntent().getIntExtra("max", 500);
        process = (ShareProcess) getIntent().getSerializableExtra("process");
        currentAction = getIntent().getStringExtra("action");
        String hint = getIntent().getStringExtra("hint");
        description = process.description;
        FragmentManager fragmentManager = getSupportFragmentManager();
        InputFragment inputFragment = (InputFragment) fragmentManager.findFragmentByTag(InputFragment.class.getSimpleName());
        // A fragment already registered under its class name is reused; otherwise a new one is
        // made and given the limit, the prefilled content and the hint.
        if (inputFragment == null) {
            inputFragment = new InputFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("max", max);
        bundle.putString("content", description);
        bundle.putString("hint", hint);
        inputFragment.setArguments(bundle);

        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        trasaction.replace(R.id.container, inputFragment, inputFragment.getPageTitle());

        trasaction.commit();
        // The presenter is created after the fragment transaction and reports back to this
        // activity as its IShareOperatorView.
        presenter = new ShareOperatorPresenter(this, this);
    }
}
