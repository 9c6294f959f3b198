/*
 * Fills the sender's share-settings screen for a ShareProcess. The constructor binds the annotated
 * fields and builds a FileInfoHolder over the same root view for the item row. bindShareProcess
 * sets up that row and the version option, then calls bindPermission to write the access,
 * download, expiry and password summaries. The caller supplies the message text, the confirm
 * button's color and text, and the click listeners, and reads the message back with getMessage.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;

public class ShareSendViewHolder {

    @ViewBind(id = R.id.tv_select_title)
    private TextView tcSelectTitle;
    @ViewBind(id = R.id.ll_edit)
    private View llEdit;

    @ViewBind(id = R.id.ll_permission_person)
    private View llPermissionPerson;

    @ViewBind(id = R.id.tv_permission_person)
    private TextView tvPermissionPerson;
    @ViewBind(id = R.id.tv_permission_download)
    private TextView tvPermissionDownload;
    @ViewBind(id = R.id.tv_permission_time)
    private TextView tvPermissionTime;
    @ViewBind(id = R.id.tv_permission_lock)
    private TextView tvPermissionLock;

    @ViewBind(id = R.id.ll_colleague_selector)
    private View llPermissionSelector;

    @ViewBind(id = R.id.tv_msg)
    private TextView tvMsg;
    @ViewBind(id = R.id.ll_msg)
    private LinearLayout llMsg;

    @ViewBind(id = R.id.tv_version)
    private TextView tvVersion;
    @ViewBind(id = R.id.ll_version)
    private View llVersion;

    @ViewBind(id = R.id.tv_confirm)
    private TextView tvConfirm;

    @ViewBind(id = R.id.fl_confirm)
    private View confirm;

    /**
     * Renders the shared item's row from the same root view; bindShareProcess hides its checkbox,
     * more button, labels, date and download tag.
     */
    private FileInfoHolder fileInfoHolder;

    @ViewBind(id = R.id.tv_version_desc)
    private TextView tvVersionDesc;

    @ViewBind(id = R.id.cb_version)
    CheckBox cbVersion;

    @ViewBind(id = R.id.ll_cb_click_area)
    private View vbClickArea;

    private Context context;

    public ShareSendViewHolder(Context context, View view) {
        ViewBinder.bind(this, view);
        this.context = context;
        fileInfoHolder = new FileInfoHolder(context, view);
        // The elevation needs the bound confirm view, so it has to come after ViewBinder.bind.
        ViewCompat.setElevation(confirm, context.getResources().getDimension(R.dimen.bottom_btn_elevation));
    }

    public String getMessage() {
        // Turns a null text into an empty string, so callers always get a non-null message.
        if (tvMsg.getText() == null) return "";
        return tvMsg.getText().toString();
    }

    /**
     * Version 3 shows as "V3". This makes tvVersion visible again after bindShareProcess hid it in
     * the pro case.
     */
    public void setVersion(int version) {
        tvVersion.setVisibility(View.VISIBLE);
        tvVersion.setText(String.valueOf("V" + version));
    }


    public void setEditListener(View.OnClickListener listener) {
        llEdit.setOnClickListener(listener);
    }

    public void setVersionCheckListener(CompoundButton.OnCheckedChangeListener onCheckListener) {
        cbVersion.setOnCheckedChangeListener(onCheckListener);
    }

    /**
     * Picks one of three layouts. Collaborator access shows the colleague selector. Otherwise an
     * enterprise user sees an audience line, and a personal user sees neither. The download,
     * expiry and password lines are set in every case.
     */
    public void bindPermission(DataTypes.SharedLink sharedLink) {
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (Access.collaborators.getValue().equals(sharedLink.access)) {
            llPermissionSelector.setVisibility(View.VISIBLE);
            llPermissionPerson.setVisibility(View.GONE);
        } else if (!userInfo.isPersonal_user()) {
            llPermissionSelector.setVisibility(View.GONE);
            llPermissionPerson.setVisibility(View.VISIBLE);
            if (sharedLink.access == null || (Access.open.getValue().equals(sharedLink.access)
                    || Access.open.getValue().equals(sharedLink.access))) {
                // A null access is treated the same as open access and shows the
                // everyone-can-visit text.
                tvPermissionPerson.setText(context.getString(R.string.everyone_can_visit));
            } else {
                tvPermissionPerson.setText(context.getString(R.string.only_company_member_can_visit));
            }
        } else {
            llPermissionSelector.setVisibility(View.GONE);
            llPermissionPerson.setVisibility(View.GONE);
        }

        if (sharedLink.couldDownload()) {
            tvPermissionDownload.setText(context.getString(R.string.downloadable));
        } else {
            tvPermissionDownload.setText(context.getString(R.string.disabledownload));
        }

        // due_time of 0 or less means the link never expires. A future time shows the trimmed
        // remaining time inside expire_by_days, and a time already past shows expired.
        if (sharedLink.due_time <= 0) {
            tvPermissionTime.setText(context.getString(R.string.valid_forever));
        } else {
            if (!Utils.isBeforeNow(Utils.toDate(sharedLink.due_time))) {
                String timed = TimeUtils.formatRemainingTime(context.getResources(), Utils.toDate(sharedLink.due_time)).trim();
                tvPermissionTime.setText(context.getString(R.string.expire_by_days, timed));
            } else {
                tvPermissionTime.setText(context.getString(R.string.expired));
            }
        }
        if (sharedLink.password_protected) {
            tvPermissionLock.setText(context.getString(R.string.has_set_pwd));
        } else {
            tvPermissionLock.setText(context.getString(R.string.has_not_set_pwd));
        }
    }

    /**
     * Hides the row controls and binds the item without option flags, then sets up the version
     * option, then calls bindPermission.
     */
    public void bindShareProcess(ShareProcess process) {
        DataTypes.SharedLink sharedLink = process.share_link;
        BaseItem baseItem = sharedLink.item;
        tcSelectTitle.setText(context.getString(R.string.select_member));
        fileInfoHolder.setCheckBoxVisible(false);
        fileInfoHolder.setMoreVisible(false);
        fileInfoHolder.setLabelsVisible(false);
        fileInfoHolder.dateView.setVisibility(View.GONE);
        fileInfoHolder.setDownloadTagVisible(false);
        // The checkbox is only ever set to true here, never cleared, so a box checked earlier
        // stays checked if the screen is rebound. Because setChecked fires the listener set
        // through setVersionCheckListener when the state changes, registering that listener first
        // means the default check is also reported to the caller.
        fileInfoHolder.bindItemWithOptions(baseItem, false, false);
        //默认选中：类型为文件&&非网络文件&&版本大于0
        if (!baseItem.isFolder() && !CybezoFileCache.isWebItem(baseItem) && sharedLink.item_version > 0)
            cbVersion.setChecked(true);
        //只有在pro版本，且item不为文件夹或网络文件时才可显示
        if (EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro)
                && !baseItem.isFolder() && !CybezoFileCache.isWebItem(baseItem)) {
            // tvVersion stays hidden until setVersion shows it.
            llVersion.setVisibility(View.VISIBLE);
            tvVersion.setVisibility(View.GONE);
            tvVersionDesc.setText(context.getString(R.string.will_auto_update_file_if_you_do_not_select_the_item));
            // Makes the whole area toggle the checkbox; the toggle runs through setChecked, so the
            // same change listener is notified as for a direct tap.
            vbClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbVersion.setChecked(!cbVersion.isChecked());
                }
            });
        } else {
            // For non-pro plans, folders and web items, the version row is hidden and the
            // description states that the file always updates.
            llVersion.setVisibility(View.GONE);
            tvVersionDesc.setText(context.getString(R.string.will_auto_update_file));
        }
        bindPermission(sharedLink);
        // An empty description leaves tvMsg as it was, so text set earlier through setMessage is
        // not wiped.
        if (!TextUtils.isEmpty(process.description)) {
            tvMsg.setText(process.description);
        }
    }

    public void setMessage(String data) {
        tvMsg.setText(data);
    }

    /**
     * Only the text color changes, to the theme color or a fixed gray. The listener stays
     * attached, so enforcing a disabled state is up to the caller.
     */
    public void setConfirmColor(boolean enable) {
        tvConfirm.setTextColor(enable ? ContextCompat.getColor(context, R.color.application_theme_color) : Color.parseColor("#dbdcdd"));
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setConfirmText(String s) {
        tvConfirm.setText(s);
    }

    public void setMsgListener(View.OnClickListener l) {
        llMsg.setOnClickListener(l);
    }

}
