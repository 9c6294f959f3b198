/*
 * Binds one collaborator row (a single user, a department or a group) into the shared contact row
 * layout. It sets the name and a status suffix, the avatar, the role text and an extra label when
 * the role is not direct. It also hides the checkbox and sets the divider. bindCollaber picks the
 * user or group path and then fills the role fields common to both.
 */
package com.cybezo.file.folderlist.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.item.ContactItemHolderV2;
import com.cybezo.file.R;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Collaber;

public class CollaberItemHolder extends ContactItemHolderV2 {
    public CollaberItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Each known role maps to its own string; any other role value falls to the editor label.
     */
    private String getRoleLabel(String finalRole) {
        CollaberRole role = CollaberRole.create(finalRole);
        int resId;
        switch (role) {
            case viewer:
                resId = R.string.viewer;
                break;
            case previewer:
                resId = R.string.previewer;
                break;
            case uploader:
                resId = R.string.uploader;
                break;
            case previewer_uploader:
                resId = R.string.previewer_uploader;
                break;
            case coowner:
                resId = R.string.coowner;
                break;
            case viewer_uploader:
                resId = R.string.viewer_uploader;
                break;
            case owner:
                resId = R.string.owner;
                break;
            default:
                resId = R.string.editor;
                break;
        }
        return context.getString(resId);
    }

    public void bindCollaber(Collaber o, Drawable divider) {
        // The name falls back to the login when the display name is empty. With no login, the name
        // fields are left unbound but the avatar is still set.
        if (!o.is_group) {
            if (o.user.getLogin() != null) {
                String nameShow = TextUtils.isEmpty(o.user.getName()) ? o.user.getLogin() : o.user.getName();
                bindUserInfo(nameShow, o.user.is_active(), o.current_user, o.accepted);
            }
            setAvatarUser(o.user);
        } else {
            int avatarTip;
            // Department is checked before group. If neither matches, no name or avatar is bound
            // for this row.
            if (o.isDepartment()) {

                bindGroupInfo(o.department.getName(), o.department.getUser_count(), o.current_user, o.accepted);
                avatarTip = R.drawable.vector_circle_department;
                setAvatarRes(avatarTip);
            } else if (o.isGroup()) {
                bindGroupInfo(o.group.getName(), o.group.getUser_count(), o.current_user, o.accepted);
                avatarTip = R.drawable.vector_circle_group;
                setAvatarRes(avatarTip);
            }
        }
        setLabelText(null);
        setInfoText(getRoleLabel(o.final_role));
        // The extra label is shown only when direct_role is false, and cleared otherwise so a
        // recycled row does not keep it.
        setInfoLabelText(!o.direct_role ? context.getString(R.string.extend) : null);
        setCheckBoxVisible(false);
        setDivider(divider);
    }


    public void bindGroupInfo(String name, int userCount, boolean includeMe, boolean accepted) {
        setNameWithSuffix(name, context.getString(R.string.member_by_count_with_bracket, userCount));
        setNameWithSuffix(name, " ");
        setNameColor(R.color.black);
        // Suffixes are appended in a fixed order: member count, then not-accepted, then
        // include-me. Example: 5 members, not accepted and including the current user gives all
        // three parts in that order.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.member_by_count, userCount));
        if (!accepted) {
            sb.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (includeMe) {
            sb.append(context.getString(R.string.include_me_with_bracket));
        }
        setNameText(sb.toString());
    }

    public void bindUserInfo(String name, boolean active, boolean includeMe, boolean accepted) {
        setNameWithSuffix(name);
        setNameColor(active ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder sb = new StringBuilder();
        if (!accepted) {
            sb.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (includeMe) {
            sb.append(context.getString(R.string.me_with_bracket));
        }
        // The not-active mark appears only for accepted users, so a pending invitee shows only the
        // not-accepted suffix.
        if (accepted && !active) {
            sb.append(context.getString(R.string.not_active_with_bracket));
        }
        setNameText(sb.toString());
    }
}
