/*
 * Fills one contact detail view from a Contact: avatar, display name, email, phone, department or
 * enterprise list, and a favourite-mark toggle. bindContact is the entry point and runs these
 * steps in a fixed order. View references are looked up once in the constructor and reused on
 * every bind. The holder shares state with its fragment: it reads the fragment's context, strings
 * and listener, writes fragment.contact, and finally reports the bound contact through
 * fragment.dataLoadedListener. The middle divider's visibility is worked out last, from the
 * visibility the email, phone and department steps left behind.
 */
package com.cybezo.file.collab;

import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.view.HeightBasedChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holder for a single contact's detail card; it is created with its owning fragment so that it can
 * reach that fragment's context, strings, activity, contact and listener.
 */
class CollabContactDetailFragment$ContactDetailHolder extends BaseItemHolder {
    /**
     * Owning fragment, whose contact field this holder both reads and replaces.
     */
    final CollabContactDetailFragment fragment;
    private FrameLayout iconArea;
    private TextView nameText;
    private LinearLayout markLayout;//收藏标签
    private LinearLayout bookLayout;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout emailContainer;
    private LinearLayout phoneContainer;
    private LinearLayout departmentContainer;
    private TextView departmentLabel;
    private View dividerMiddle;
    /**
     * The contact most recently passed to bindContact.
     */
    private Contact contact;

    public CollabContactDetailFragment$ContactDetailHolder(CollabContactDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        iconArea = (FrameLayout) itemView.findViewById(R.id.icon_area);
        nameText = (TextView) itemView.findViewById(R.id.name);
        markLayout = (LinearLayout) itemView.findViewById(R.id.contactMark);
        bookLayout = (LinearLayout) itemView.findViewById(R.id.contactBook);
        phoneLayout = (LinearLayout) itemView.findViewById(R.id.contactPhone);
        emailLayout = (LinearLayout) itemView.findViewById(R.id.contactEmail);

        emailContainer = (LinearLayout) itemView.findViewById(R.id.layoutEmail);
        phoneContainer = (LinearLayout) itemView.findViewById(R.id.layoutPhone);
        departmentContainer = (LinearLayout) itemView.findViewById(R.id.layoutDepartment);
        departmentLabel = (TextView) itemView.findViewById(R.id.department_label_title);
        dividerMiddle = itemView.findViewById(R.id.divider_middle);

    }

    private void tintIcon(ImageView imageView, int drawable, boolean isEnable) {
        // Tints the icon with the blue color when enabled and with the disabled color otherwise.
        ViewUtils.setTintedImage(imageView, drawable, AppCompatResources.getColorStateList(isEnable ? fragment.getContext() : fragment.getContext(), isEnable ? R.color.button_blue : R.color.conversation_icon_disable));
    }

    /**
     * Copies the mark flag onto fragment.contact, if there is one, so that the fragment's copy
     * follows each toggle. When the contact is marked, the label and icon offer the cancel action.
     */
    private void updateMarkState(boolean isMark, boolean isEnable) {
        if (fragment.contact != null) {
            fragment.contact.set_frequently_used_user(isMark);
        }
        ImageView imageMark = (ImageView) markLayout.findViewById(R.id.tagMarkedImage);
        ((TextView) markLayout.findViewById(R.id.tagMarkText)).setText(isMark ? fragment.getString(R.string.tagUnMark) : fragment.getString(R.string.tagMark));
        tintIcon(imageMark, isMark ? R.drawable.vector_personal_cancel_collection : R.drawable.vector_personal_collection, isEnable);
    }

    private void bindIcon(Contact bean) {
        ImageView imgIcon = (ImageView) iconArea.findViewById(R.id.image);
        TextView teamText = (TextView) iconArea.findViewById(R.id.image_text);
        UserItemHolderTools.bindUserHead(imgIcon, teamText, bean);
    }

    private void bindName(Contact data) {
        // Falls back to the login when the name is null or empty.
        String name = TextUtils.isEmpty(data.getName()) ? data.getLogin() : data.getName();
        // A listener, if set, may decorate the name; otherwise the plain string is shown.
        if (fragment.dataLoadedListener != null) {
            nameText.setText(fragment.dataLoadedListener.formatContactName(data, name));
        } else {
            nameText.setText(name);
        }
        nameText.setVisibility(View.VISIBLE);
    }

