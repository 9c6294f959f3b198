/*
 * Builds and launches the intents that open the collection screens: the setting screen in create
 * or edit form, the originator info screen, and the text input screen. Extras are added only when
 * present: an item when non-null, a selected list when non-empty, content and hint when non-empty,
 * so the opened screens must treat each as optional. Results are not handled here, since
 * onActivityResult returns false; they go back to the starting activity or fragment under request
 * codes 44, 45 and 43.
 */
package com.cybezo.process.collection.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.mvp.Presenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.CollectionInputActivity;
import com.cybezo.process.collection.CollectionSettingActivity;
import com.cybezo.process.collection.OriginatorCollectionInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectionRedirectorPresenter extends Presenter {
    public void openCollectionSetting(Activity activity, CollectionProcess initProcess, BaseItem initItem) {
        openCollectionSettingWithActors(activity, initProcess, initItem, null);
    }

    /**
     * Opens the setting screen with mode 1 and request code 44. Each ProcessActor is reduced to
     * its actor field, so two actors give a two-element selected_list. The raw ArrayList resolves
     * to the Serializable putExtra overload, so each actor value must be serializable when the
     * intent is sent.
     */
    public void openCollectionSettingWithActors(Activity activity, CollectionProcess initProcess, BaseItem initItem, List<ProcessActor> defaultSelectedActors) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", initProcess);
        if (initItem != null) {
            intent.putExtra("item", initItem);
        }
        if (defaultSelectedActors != null && defaultSelectedActors.size() > 0) {
            ArrayList selectedInfos = new ArrayList<>();
            for (ProcessActor processActor : defaultSelectedActors) {
                selectedInfos.add(processActor.actor);
            }
            intent.putExtra("selected_list", selectedInfos);
        }
        intent.putExtra("mode", 1);
        activity.startActivityForResult(intent, 44);
        // The enter animation is played on the same activity right after the start call.
        CybezoAnimationUtils.playEnterAnimation(activity);
    }

    /**
     * The collection extra is added only when it is non-null; init_collection is always sent.
     */
    public void openOriginatorCollectionInfo(Activity activity, CollectionProcess collection, boolean initCollection) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (collection != null) {
            intent.putExtra("collection", collection);
        }
        intent.putExtra("init_collection", initCollection);
        activity.startActivity(intent);
        if(initCollection){
            CybezoAnimationUtils.playEnterAnimation(activity);
        }else{
            CybezoAnimationUtils.playEnterAnimation(activity);
        }

    }

    /**
     * Starts from the fragment, so the result returns to that fragment's onActivityResult under
     * request code 43; max is always sent.
     */
    public void startCollectionInput(Fragment fragment, int max, String defContent, String defHint) {
        Intent intent = new Intent(fragment.getActivity(), CollectionInputActivity.class);
        intent.putExtra("max", max);
        if (!TextUtils.isEmpty(defContent)) {
            intent.putExtra("content", defContent);
        }
        if (!TextUtils.isEmpty(defHint)) {
            intent.putExtra("hint", defHint);
        }
        fragment.startActivityForResult(intent, 43);
    }

    /**
     * Returns false for every request, which leaves results to the calling screen.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void openCollectionSettingForEdit(Activity activity, CollectionProcess initProcess, BaseItem file) {
        openCollectionSettingForEditWithActors(activity, initProcess, file, null);
    }

    /**
     * Sends the same extras as the create path, but with mode 3 and request code 45, so the caller
     * can tell an edit result from a create result by its code.
     */
    public void openCollectionSettingForEditWithActors(Activity activity, CollectionProcess initProcess, BaseItem file, List<ProcessActor> defaultSelectedActors) {
        Intent intent = new Intent(activity, CollectionSettingActivity.class);
        intent.putExtra("collection", initProcess);
        if (file != null) {
            intent.putExtra("item", file);
        }
        if (defaultSelectedActors != null && defaultSelectedActors.size() > 0) {
            ArrayList selectedInfos = new ArrayList<>();
            for (ProcessActor processActor : defaultSelectedActors) {
                selectedInfos.add(processActor.actor);
            }
            intent.putExtra("selected_list", selectedInfos);
        }
        intent.putExtra("mode", 3);
        activity.startActivityForResult(intent, 45);
        CybezoAnimationUtils.playEnterAnimation(activity);
    }
}
