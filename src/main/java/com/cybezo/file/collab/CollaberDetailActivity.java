/*
 * Shows one collaborator of a folder, read from intent extras. It shows the role label and an
 * embedded CollabContactDetailFragment for the user. A role row opens CollaberRolesInfoActivity,
 * and a remove button asks for confirmation first. A removal the server accepts and an OK result
 * from the roles page both end this screen with RESULT_OK. The Collaber object itself decides
 * whether the role row is enabled and the remove button shown.
 */
package com.cybezo.file.collab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

/**
 * A collaborator of a folder: who they are, their role (changed on the roles page) and their removal.
 */
public class CollaberDetailActivity extends BaseActionBarActivity {
    /**
     * Read from the collaber_info extra and dereferenced in onCreate without a null check, so the
     * extra is required.
     */
    private Collaber collaber;
    /**
     * The viewing user's own collaborator entry; it is only passed on to the roles page.
     */
    private Collaber currentCollaber;
    private BaseItem item;
    /**
     * Passed on to the roles page as is_outside; false when the extra is absent.
     */
    private boolean isOutside;

    @Override
    public String getPageName() {
        return CollaberDetailActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.collaber_title)).backVisible(true).build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collaber = (Collaber) getIntent().getSerializableExtra("collaber_info");
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        isOutside = getIntent().getBooleanExtra("is_outside", false);
        setContentView(R.layout.inside_collaber_member_detail);
        ((TextView) findViewById(R.id.tv_collaber_role)).setText(FileIconUtils.getCollaberRoleName(this, CollaberRole.valueOf(collaber.final_role)));
        // The fragment is added only on a fresh create; after recreation the fragment manager
        // restores the earlier one, which replace would otherwise swap for a new copy. A
        // collaborator without a user gets no contact fragment.
        if (collaber.user != null && savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", collaber.user);
            // item is dereferenced without a check, so the ItemInfo extra is required whenever the
            // collaborator has a user.
            bundle.putLong("FolderID", item.id);
            CollabContactDetailFragment fragment = new CollabContactDetailFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.collaber_detail_content, fragment).commit();
        }
        View roleLine = findViewById(R.id.line_collaber_role);
        // A disabled view does not fire its click listener, so the roles page opens only when
        // shouldEditRole() allows it.
        roleLine.setEnabled(collaber.shouldEditRole());
        roleLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollaberDetailActivity.this, CollaberRolesInfoActivity.class);
                intent.putExtra("collaber_roles", collaber.final_role);
                // The roles page gets the folder, both collaborator entries and the outside flag;
                // this activity only reacts to its RESULT_OK under request code 0x10, in
                // onActivityResult.
                intent.putExtra("need_update_role_on_back", true);
                intent.putExtra("ItemInfo", item);
                intent.putExtra("collaber_info", collaber);
                intent.putExtra("collaber_current", currentCollaber);
                intent.putExtra("is_outside", isOutside);
                startActivityForResult(intent, 0x10);
            }
        });
        View remove = findViewById(R.id.btn_remove_collaber);
        remove.setVisibility(collaber.shouldRemoveCollaber() ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDialogBuilder.builder().setContent(getString(R.string.remove_user)).setOkText(getString(R.string.ok))
                        .setCancelText(getString(R.string.cancel)).setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button removes; the cancel button or a
                                // dismissal leaves the collaborator in place.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    removeCollaber();
                                }
                            }
                        }).build().show(getSupportFragmentManager(), "remove_collaber");
            }
        });
    }

    /**
     * Deletes by collab_id. On success, setResult and finish are moved onto the UI thread with
     * runOnUiThread. On failure, handleException takes over and the screen stays open.
     */
    final void removeCollaber() {
        NetEngine.request(CollabApi.deleteCollab(collaber.collab_id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                handleException(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A role change on the roles page also closes this page with RESULT_OK, so the caller
        // reloads instead of this page updating its own role label.
        if (requestCode == 0x10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
