/*
 * Click listener that opens a rename dialog filled with the holder's current name and, once a
 * valid new name is confirmed, runs the fragment's user info update task with it. The text
 * listener and the button handler find the open dialog by the tag "update_name", so the tag given
 * to show() must stay the same. The OK button starts disabled, and each text change recomputes
 * whether it is enabled.
 */
package com.cybezo.contacts.detail;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;

class MyUserInfoFragmentUserInfoHolderClosure2 implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderClosure2(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The input is stored on the holder so that the button handler can hide the keyboard from
        // its view. It allows one line and at most 30 characters.
        this.holder.editInput = new DialogContent.EditInput(this.holder.fragment.getContext()).setText(this.holder.nameView.getText().toString(), "").setMaxLines(1).setOnInputTextListener(new DialogContent.OnEditInputTextListener() {
            @Override
            public void onTextChanged(EditText view, String text) {
                // This is null until the dialog is shown, and in that case the change is ignored.
                BaseDialog dialog = DialogBuilder.find(holder.fragment.getSupportFragmentManager(), "update_name");
                if (dialog != null) {
                    DialogBuilder builder = dialog.getBuilder();
                    builder.okEnable = !text.equals(view.getText().toString());
                    // Rebinding pushes the changed OK flag into the dialog that is already
                    // showing. Focus is then requested again for the edit field.
                    dialog.bindBuilder(builder);
                    view.requestFocus();
                }
            }
        }).setMaxLength(30);
        DialogBuilder.builder().setTitle(this.holder.fragment.getString(R.string.update_name)).setOkText(this.holder.fragment.getString(R.string.ok)).setOkEnable(false).setCancelAble(false).setCancelText(this.holder.fragment.getString(R.string.cancel)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Any button other than the positive one only hides the keyboard and then
                // dismisses the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    BaseDialog baseDialog = DialogBuilder.find(holder.fragment.getSupportFragmentManager(), "update_name");
                    if (baseDialog == null) {
                        return;
                    }
                    String data = ((DialogContent.EditInput) baseDialog.getContentHolder()).getInputText();
                    // An empty or invalid name returns before dismiss(), so this handler leaves
                    // the dialog open for another try.
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    if (!Utils.isValidFileName(data)) {
                        // The toast joins two string resources with a space between them.
                        MessageToast.showToastText(holder.fragment.getActivity(), holder.fragment.baseActivity.getString(R.string.name_cant_contain_characters) + " " + holder.fragment.getString(R.string.user_name_not_support_characters));
                        return;
                    }
                    SystemHelper.hideSoftInput(holder.editInput.getView());
                    // The name is passed as the "name" parameter. The dialog is dismissed as soon
                    // as the task is handed off, without waiting for its result.
                    TaskBuilder.getInstance().execute(holder.fragment.setUserInfoTask.withParam(new ProcessParam("name", data)));
                } else {
                    SystemHelper.hideSoftInput(holder.editInput.getView());
                }
                dialog.dismiss();
            }
        }).setContentHolder(this.holder.editInput).setDismissListener(new MyUserInfoFragmentUserInfoHolderClosure2x2(this)).build().show(this.holder.fragment.getChildFragmentManager(), "update_name");
    }
}
