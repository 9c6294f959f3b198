/*
 * Maps network errors to comment-page messages and builds a dialog that names the given users and
 * groups, followed by the no-comment-permission text.
 */
package com.cybezo.file.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class CommentPresenter extends BaseEventPresenter {

    public CommentPresenter(@NonNull BasePageInterface pageInterface) {
        super(pageInterface);
    }

    /**
     * action_validation_error gets a fixed invalid-contact toast; every other exception, including
     * null, goes to the base showError.
     */
    public void handleError(NetworkException exception) {
        if (exception != null && exception.getExceptionType() == NetworkException.NetExcep.action_validation_error) {
            MessageToast.showTypedToast(getContext2(), getContext2().getString(R.string.exception_invalid_contact), ToastType.error);
            return;
        }
        showError(exception);
    }

    /**
     * Either list may be null. Names are joined with "、", each group gets its user count in
     * parentheses, and the last user also gets a separator when groups follow; users A and B with
     * group G of 3 give "A、B、G(3)" and then the permission text.
     */
    public void showNoPermissionDialog(ArrayList<User> inputUsers, ArrayList<Group> inputGroups) {
        StringBuilder stringBuilder = new StringBuilder();

        if (inputUsers != null) {
            for (int i = 0; i < inputUsers.size(); i++) {
                stringBuilder.append(inputUsers.get(i).getName());
                if ((inputUsers.size() > 0 && i < inputUsers.size() - 1) || (inputGroups != null && inputGroups.size() > 0)) {
                    stringBuilder.append("、");
                }
            }
        }

        if (inputGroups != null) {
            for (int i = 0; i < inputGroups.size(); i++) {
                stringBuilder.append(inputGroups.get(i).getName()).append("(").append(inputGroups.get(i).getUser_count()).append(")");
                if (inputGroups.size() > 0 && i < inputGroups.size() - 1) {
                    stringBuilder.append("、");
                }
            }
        }

        Context context = getContext2();
        stringBuilder.append(context.getString(R.string.no_comment_permission_and_cant_recive_msg));
        SimpleDialogBuilder.builder()
                .setContent(stringBuilder.toString())
                .setOkText(context.getString(R.string.ok))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the click to the GrowingIO agent before dismissing the dialog.
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_error");
    }
}
