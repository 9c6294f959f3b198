/*
 * Shows a folder invitation reached through the "collab_token" intent extra, with
 * "is_external_collab" choosing the external request variants. onCreate checks the login state,
 * restores any saved bundle and shows it at once. onPostCreate then requests fresh data through
 * CollabFolderInfoPresenter, whose results come back through showInfo and updateInfo. The button
 * opens the folder once the bundle is accepted and otherwise joins it; a successful join redraws
 * the view and opens the folder.
 */
package com.cybezo.msg.collab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Route(path = "/msg/activity/CollabInfoSimpleActivity")
public class CollabInfoSimpleActivity extends BaseActionBarActivity implements ICollabInfoView {
    CollabFolderInfoPresenter presenter;
    CollabInfoViewHolder viewHolder;
    String collabToken;
    boolean externalCollab;
    /**
     * The latest bundle shown; onCreate reads it back from the "folderItemBundle" key of
     * savedInstanceState.
     */
    private DataTypes.CollabFolderItemBundle folderBundle;

    @Override
    public String getPageName() {
        return CollabInfoSimpleActivity.class.toString();
    }

    @Override
    public void showInfo(final DataTypes.CollabFolderItemBundle bundle) {
        // The field is stored before the UI post, so it is current even before the Runnable runs.
        folderBundle = bundle;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewHolder.bindFolderBundle(bundle);
                viewHolder.setOperateListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The branch uses the bundle captured by this showInfo call. For example,
                        // accepted 0 with externalCollab true joins through the external request.
                        if (bundle.accepted > 0) {
                            presenter.openFolder(bundle.item);
                        } else if (externalCollab) {
                            presenter.acceptExternalCollabFolder(collabToken);
                        } else {
                            presenter.acceptCollabFolder(collabToken);
                        }
                    }
                });
                viewHolder.showContent();
            }
        });
    }

    @Override
    public void updateInfo(DataTypes.CollabFolderItemBundle bundle) {
        // The view is redrawn in the joined state, with the button now labelled as opening the
        // folder, and then the folder opens.
        showInfo(bundle);
        presenter.openFolder(bundle.item);
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().backText(getString(R.string.close)).title(getString(R.string.collab_invite)).build());
        return true;
    }

    @Override
    public void finish() {
        // Every call to finish on this page, including the back press after an error, first
        // launches MainActivity when it is not running.
        if (!AppStateManager.isMainActivityRunning()) {
            ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
        }
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity_collab_info);
        if (!NetworkManager.isLoggedIn() || !AppStateManager.isMainActivityRunning() && !SettingProvider.isKeepLoginInState()) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent
                    .FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            // super.finish skips the override, so the redirect to login does not also launch
            // MainActivity. The return skips the rest of setup.
            super.finish();
            return;
        }
        collabToken = getIntent().getStringExtra("collab_token");
        externalCollab = getIntent().getBooleanExtra("is_external_collab", false);
        // A bundle saved earlier is shown immediately, before fresh data arrives.
        if (savedInstanceState != null) {
            folderBundle = (DataTypes.CollabFolderItemBundle) savedInstanceState.getSerializable("folderItemBundle");
        }
        viewHolder = new CollabInfoViewHolder(this, findViewById(R.id.root_view));
        presenter = new CollabFolderInfoPresenter(this, this);
        if (folderBundle != null) {
            showInfo(folderBundle);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate and reloads from the network even when a restored bundle is
        // already displayed.
        if (externalCollab) {
            presenter.loadExternalCollabFolder(collabToken);
        } else {
            presenter.loadCollabFolder(collabToken);
        }
    }
}
