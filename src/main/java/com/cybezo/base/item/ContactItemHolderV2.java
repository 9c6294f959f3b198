/*
 * Binds contacts, groups and group members into one RecyclerView row. The row can show an avatar,
 * name, tag text, info line, label, check box and up to three department paths. Each bind method
 * first fills the common fields through bindContactInfo, bindGroup or bindGroupContact, and the
 * state variants then add check state, enabled state and listeners on top. A stats int is decoded
 * through ItemState. Views found by id may be missing from a layout, so most setters check for
 * null. The check box and the background view share the selection state through applyChecked.
 */
package com.cybezo.base.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ContactItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected Context context;
    private Drawable divider;
    private CircleHeadView avatarView;
    private TextView nameView;
    private TextView infoView;
    private TextView tagView;
    private TextView labelView;
    private TextView infoLabelView;
    CheckBox checkBox;
    private View backgroundView;
    private ViewGroup departmentContainer;
    public ContactItemHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        avatarView = (CircleHeadView) itemView.findViewById(R.id.icon_area);
        nameView = (TextView) itemView.findViewById(R.id.name);
        infoView = (TextView) itemView.findViewById(R.id.info);
        tagView = (TextView) itemView.findViewById(R.id.tag);
        labelView = (TextView) itemView.findViewById(R.id.label);
        checkBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
        backgroundView = itemView.findViewById(R.id.background);
        infoLabelView = (TextView) itemView.findViewById(R.id.info_label);
        departmentContainer = (ViewGroup) itemView.findViewById(R.id.department_list);
        // The label starts with the department-manager text; bind methods replace it or hide it
        // through setLabelText.
        labelView.setText(R.string.department_manager);
    }

    /**
     * A hidden check box counts as unchecked, whatever its own checked state is.
     */
    private boolean isChecked() {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            return checkBox.isChecked();
        }
        return false;
    }

    private void applyChecked(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
        if (backgroundView != null) {
            // Checked rows get the checked-colour background, and unchecked rows go back to the
            // default item drawable.
            backgroundView.setBackgroundResource(isChecked ? R.color.item_checked_background : R.drawable.listview_item_bg);
        }
    }

    @Override
    public Drawable getDividerDrawable(int index) {
        return divider;
    }


    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * The check box is enabled only when ItemState reports the enabled flag set and the disabled
     * flag not set. The disabled flag alone also fades the row, while the row's own enabled state
     * follows only the enabled flag. The avatar listener is replaced on every bind, including with
     * null.
     */
    public void bindContact(Contact contact, Drawable divider, int stats, boolean includeMe, View.OnClickListener clickListener) {
        bindContactInfo(contact, includeMe, divider);
        setChecked(ItemState.isChecked(stats));
        setCheckBoxEnabled(ItemState.isEnabled(stats) && !ItemState.isDisabled(stats));
        ItemHolderTools.setViewsAlpha(ItemState.isDisabled(stats), itemView);
        itemView.setEnabled(ItemState.isEnabled(stats));
        if (avatarView != null) {
            avatarView.setOnClickListener(clickListener);
        }
    }

    /**
     * contact is not null-checked. This method also hides the check box and the label, so callers
     * that need them shown must set them afterwards.
     */
    public void bindContactInfo(Contact contact, boolean includeMe, Drawable divider) {
        setDivider(divider);
        setNameWithStatus(contact.getName(), contact.is_active(), includeMe);
        setAvatarUser(contact);
        String info = "";
        // Phone logins show the phone number, or the not-public text when the number is private.
        // Email logins show the email and fall back to the login. Any other login shows the login.
        if (contact.isLoginByPhone()) {
            //如果没有公开手机号,那么在通讯录中显示未公开手机号
            if (contact.is_phone_public()) {
                info = contact.getPhone();
            } else {
                info = context.getString(R.string.phone_not_public);
            }
        } else if (contact.isLoginByEmail()) {
            info = contact.getEmail();
            if (info == null) {
                info = contact.getLogin();
            }
            // Writes the fallback back into the contact, so a contact with no email keeps its
            // login as its email after binding.
            contact.setEmail(info);
        } else {
            info = contact.getLogin();
        }
        setInfoText(info);
        setCheckBoxVisible(false);
        setLabelText(null);
        setDepartments(contact.getDepartments());
    }

    /**
     * The row is made non-clickable, but the avatar still responds to the given listener.
     */
    public void bindContactReadOnly(Contact contact, boolean includeMe, Drawable divider, View.OnClickListener listener) {
        bindContactInfo(contact, includeMe, divider);
        setCheckBoxVisible(false);
        itemView.setClickable(false);
        if (avatarView != null) {
            avatarView.setOnClickListener(listener);
        }
    }

    /**
     * When isManger is false the label gets an empty string, which setLabelText hides.
     */
    public void bindManagerContact(Contact contact, boolean includeMe, boolean isManger, Drawable divider) {
        bindContactInfo(contact, includeMe, divider);
        setDivider(divider);
        setLabelText(isManger ? context.getString(R.string.department_manager) : "");
    }

    public void bindContactWithState(Contact contact, boolean includeMe, boolean isManger, Drawable divider, int stats, View.OnClickListener clickListener) {
        bindManagerContact(contact, includeMe, isManger, divider);
        setChecked(ItemState.isChecked(stats));
        setCheckBoxEnabled(ItemState.isEnabled(stats) && !ItemState.isDisabled(stats));
        itemView.setEnabled(ItemState.isEnabled(stats));
        // A new listener is attached on every bind. It toggles the selection only while the check
        // box is shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // isShown also needs every ancestor to be visible, not just the check box itself.
                if (checkBox.isShown()) {
                    applyChecked(!isChecked());
                }
            }
        });
        ItemHolderTools.setViewsAlpha(ItemState.isDisabled(stats), itemView);
        if (avatarView != null) {
            avatarView.setOnClickListener(clickListener);
        }

    }

    /**
     * Group rows use a fixed group icon and show the member count. The tag gets the include-me
     * text when the current user is in the group.
     */
    public void bindGroup(Group group, Drawable divider) {
        setAvatarRes(R.drawable.vector_circle_group);
        setNameWithMeTag(group.getName(), group.isCurrent_user());
        setInfoText(itemView.getResources().getString(R.string.member_by_count, group.getUser_count()));
        setCheckBoxVisible(false);
        setDivider(divider);
        setLabelText(null);
    }

    public void bindGroupReadOnly(Group group, Drawable divider, View.OnClickListener listener) {
        bindGroup(group, divider);
        setCheckBoxVisible(false);
        itemView.setClickable(false);
        if (avatarView != null) {
            avatarView.setOnClickListener(listener);
        }
    }

    /**
     * Plain booleans replace the stats flags here, and unlike the contact variants this one never
     * fades the row.
     */
    public void bindGroupWithState(Group group, Drawable divider, boolean isChecked, boolean isEnabled, View.OnClickListener listener) {
        bindGroup(group, divider);
        setChecked(isChecked);
        setCheckBoxEnabled(isEnabled);
        itemView.setEnabled(isEnabled);
        if (avatarView != null) {
            avatarView.setOnClickListener(listener);
        }
    }

    /**
     * Follows the same info-line rules as bindContactInfo, but the label marks group admins
     * instead of always being hidden.
     */
    public void bindGroupContact(GroupContact contact, boolean includeMe, Drawable divider) {
        setDivider(divider);
        setNameWithStatus(contact.getName(), contact.is_active(), includeMe);
        setAvatarUser(contact);
        String info = "";
        if (contact.isLoginByPhone()) {
            if (contact.is_phone_public()) {
                info = contact.getPhone();
            } else {
                info = context.getString(R.string.phone_not_public);
            }
        } else if (contact.isLoginByEmail()) {
            info = contact.getEmail();
            if (info == null) {
                info = contact.getLogin();
            }
            contact.setEmail(info);
        } else {
            info = contact.getLogin();
        }
        setInfoText(info);
        setCheckBoxVisible(false);
        setLabelText(contact.is_group_admin() ? context.getString(R.string.group_admin) : null);
        setDepartments(contact.getDepartments());
    }

    protected void setAvatarUser(User contact) {
        UserItemHolderTools.setCircleHeadUser(avatarView, contact);
    }

    /**
     * This text goes to the tag view, not the name view; empty text hides the tag.
     */
    protected void setNameText(String contact) {
        setInfoSpans(contact, null, null);
    }

    public void setNameWithMeTag(String name, boolean isMe) {
        setNameWithSuffix(name);
        StringBuilder builder = new StringBuilder();
        if (isMe)
            builder.append(context.getString(R.string.include_me_with_bracket));
        setNameText(builder.toString());
    }

    /**
     * The name is black when active and uses the subtitle colour otherwise. The tag gets the "me"
     * text and then the not-active text, so an active current user shows only the first and an
     * inactive other user shows only the second.
     */
    public void setNameWithStatus(String string, boolean isActive, boolean isMe) {
        setNameWithSuffix(string);
        setNameColor(isActive ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder builder = new StringBuilder();
        if (isMe)
            builder.append(context.getString(R.string.me_with_bracket));
        if (!isActive)
            builder.append(context.getString(R.string.not_active_with_bracket));
        setNameText(builder.toString());
    }

    /**
     * With no extra arguments Java passes an empty array rather than null, so the builder path
     * runs and a null name becomes empty text.
     */
    protected void setNameWithSuffix(String name, String... strings) {
        if (nameView == null) {
            return;
        }
        if (strings != null) {
            StringBuilder builder = new StringBuilder(TextUtils.isEmpty(name) ? "" : name);
            for (String str : strings) {
                builder.append(str);
            }
            nameView.setText(builder.toString());
        } else {
            nameView.setText(name);
        }
    }

    protected void setInfoSpans(String text, String[] spansTexts, int[] spansColors) {
        if (tagView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            // Three built-in highlight texts always come first, and caller texts follow from index
            // 3; two caller texts give five entries.
            String[] sptexts = new String[(spansTexts == null ? 3 : spansTexts.length + 3)];
            int[] colors = new int[spansColors == null ? 3 : spansColors.length + 3];

            sptexts[0] = context.getString(R.string.not_accepted_with_bracket);
            sptexts[1] = context.getString(R.string.me_with_bracket);
            sptexts[2] = context.getString(R.string.include_me_with_bracket);

            // Colours pair with texts by index: the not-accepted text gets its own colour, and
            // both "me" texts get the theme colour.
            colors[0] = ContextCompat.getColor(context, R.color.user_not_accessed_text);
            colors[1] = ContextCompat.getColor(context, R.color.application_theme_color);
            colors[2] = ContextCompat.getColor(context, R.color.application_theme_color);

            if (spansTexts != null) {
                System.arraycopy(spansTexts, 0, sptexts, 3, spansTexts.length);
            }
            if (spansColors != null) {
                System.arraycopy(spansColors, 0, colors, 3, spansColors.length);
            }
            // SpannableHelper builds the tag text with the listed substrings given the matching
            // colours.
            CharSequence builder = SpannableHelper.createColorSpannable(text, sptexts, colors);
            tagView.setText(builder);
        }
    }

    public void setDepartments(List<Department> departments) {
        if (departmentContainer == null) {
            return;
        }
        // A null or empty list hides the container.
        boolean isEmpty = CollectionUtils.isCollectionEmpty(departments);
        departmentContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            int count = departmentContainer.getChildCount();
            // At most three departments are shown. For example, five departments with four
            // existing children remove child 3 and update children 0 to 2.
            int realChildCount = Math.min(departments.size(), 3);
            if (count > realChildCount) {
                departmentContainer.removeViews(realChildCount, count - realChildCount);
            }
            for (int i = 0; i < realChildCount; i++) {
                View child = departmentContainer.getChildAt(i);
                // Only UserDepartmentItemView children are reused. Any other view at this index is
                // replaced by a new one inserted at the same index.
                if (child == null || !(child instanceof UserDepartmentItemView)) {
                    if (child != null) {
                        departmentContainer.removeView(child);
                    }
                    child = new UserDepartmentItemView(context);
                    // Before API 23, setTextAppearance needs a Context argument.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((UserDepartmentItemView) child).setTextAppearance(R.style.adapterDefaultItemPath);
                    } else {
                        ((UserDepartmentItemView) child).setTextAppearance(context, R.style.adapterDefaultItemPath);
                    }
                    ((UserDepartmentItemView) child).setFontAndSeparator("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
                    ((UserDepartmentItemView) child).setSingleLine();
                    ((UserDepartmentItemView) child).setEllipsize(TextUtils.TruncateAt.END);
                    departmentContainer.addView(child, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemHelper.dipToPx(context, 19.0F)));
                }
                ((UserDepartmentItemView) child).setDepartment(departments.get(i));
            }
        }
    }

    /**
     * The background only updates when a check box exists, because both changes go through
     * applyChecked.
     */
    public void setChecked(boolean isChecked) {
        if (checkBox != null) {
            applyChecked(isChecked);
        }
    }

    protected void setAvatarRes(int resId) {
        UserItemHolderTools.setCircleHeadDrawable(avatarView, resId);
    }

    protected void setLabelText(String text) {
        if (labelView != null) {
            // Null or empty text hides the label; any other text shows it.
            if (TextUtils.isEmpty(text)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(text);
            }
        }
    }

    public void setCheckBoxEnabled(boolean isEnabled) {
        if (checkBox != null) {
            checkBox.setEnabled(isEnabled);
        }
    }

    protected void setNameColor(@ColorRes int color) {
        if (nameView != null) {
            nameView.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    protected void setInfoText(String text) {
        if (infoView != null) {
            infoView.setText(text);
        }
    }

    public void setCheckBoxVisible(boolean isVisible) {
        if (checkBox != null) {
            checkBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setInfoLabelText(String text) {
        if (infoLabelView != null) {
            // Null or empty text hides the info label; any other text shows it.
            if (TextUtils.isEmpty(text)) {
                infoLabelView.setVisibility(View.GONE);
            } else {
                infoLabelView.setVisibility(View.VISIBLE);
                infoLabelView.setText(text);
            }
        }
    }

}
