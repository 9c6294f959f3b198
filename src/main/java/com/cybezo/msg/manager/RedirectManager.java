package com.cybezo.msg.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageRedirectType;
import com.cybezo.msg.R;
import com.cybezo.service.msg.MsgService;

/**
 * Opens where a message's redirect target leads. A target "/message/{id}" names a message of the list: it opens
 * that message's screen as the message service does.
 */
public class RedirectManager {

    public static void parseRedirectTarget(FragmentManager fragmentManager, String target, MessageRedirectType redirectType, boolean isRead) {
        FragmentActivity activity = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getActivity() != null) {
                activity = fragment.getActivity();
                break;
            }
        }
        if (activity == null) return;
        Uri uri = Uri.parse(target);
        Message message = null;
        if (uri.getPathSegments().size() == 2 && "message".equals(uri.getPathSegments().get(0))) {
            message = MessageService.getInstance().queryById(Long.parseLong(uri.getLastPathSegment()));
        }
        MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        if (message == null || !msgService.openMessage(activity, message, false)) {
            SimpleDialogBuilder.builder()
                    .setContent(activity.getString(R.string.has_no_permission_or_has_been_deleted))
                    .setCancelText(activity.getString(R.string.know))
                    .build().show(fragmentManager, "message_redirect_failed");
        }
    }
}
