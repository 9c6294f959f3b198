/*
 * Invites people from inside the organisation to a folder. An AddMemberFragment holds the picked
 * users, and a role row opens CollaberRolesInfoActivity and returns the chosen role. The
 * action-bar invite button sends everyone in one request. Picks are split into plain users and
 * into groups or departments, each list joined with commas. On success the page closes with
 * RESULT_OK and the folder item. On failure the loading dialog is dismissed and the page stays
 * open.
 */
package com.cybezo.file.collab.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.file.R;
import com.cybezo.file.collab.CollaberRolesInfoActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.User;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;

/**
 * Invites colleagues, departments and groups to a folder with one role and an optional message.
 */
public class InviterInsideCollaberActivity extends BaseActionBarActivity implements AddMemberContainerInterface {
    private BaseItem item;
    private Collaber currentCollaber;
    /**
     * The role for every picked member, editor until the roles page returns another.
     */
    private CollaberRole role = CollaberRole.editor;
    /**
     * Holds the selection; onAddClicked, onDeleteClicked and invite all read it through
     * getSelectedUsers().
     */
    private AddMemberFragment memberFragment;
    private TextView roleText;
    private EditText messageText;

    @Override
    public String getPageName() {
        return InviterInsideCollaberActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.invite_collabermember))
                .backVisible(true).rightText(getString(R.string.invite)).rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite();
                    }
                }).build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        setContentView(R.layout.invite_inside_collaber);
        roleText = findViewById(R.id.tv_collaber_role);
        messageText = findViewById(R.id.et_invite_message);
        roleText.setText(FileIconUtils.getCollaberRoleName(this, role));
        findViewById(R.id.line_collaber_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviterInsideCollaberActivity.this, CollaberRolesInfoActivity.class);
                // Sends the current role's enum name; the reply comes back in onActivityResult
                // under 0x10.
                intent.putExtra("collaber_roles", role.name());
                intent.putExtra("collaber_current", currentCollaber);
                startActivityForResult(intent, 0x10);
            }
        });
        memberFragment = new AddMemberFragment();
        memberFragment.setArguments(AddMemberFragment.createArguments(null, true));
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, memberFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the previous role. The returned name must match a
        // CollaberRole constant, or valueOf throws.
        if (requestCode == 0x10 && resultCode == RESULT_OK && data != null) {
            role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            roleText.setText(FileIconUtils.getCollaberRoleName(this, role));
        }
    }

    /**
     * Left empty because invite() reads the selection from memberFragment when it runs, so no copy
     * is kept here.
     */
    @Override
    public void onMembersChanged(ArrayList<User> members, boolean isReplace) {
    }

    @Override
    public void onAddClicked() {
        // The picker starts from the current selection held by memberFragment.
        EditMemberPresenter.navigateToColleagueSelect(memberFragment, memberFragment.getSelectedUsers(), null,
                ContactSelectParams.builder().setFilterMe(true).build());
    }

    @Override
    public void onDeleteClicked() {
        EditMemberPresenter.navigateToSelectedList(memberFragment, memberFragment.getSelectedUsers(), null);
    }

    /**
     * Each picked user is wrapped in a Collaber with the current role, only to classify it and get
     * its invite string. For example, two colleagues and one department give users joined as "a,b"
     * and groups as "d". An empty list is sent as null rather than as an empty string.
     */
    final void invite() {
        ArrayList<String> users = new ArrayList<>();
        ArrayList<String> groups = new ArrayList<>();
        for (User user : memberFragment.getSelectedUsers()) {
            Collaber collaber = new Collaber(user, role.name());
            (collaber.isGroup() || collaber.isDepartment() ? groups : users).add(collaber.getInviterString());
        }
        // With nothing selected, a toast is shown and no request is sent, so the loading dialog is
        // never opened without a callback to dismiss it.
        if (users.isEmpty() && groups.isEmpty()) {
            showToast(getString(R.string.please_select_collaber), ToastType.info);
            return;
        }
        // Not cancelable, so the dialog stays until one of the callbacks dismisses it.
        LoadingBuilder.builder().setContent(getString(R.string.invite)).setCancelable(false).build().show(getSupportFragmentManager());
        // item.id comes from the ItemInfo extra, which must be present. The message is sent as
        // typed, even when empty.
        NetEngine.request(CollabApi.inviteCollabs(item.id, users.isEmpty() ? null : TextUtils.join(",", users),
                groups.isEmpty() ? null : TextUtils.join(",", groups), messageText.getText().toString()))
                .enqueue(new NetCallBack<DataTypes.FolderInsideCollaberBundle>() {
                    @Override
                    public void onSuccess(DataTypes.FolderInsideCollaberBundle result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                // The folder item from the intent goes back under ItemInfo
                                // together with RESULT_OK.
                                setResult(RESULT_OK, new Intent().putExtra("ItemInfo", item));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                            }
                        });
                        // On failure the page stays open with the selection intact, so the invite
                        // can be sent again.
                        handleException(e);
                    }
                });
    }
}