    private void bindEmail(final Contact data) {
        // A contact who logs in by email uses the login as the address; otherwise the separate
        // email field is used.
        String email = data.isLoginByEmail() ? data.getLogin() : data.getEmail();
        if (TextUtils.isEmpty(email)) {
            emailContainer.setVisibility(View.GONE);
        } else {
            final TextView emailNumber = (TextView) emailContainer.findViewById(R.id.Email);
            emailNumber.setText(email);
            // The click listener is built with the resolved address rather than with the raw email
            // field.
            emailNumber.setOnClickListener(new CollabContactDetailFragmentContactDetailHolderClosure(this, email));
            emailContainer.setVisibility(View.VISIBLE);
        }
        // The email action button is wired even when there is no address; it is then disabled and
        // tinted grey through hasEmail.
        if (emailLayout != null) {
            emailLayout.setOnClickListener(new CollabContactDetailFragmentContactDetailHolderClosure2(this, data));
            boolean hasEmail = !TextUtils.isEmpty(email);
            setGroupEnabled(!TextUtils.isEmpty(email), emailLayout);
            tintIcon((ImageView) emailLayout.findViewById(R.id.EmailImage), R.drawable.vector_personal_mail, hasEmail);
        }
    }

    private void bindPhone(final Contact data) {
        // With no phone at all the whole phone row is hidden. A private phone keeps the row
        // visible but shows placeholder text instead of the number.
        if (TextUtils.isEmpty(data.getPhone()))
            phoneContainer.setVisibility(View.GONE);
        else {
            phoneContainer.setVisibility(View.VISIBLE);
            TextView phoneNumber = (TextView) phoneContainer.findViewById(R.id.phoneNumber);
            if (phoneNumber != null) {
                boolean isPhonePublic = data.is_phone_public();
                phoneNumber.setText(isPhonePublic ? data.getPhone() : fragment.getContext().getString(R.string.phone_not_public));
                // Only a public number gets a click listener.
                if (isPhonePublic) {
                    phoneNumber.setOnClickListener(new CollabContactDetailFragmentContactDetailHolderClosure3(this, data));
                }
            }
        }

        if (bookLayout != null) {
            bookLayout.setOnClickListener(new CollabContactDetailFragmentContactDetailHolderClosure4(this, data));
        }

        if (phoneLayout != null) {
            phoneLayout.setOnClickListener(new CollabContactDetailFragmentContactDetailHolderClosure5(this, data));
        }

        // The phone action needs a public, non-empty number. The contact-book action is also
        // enabled by a non-empty getEmail() value alone, which is checked directly, without the
        // login-by-email rule used in bindEmail.
        boolean isPhonePublic = data.is_phone_public() && !TextUtils.isEmpty(data.getPhone());
        boolean hasEmail = !TextUtils.isEmpty(data.getEmail());
        //通讯录、手机可否点击
        setGroupEnabled(isPhonePublic || hasEmail, bookLayout);
        tintIcon((ImageView) bookLayout.findViewById(R.id.ContactBookImage), R.drawable.vector_personal_contacts, isPhonePublic || hasEmail);
        setGroupEnabled(isPhonePublic, phoneLayout);
        tintIcon((ImageView) phoneLayout.findViewById(R.id.PhoneImage), R.drawable.vector_personal_mobile_phone, isPhonePublic);
    }

    /**
     * The mark is shown only to a cached, non-personal viewer with the star feature on, for
     * another person's undeleted UserDetail in the viewer's own enterprise. Any other case hides
     * it.
     */
    private void bindMark(final Contact contact) {
        if (markLayout != null) {
            UserInfo userInfo = AppDataCache.getUserInfo();
            if (userInfo == null || !userInfo.isShowContactStar() || userInfo.isPersonal_user()
                    || !(contact instanceof UserDetail) || userInfo.getId() == contact.getId()
                    || userInfo.getEnterprise_id() != contact.getEnterprise_id() || ((UserDetail) contact).is_deleted()) {
                markLayout.setVisibility(View.GONE);
                return;
            }
            markLayout.setVisibility(View.VISIBLE);
            // The initial state comes from the contact's own flag, and the icon is always drawn
            // enabled here.
            updateMarkState(contact.is_frequently_used_user(), true);
            markLayout.setOnClickListener(new CollabContactDetailFragmentContactDetailHolderClosure6(this, contact));
        }
    }

