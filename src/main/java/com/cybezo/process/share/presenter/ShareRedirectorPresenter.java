/*
 * Launches the share-related activities with Intents that carry the process, link or item keys as
 * extras, each under a fixed request code. The calling activity or fragment has to handle those
 * codes in onActivityResult. The instance methods take an Activity or Fragment to start from. The
 * two save-item launchers are static and work from a BasePageInterface.
 */
package com.cybezo.process.share.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvp.Presenter;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.OwnerShareInfoActivity;
import com.cybezo.process.share.SaveItemActivity;
import com.cybezo.process.share.ShareInputActivity;
import com.cybezo.process.share.SharePermissionActivity;
import com.cybezo.process.share.ShareSendActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareRedirectorPresenter extends Presenter {
    public void redirectToOwnerShareInfo(Activity activity, ShareProcess process) {
        Intent intent = new Intent(activity, OwnerShareInfoActivity.class);
        intent.putExtra("process", process);
        // The result returns to the activity with request code 47.
        activity.startActivityForResult(intent, 47);
    }

    /**
     * max, action and hint are passed through unchanged. Request code 43 is shared with the
     * fragment variant below, so both callers see the same code.
     */
    public void redirectToShareInput(Activity activity, ShareProcess share, int max, String action, String hint) {
        Intent intent = new Intent(activity, ShareInputActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("process", share);
        intent.putExtra("action", action);
        intent.putExtra("hint", hint);
        activity.startActivityForResult(intent, 43);
    }

    public void redirectToShareSend(Activity activity, ShareProcess share_link, String channel) {
        redirectToShareSendWithActors(activity, share_link, null, channel);
    }

    /**
     * Only the actor field of each ProcessActor goes into "selected_list". A null or empty
     * selection leaves the extra out entirely, so the receiving activity must handle its absence.
     * The enter animation is played after the activity is started.
     */
    public void redirectToShareSendWithActors(Activity activity, ShareProcess process, List<ProcessActor> selected, String channel) {
        Intent intent = new Intent(activity, ShareSendActivity.class);
        intent.putExtra("process", process);
        intent.putExtra("channel", channel);
        if (selected != null && selected.size() > 0) {
            ArrayList<Object> list = new ArrayList<>();
            for (ProcessActor processActor : selected) {
                list.add(processActor.actor);
            }
            intent.putExtra("selected_list", list);
        }
        activity.startActivityForResult(intent, 11);
        CybezoAnimationUtils.playEnterAnimation(activity);
    }

    /**
     * Started from the fragment, so the result is delivered to the fragment's onActivityResult. It
     * reuses request code 11, the same code ShareSendActivity is started with.
     */
    public void redirectToSharePermission(Fragment fragment, DataTypes.SharedLink share_link) {
        Intent intent = new Intent(fragment.getActivity(), SharePermissionActivity.class);
        intent.putExtra("SharedLink", share_link);
        fragment.startActivityForResult(intent, 11);
    }

    public void redirectToShareInputFromFragment(Fragment fragment, ShareProcess share, int max, String action, String hint) {
        Intent intent = new Intent(fragment.getActivity(), ShareInputActivity.class);
        intent.putExtra("max", max);
        intent.putExtra("process", share);
        intent.putExtra("action", action);
        intent.putExtra("hint", hint);
        fragment.startActivityForResult(intent, 43);
    }

    /**
     * Wraps the single item in a list so that single and multiple saves follow one path.
     */
    public static void redirectToSaveItem(BasePageInterface activity, BaseItem item) {
        ArrayList<BaseItem> list = new ArrayList<>();
        list.add(item);
        redirectToSaveItems(activity, list);
    }

    public static void redirectToSaveItems(BasePageInterface activity, ArrayList<BaseItem> item) {
        Intent intent = new Intent(activity.getContext(), SaveItemActivity.class);
        // Only the keys from ItemOperatorHelper.getItemKeys are sent, not the items themselves;
        // the result returns with request code 28.
        intent.putExtra("item_type_id_list", ItemOperatorHelper.getItemKeys(item));
        activity.startActivityForResult(intent, 28);
        CybezoAnimationUtils.playEnterAnimation(activity.getBaseActivity());
    }
}
