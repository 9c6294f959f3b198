package com.cybezo.file.collab;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.ImageUtil;
import com.cybezo.file.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.ScreenParams;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CollaberRolesInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    private CollaberRole role;
    protected boolean isOutside;

    protected BaseItem item;
    protected Collaber collaberInfo;
    protected Collaber currentCollaber;

    protected boolean needUpdateRole;

    private ArrayList<ViewGroup> roleLines = new ArrayList<>();
    ViewSwitcher switcher;
    Bitmap roleDescBitmap;
    ImageView roleImageView;

    private void highlightRole(String roleTaskName) {
        for (ViewGroup viewGroup : roleLines) {
            CheckBox chk = (CheckBox) viewGroup.getChildAt(1);
            String roleName = ((TextView) viewGroup.getChildAt(0)).getText().toString().trim();
            if (roleName.equals(roleTaskName)) {
                chk.setChecked(true);
                role = FileIconUtils.getCollaberRole(this, roleName);
            } else {
                chk.setChecked(false);
            }
        }
    }

    final void loadDescBitmap() {
        String localePath = SettingProvider.localeToString(AppDataCache.getLocale());
        String descPath;
        if ((isOutside || SettingProvider.getContact(CollaberRolesInfoActivity.this).isPersonal_user())) {
            descPath = "outsidecollaberroledesc.png";
        } else {
            descPath = "insidecollaberroledesc.png";
        }

        descPath = AssetUtils.resolveAssetPath(this, descPath, localePath);
        ScreenParams screenParams = new ScreenParams(CollaberRolesInfoActivity.this);
        roleDescBitmap = ImageUtil.loadScaledBitmap(CollaberRolesInfoActivity.this, screenParams.getWidth(), descPath);
    }

    final void submitRole() {
        if (LoadingBuilder.isShown(getSupportFragmentManager())) {
            return;
        }
        LoadingBuilder.builder().setContent(getString(R.string.updating_collaber_level)).build().show(getSupportFragmentManager());
        collaberInfo.final_role = role.name();
        NetEngine.request(CollabApi.editCollabRoles(item.getId(), collaberInfo)).enqueue(new NetCallBack<DataTypes.CollabEditResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollabEditResponse result) {
                onCollabEditResponse(result);
            }

            @Override
            public void onFailure(Exception exception) {
                handleException(exception);
            }
        });
    }

    @Override
    public String getPageName() {
        return CollaberRolesInfoActivity.class.toString();
    }


    void onCollabEditResponse(final DataTypes.CollabEditResponse result) {
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.success) {//修改协作者权限成功
                    if (!CollectionUtils.isCollectionEmpty(result.reduce_coowner_permission_users)) {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        SimpleDialogBuilder.builder().setCancelable(true).setContent(getString(R.string.coowner_cannout_downgrading)).setOkText(getString(R.string.know)).build().show(getSupportFragmentManager(), "collab_edit_error");
                        return;
                    }
                    LoadingBuilder.builder().setContent(getString(R.string.update_collaber_level_success)).setCancelable(false).setType(LoadingBuilder.Type.success).setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishWithRole();
                        }
                    }).build().show(getSupportFragmentManager());
                } else {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                }
            }
        });
    }


    @Override
    public boolean shouldLoadContent() {
        String title = isOutside ? (needUpdateRole ? getString(R.string.outside_collaber_level) : getString(R.string.choose_outside_collaber_level)) : (needUpdateRole ? getString(R.string.collaber_level) : getString(R.string.choose_collaber_level));
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(title).setBackVisible(true).setBackIcon(R.drawable.vector_action_back);
        if (needUpdateRole) {
            builder.setRightText(getString(R.string.save)).setRightClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    submitRole();
                }
            });
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }


    protected void finishWithRole() {
        Intent intent = new Intent();
        intent.putExtra("collaber_roles", role.name());
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        if (switcher.getDisplayedChild() == 1) {
            switcher.setDisplayedChild(0);
            roleImageView.setVisibility(View.GONE);
            getActionLayoutManager().setActionBarVisible(true);
        } else if (needUpdateRole && !collaberInfo.final_role.equals(role.name())) {
            BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).showSaveEditDialog();
            dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                @Override
                public void onMenuItemClick(MenuItemBean result, View view, int position) {

                    if (getString(R.string.save).equals(result.text)) {
                        if (LoadingBuilder.isShown(getSupportFragmentManager())) {
                            return;
                        }
                        LoadingBuilder.builder().setContent(getString(R.string.updating_collaber_level)).build().show(getSupportFragmentManager());
                        submitRole();
                    } else if (getString(R.string.not_save).equals(result.text)) {
                        finish();
                    }
                }
            });
            dialog.show(this, "update_save_roule");
        } else
            finishWithRole();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        highlightRole(((TextView) ((ViewGroup) view).getChildAt(0)).getText().toString().trim());
        if (!needUpdateRole)
            finishWithRole();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        role = CollaberRole.valueOf(getIntent().getStringExtra("collaber_roles"));
        isOutside = getIntent().getBooleanExtra("is_outside", false);
        needUpdateRole = getIntent().getBooleanExtra("need_update_role_on_back", false);
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        if (needUpdateRole) {
            item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
            collaberInfo = (Collaber) getIntent().getSerializableExtra("collaber_info");
            role = CollaberRole.valueOf(collaberInfo.final_role);
        }
        setContentView(R.layout.invite_collaber_roles);
        roleImageView = findViewById(R.id.img_collaberrole);
        switcher = findViewById(R.id.switcher);
        RelativeLayout line_role_coowner = findViewById(R.id.line_role_coowner);
        line_role_coowner.setOnClickListener(this);
        roleLines.add(line_role_coowner);

        RelativeLayout line_role_editor = findViewById(R.id.line_role_editor);
        line_role_editor.setOnClickListener(this);
        roleLines.add(line_role_editor);

        RelativeLayout line_role_uploader_viewer = findViewById(R.id.line_role_viewer_uploader);
        line_role_uploader_viewer.setOnClickListener(this);
        roleLines.add(line_role_uploader_viewer);

        RelativeLayout line_role_viewer = findViewById(R.id.line_role_viewer);
        line_role_viewer.setOnClickListener(this);
        roleLines.add(line_role_viewer);

        RelativeLayout line_role_uploader_previewer = findViewById(R.id.line_role_previewer_uploader);
        line_role_uploader_previewer.setOnClickListener(this);
        roleLines.add(line_role_uploader_previewer);

        RelativeLayout line_role_uploader_previewer1 = findViewById(R.id.line_role_previewer);
        line_role_uploader_previewer1.setOnClickListener(this);
        roleLines.add(line_role_uploader_previewer1);

        RelativeLayout line_role_uploader = findViewById(R.id.line_role_uploader);
        line_role_uploader.setOnClickListener(this);
        roleLines.add(line_role_uploader);

        findViewById(R.id.lin_roles_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                switcher.setInAnimation(CollaberRolesInfoActivity.this, R.anim.slide_bottom_in);
                switcher.setOutAnimation(CollaberRolesInfoActivity.this, R.anim.slide_bottom_out);
                roleImageView.setVisibility(View.VISIBLE);
                switcher.setDisplayedChild(1);
                getActionLayoutManager().setActionBarVisible(false);
            }
        });

        if (isOutside) {
            ((TextView) findViewById(R.id.tv_role_desc)).setText(R.string.known_outside_collaber_level);
            ((TextView) findViewById(R.id.tv_subtitle)).setText(R.string.choose_outside_collaber_level);
        }

        highlightRole(FileIconUtils.getCollaberRoleName(this, role));
        // Hide the co-owner option for departments, groups, outside or personal users,
        // and when the current collaborator is a co-owner or an editor
        if ((collaberInfo != null && (collaberInfo.isDepartment() || collaberInfo.isGroup())) ||
                (currentCollaber != null && (currentCollaber.final_role.equals(CollaberRole.coowner.name()) || currentCollaber.final_role.equals(CollaberRole.editor.name()))) ||
                isOutside || AppDataCache.getUserInfo().isPersonal_user()) {
            line_role_coowner.setVisibility(View.GONE);
        }

        TaskBuilder.getInstance().execute(new RotateImageTask(this));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (roleDescBitmap != null && !roleDescBitmap.isRecycled()) {
            roleDescBitmap.recycle();
            roleDescBitmap = null;
        }
        System.gc();
    }

    class RotateImageTask extends BaseProcessable {
        final CollaberRolesInfoActivity activity;

        RotateImageTask(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(ProcessParam params) {
            try {
                loadDescBitmap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onResult(ProcessParam params, Object result) {
            if (isFinishing())
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.roleImageView != null) {
                        activity.roleImageView.setImageBitmap(roleDescBitmap);
                    }
                }
            });
        }
    }

}