    /**
     * Entry point. Keeps the contact, then runs the bind steps in order.
     */
    public void bindContact(Contact contact) {
        this.contact = contact;
        bindIcon(contact);
        bindName(contact);
        bindEmail(contact);
        bindPhone(contact);
        // Must run before the listener callback below, because it may set fragment.contact to this
        // contact as a UserDetail.
        bindDepartments(contact);
        bindMark(contact);

        // The divider is shown if at least one of the three sections is visible. For example, a
        // contact with no email, no phone and no departments leaves it GONE. This has to come
        // after those sections have been bound.
        dividerMiddle.setVisibility(emailContainer.getVisibility() == View.VISIBLE
                || phoneContainer.getVisibility() == View.VISIBLE
                || departmentContainer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        if (fragment.dataLoadedListener != null) {
            // Reports fragment.contact when set, which may be the UserDetail stored by
            // bindDepartments; otherwise it reports the argument.
            fragment.dataLoadedListener.onContactUpdated(fragment.contact != null ? fragment.contact : contact);
        }
    }


    /**
     * 处理部门信息显示
     */
    public void bindDepartments(Contact contact) {
        // A viewer who is missing, personal, or in another enterprise sees the contact's company
        // name under the "enterprise" title; a personal contact gets nothing. A viewer in the same
        // enterprise sees department paths, but only for a UserDetail.
        UserInfo userInfo = AppDataCache.getUserInfo();
        ArrayList<Map<String, String>> nameList = new ArrayList<>();
        String departmentTitle = null;
        if (userInfo == null || userInfo.isPersonal_user() ||
                userInfo.getEnterprise_id() != contact.getEnterprise_id()) {
            if (!contact.isPersonal_user()) {
                departmentTitle = fragment.getString(R.string.enterprise);
                String enterprizeName = contact.getCompany_name();
                if (!TextUtils.isEmpty(enterprizeName)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("path", enterprizeName);
                    nameList.add(map);
                }
            }
        } else {
            if (contact instanceof UserDetail) {
                departmentTitle = fragment.getString(R.string.department);
                UserDetail user = (UserDetail) contact;
                // Departments are listed only when they are marked visible and the list is
                // non-empty.
                int state = (user.isDepartment_visible() && !CollectionUtils.isCollectionEmpty(user.getDepartments())) ? View.VISIBLE : View.GONE;
                // fragment.contact is replaced even when the departments stay hidden.
                this.fragment.contact = user;
                if (state == View.VISIBLE) {
                    String rootName = user.getRoot_department().getName();
                    for (Department department : user.getDepartments()) {
                        Map<String, String> map = new HashMap<>();
                        // Each department becomes one row keyed "path", built relative to the root
                        // department's name with "-" as the separator.
                        map.put("path", department.getPathByCondition(rootName, false, true, "-"));
                        nameList.add(map);
                    }
                }
            }
        }


        // An empty list hides the section. For example, an other-enterprise contact with no
        // company name, or a same-enterprise UserDetail with hidden departments, ends up here.
        if (!nameList.isEmpty()) {
            departmentContainer.setVisibility(View.VISIBLE);
            //SimpleAdapter用于将外部静态数据映射到item的view控件
            SimpleAdapter adapter = new SimpleAdapter(fragment.baseActivity, nameList, R.layout.simple_departmemt_item,
                    new String[]{"path"}, new int[]{R.id.depart_path});
            // Each map in nameList becomes one row, so two departments give two rows.
            HeightBasedChildListView listView = (HeightBasedChildListView) departmentContainer.findViewById(R.id.department_list);
            listView.setAdapter(adapter);
            // The title is set only on this branch, so a null departmentTitle never reaches the
            // label.
            departmentLabel.setText(departmentTitle);
        } else {
            departmentContainer.setVisibility(View.GONE);
        }
    }
}
