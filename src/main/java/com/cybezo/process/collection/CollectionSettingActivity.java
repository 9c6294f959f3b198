/*
 * Hosts one collection-setting fragment chosen by the "mode" extra: 1 edits, 2 initiates and 3
 * launches a collection. The "collection", "item" and "selected_list" extras are passed to the
 * chosen fragment as arguments. The action-bar title follows the same mode. Any other mode gets
 * the initiate title but no fragment, so the container stays empty.
 */
package com.cybezo.process.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.process.collection.fragment.BaseCollectionSettingFragment;
import com.cybezo.process.collection.fragment.EditCollectionFragment;
import com.cybezo.process.collection.fragment.InitCollectionFragment;
import com.cybezo.process.collection.fragment.LaunchCollectionFragment;
import com.cybezo.proya.R;

import java.util.ArrayList;

/**
 * 创建初始化collection 编辑collection页
 */

public class CollectionSettingActivity extends BaseActionBarActivity {
    /**
     * Read from the intent in onCreate; it is 0 when the extra is missing.
     */
    private int mode;

    @Override
    public String getPageName() {
        return CollectionSettingActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        String content;
        // Mode 2 and any unknown value share the initiate title.
        if (mode == 1) {
            content = getString(R.string.edit_collection);
        } else if (mode == 2) {
            content = getString(R.string.initiate_collection);
        } else if (mode == 3) {
            content = getString(R.string.lauch_collection);
        } else {
            content = getString(R.string.initiate_collection);
        }
        builder.title(content);
        // Cancel goes through onBackPressed rather than finishing directly.
        builder.backText(getString(R.string.cancel)).backClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void finish() {
        // The exit animation plays after finishing, each time this screen closes through finish.
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_setting);
        mode = getIntent().getIntExtra("mode", 0);
        CollectionProcess collection = (CollectionProcess) getIntent().getSerializableExtra("collection");
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("item");
        ArrayList selectedList = (ArrayList) getIntent().getSerializableExtra("selected_list");
        // Stays null for modes other than 1, 2 and 3, which skips the transaction below.
        BaseCollectionSettingFragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = null;
        switch (mode) {
            case 1: {
                // A fragment found by tag is reused with the arguments it already has; a new
                // fragment and its bundle are built only when none is found.
                fragment = (EditCollectionFragment) fragmentManager.findFragmentByTag(EditCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new EditCollectionFragment();
                    Bundle bundle = new Bundle();
                    // The collection is always put into the bundle, even when the extra was
                    // absent; selected_list and item are added only when present.
                    bundle.putSerializable("collection", collection);
                    if (selectedList != null) {
                        bundle.putSerializable("selected_list", selectedList);
                    }
                    // Both branches set the same bundle; the item check only changes what the
                    // bundle contains.
                    if (item != null) {
                        bundle.putSerializable("item", item);
                        fragment.setArguments(bundle);
                    } else {
                        fragment.setArguments(bundle);
                    }
                }
                break;
            }
            // Initiate mode takes no selected_list, unlike edit and launch.
            case 2: {
                fragment = (InitCollectionFragment) fragmentManager.findFragmentByTag(InitCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new InitCollectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collection);
                    if (item != null) {
                        bundle.putSerializable("item", item);
                    }
                    fragment.setArguments(bundle);
                }
                break;
            }
            // Builds its arguments the same way as edit mode.
            case 3: {
                fragment = (LaunchCollectionFragment) fragmentManager.findFragmentByTag(LaunchCollectionFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new LaunchCollectionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("collection", collection);
                    if (selectedList != null) {
                        bundle.putSerializable("selected_list", selectedList);
                    }
                    if (item != null) {
                        bundle.putSerializable("item", item);
                        fragment.setArguments(bundle);
                    } else {
                        fragment.setArguments(bundle);
                    }
                }
                break;
            }
        }
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment the container held before adding this one.
            fragmentTransaction.replace(R.id.root_view, fragment, fragment.getPageTitle());
            fragmentTransaction.commit();
        }
    }
}
