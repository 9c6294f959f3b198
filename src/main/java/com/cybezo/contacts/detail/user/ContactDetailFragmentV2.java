/*
 * Shows one contact's profile: avatar, name, email, phone, departments or company, and a bookmark
 * star. createView reads the serialized "contact" argument and binds it through the inner holder.
 * For a signed-in non-personal user with network, it first shows any cached UserDetail and asks
 * the presenter to load a fresh one. The presenter answers through the callback built in onCreate,
 * which rebinds the holder with the loaded detail or flips the star after an add or remove.
 * handleException turns permission, validation and bookmark-limit errors into listener calls or
 * dialogs, and passes any other error to the base class.
 */
package com.cybezo.contacts.detail.user;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.proya.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.widget.view.HeightBasedChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailFragmentV2 extends BaseFragment {

    /**
     * Taken from the "contact" argument; handleException passes it back to the listener when
     * access is denied.
     */
    private Contact contact;
    /**
     * Read from the "fromCollection" argument; when true, a permission error always shows the
     * blocking dialog instead of notifying the listener.
     */
    private boolean fromCollection;

    UserInfo userInfo;
    UserDetail userDetail;
    ContactDetailHolder holder;
    ContactDetailPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built in onCreate, before createView calls loadUser, so it exists by
        // the time any button handler uses it.
        presenter = new ContactDetailPresenter(this, new OnBaseInfoFinish() {
            @Override
            public void onFinish(final Object... result) {
                // The callback may arrive off the main thread, so all view work is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        // A UserDetail in result[0] is a loaded profile: it replaces the shared
                        // cache entry and rebinds every section. Any other result is a bookmark
                        // answer, whose new state must be a non-null Boolean in result[1], or
                        // unboxing fails.
                        if (result[0] instanceof UserDetail) {
                            userDetail = (UserDetail) result[0];
                            UserDetailService.getInstance().replace(userDetail);
                            holder.bind(userDetail);
                        } else {
                            holder.updateMarkState((Boolean) result[1], true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the signed-in user from SettingProvider on the first call and returns the cached field
     * afterwards; it can still return null if no user is stored.
     */
    private UserInfo loadUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        userInfo = SettingProvider.getContact(baseActivity);
        return userInfo;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_detail_v2, null);
        holder = new ContactDetailHolder(this, view);
        view.findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("contact")) {
            Contact contact = (Contact) arguments.getSerializable("contact");
            this.contact = contact;
            fromCollection = arguments.getBoolean("fromCollection");
            UserInfo userInfo = loadUserInfo();
            // The remote load runs only for an enterprise (non-personal) viewer with network.
            // Otherwise the fragment shows just the data carried in the arguments.
            if (userInfo != null && !userInfo.isPersonal_user() && this.contact != null && SystemHelper.isNetworkAvailable(baseActivity)) {
                // Any cached detail is refreshed from the passed contact and shown at once, so the
                // page is filled before the network answer arrives.
                userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                if (userDetail != null) {
                    userDetail.updateByContact(this.contact, false);
                    holder.bind(userDetail);
                }
                // FolderID is optional; -1 is passed to the presenter when it is absent.
                long folderId = -1;
                if (arguments.containsKey("FolderID")) {
                    folderId = arguments.getLong("FolderID", -1);
                }
                presenter.loadUser(contact.getId(), folderId);
                // The passed contact is bound after the cached detail, so until the presenter
                // answers, the fields come from the contact object.
                holder.bind(this.contact);
                // Tells the listener whether a cached UserDetail was found, for example false on a
                // first visit to this contact.
                if (dataLoadedListener != null) {
                    dataLoadedListener.onUserDetailChecked(userDetail != null);
                }
            } else {
                holder.bind(this.contact);
            }
        }
        return holder.itemView;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * Optional observer; every use below is null-checked, so the page works without one.
     */
    DataLoadedListener dataLoadedListener;

    public void setDataLoadedListener(DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    /**
     * Callbacks that let a hosting page learn what was loaded and restyle the shown name.
     */
    public interface DataLoadedListener {
        /**
         * 当数据加载完成
         *
         * @param contact 当前加载的数据
         */
        void onContactLoaded(@Nullable Contact contact);

        /**
         * 用户是否详情信息
         *
         * @param contact 是否有详情信息
         */
        void onUserDetailChecked(boolean contact);

        /**
         * 格式化名字
         */
        CharSequence formatName(Contact contact, String name);
    }

    /**
     * Holds the bound views and fills each section from a Contact. When the contact is a
     * UserDetail, it also shows departments and the bookmark star.
     */
    class ContactDetailHolder extends BaseItemHolder {

        final ContactDetailFragmentV2 fragment;

        @ViewBind(id = R.id.icon_area)
        private FrameLayout icon_area;

        @ViewBind(id = R.id.name)
        private TextView name;

        @ViewBind(id = R.id.contactMark)
        private LinearLayout contactMark;
        @ViewBind(id = R.id.contactBook)
        private LinearLayout contactBook;
        @ViewBind(id = R.id.contactEmail)
        private LinearLayout contactEmail;
        @ViewBind(id = R.id.contactPhone)
        private LinearLayout contactPhone;

        @ViewBind(id = R.id.department_label_title)
        private TextView department_label_title;
        @ViewBind(id = R.id.layoutDepartment)
        private LinearLayout layoutDepartment;
        @ViewBind(id = R.id.layoutEmail)
        private LinearLayout layoutEmail;
        @ViewBind(id = R.id.layoutPhone)
        private LinearLayout layoutPhone;

        @ViewBind(id = R.id.divider_middle)
        private View dividerMiddle;

        private Contact contact;

        public ContactDetailHolder(final ContactDetailFragmentV2 fragment, View view) {
            super(view);
            this.fragment = fragment;
            // This must run before any bind call; otherwise the annotated view fields are still
            // null.
            ViewBinder.bind(this, view);
        }

        /**
         * Tints the icon with the blue button colour when the action is available and the disabled
         * colour otherwise. The same drawable is used in both cases.
         */
        private void setIconTint(ImageView imageView, int drawableId, boolean enabled) {
            Context colorContext;
            int colorId;
            if (enabled) {
                colorContext = fragment.getContext();
                colorId = R.color.button_blue;
            } else {
                colorContext = fragment.getContext();
                colorId = R.color.conversation_icon_disable;
            }
            ViewUtils.setTintedImage(imageView, drawableId, AppCompatResources.getColorStateList(colorContext,
                    colorId));
        }

        /**
         * Writes the new flag into the fragment's userDetail. The star's click handler reads that
         * flag from the bound contact, which is this same object once the presenter's detail is
         * bound, so the next tap chooses the opposite action.
         */
        private void updateMarkState(boolean isMark, boolean canMark) {
            if (userDetail != null) {
                userDetail.set_frequently_used_user(isMark);
            }
            ImageView iv = (ImageView) contactMark.findViewById(R.id.tagMarkedImage);
            TextView ivText = (TextView) contactMark.findViewById(R.id.tagMarkText);
            // The label names the action a tap will take: a marked contact shows the unmark text.
            ivText.setText(isMark ? getString(R.string.tagUnMark) : getString(R.string.tagMark));
            setIconTint(iv, isMark ? R.drawable.vector_personal_cancel_collection :
                    R.drawable.vector_personal_collection,
                    canMark);
        }

        /**
         * 绑定头像
         */
        private void bindIcon(Contact contact) {
            ImageView iv = (ImageView) icon_area.findViewById(R.id.image);
            TextView text = (TextView) icon_area.findViewById(R.id.image_text);
            UserItemHolderTools.bindUserHead(iv, text, contact);
        }

        /**
         * 绑定名字
         */
        private void bindName(Contact contact) {
            // Falls back to the login when the name is empty, so a contact with only a login still
            // gets a title.
            String name =
                    TextUtils.isEmpty(contact.getName()) ? contact.getLogin() : contact.getName();
            if (dataLoadedListener != null) {
                this.name.setText(dataLoadedListener.formatName(contact, name));
            } else {
                this.name.setText(name);
            }
            this.name.setVisibility(View.VISIBLE);
        }

        /**
         * 绑定邮箱
         */
        private void bindEmail(final Contact contact) {
            // Contacts who log in by email use their login as the address. All others use the
            // separate email field.
            final String email = contact.isLoginByEmail() ? contact.getLogin() : contact
                    .getEmail();

            // An empty address hides the email row entirely, and the email button below is greyed
            // out.
            if (TextUtils.isEmpty(email)) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                TextView emailLink = (TextView) layoutEmail.findViewById(R.id.Email);
                emailLink.setText(email);
                emailLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyRedirect.composeEmail(fragment,
                                email);
                    }
                });
                layoutEmail.setVisibility(View.VISIBLE);
            }

            if (contactEmail != null) {
                contactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks LockManager to skip its lock once for the host activity's class
                        // before handing off to the external compose action.
                        LockManager.getInstance().skipLockOnce(fragment.getActivity().getClass());
                        ThirdPartyRedirect.composeEmail((BasePageInterface) fragment
                                .baseActivity, email);
                    }
                });
                boolean haveEmail = !TextUtils.isEmpty(email);
                setGroupEnabled(!TextUtils.isEmpty(email), contactEmail);
                setIconTint((ImageView) contactEmail.findViewById(R.id.EmailImage), R.drawable
                        .vector_personal_mail, haveEmail);
            }
        }

        /**
         * 绑定手机号码
         */
        private void bindPhone(final Contact contact) {
            // An empty phone hides the row. A phone that is not public is still shown as a
            // placeholder text, with no tap action.
            if (TextUtils.isEmpty(contact.getPhone())) {
                layoutPhone.setVisibility(View.GONE);
            } else {
                layoutPhone.setVisibility(View.VISIBLE);
                TextView phone = ((TextView) layoutPhone.findViewById(R.id.phoneNumber));
                if (phone != null) {
                    boolean isPhonePublic = contact.is_phone_public();
                    phone.setText(isPhonePublic ? contact.getPhone() : fragment.getContext()
                            .getString
                                    (R.string.phone_not_public));
                    // A null listener removes any tap handler left from an earlier bind of a
                    // public number.
                    phone.setOnClickListener(isPhonePublic ? new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThirdPartyRedirect.dialPhone(fragment, contact.getPhone());
                        }
                    } : null);
                }
            }


            // The contact book button hands this contact to presenter.loadAvatar.
            if (contactBook != null) {
                contactBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            LockManager.getInstance().skipLockOnce(fragment.getActivity().getClass());
                            presenter.loadAvatar(contact);
                        }
                    }
                });
            }

            if (contactPhone != null) {
                contactPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialing happens only for a public, non-empty number, which matches the
                        // havePhone check that enables this button.
                        if (contact.is_phone_public()) {
                            if (TextUtils.isEmpty(contact.getPhone())) {
                                return;
                            }
                            LockManager.getInstance().skipLockOnce(fragment.getActivity().getClass());
                            ThirdPartyRedirect.dialPhone((BasePageInterface) fragment
                                    .baseActivity, contact.getPhone
                                    ());
                        }
                    }
                });
            }


            // havePhone needs the number to be both public and non-empty. haveEmail here checks
            // only getEmail, not the login used by bindEmail.
            boolean havePhone = contact.is_phone_public() && !TextUtils.isEmpty(contact
                    .getPhone());
            boolean haveEmail = !TextUtils.isEmpty(contact.getEmail());
            // The contact book button is enabled when either a phone or an email exists. The phone
            // button is enabled only when the phone is available.
            setGroupEnabled(havePhone || haveEmail, contactBook);
            setIconTint((ImageView) contactBook.findViewById(R.id.ContactBookImage), R.drawable
                    .vector_personal_contacts, havePhone || haveEmail);
            setGroupEnabled(havePhone, contactPhone);
            setIconTint((ImageView) contactPhone.findViewById(R.id.PhoneImage), R.drawable
                    .vector_personal_mobile_phone, havePhone);
        }

        /**
         * 显示加入标的
         */
        private void bindMark(final Contact contact) {
            if (contactMark != null) {
                UserInfo userInfo = AppDataCache.getUserInfo();
                // The star is shown only when all of these hold: a cached signed-in user with the
                // star setting on, an enterprise (non-personal) viewer, a loaded UserDetail, a
                // contact who is not the viewer, the same enterprise id, and a contact who is not
                // deleted.
                if (userInfo != null && userInfo.isShowContactStar() && !userInfo
                        .isPersonal_user() && contact instanceof
                        UserDetail && userInfo.getId() != contact.getId() && userInfo
                        .getEnterprise_id() == contact.getEnterprise_id() &&
                        !((UserDetail) contact).is_deleted()) {
                    contactMark.setVisibility(View.VISIBLE);
                    updateMarkState(contact.is_frequently_used_user(), true);
                    // The tap calls addBookmark or removeBookmark depending on the current flag.
                    // The result comes back through the onCreate callback and updateMarkState.
                    contactMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contact.is_frequently_used_user()) {
                                presenter.removeBookmark(contact.getId
                                        ());
                            } else {
                                presenter.addBookmark
                                        (contact.getId());
                            }
                        }
                    });
                } else {
                    contactMark.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 绑定部门
         */
        public void bindDepartment(Contact contact) {
            UserInfo userInfo = AppDataCache.getUserInfo();
            List<Map<String, String>> departmentList = new ArrayList<>();
            String departmentTitle = null;
            // A personal viewer, or a contact from another enterprise, sees the contact's company
            // as a single row under the enterprise title. A personal contact in that case gets
            // nothing, so the section is hidden.
            if (userInfo.isPersonal_user() || !(userInfo.getEnterprise_id() == contact
                    .getEnterprise_id())) {
                if (contact.isPersonal_user()) {
                    //个人空间企业展示为空
                } else {
                    //非本企业用户展示成员所在企业
                    departmentTitle = fragment.getString(R.string.enterprise);
                    String enterpriseName = contact.getCompany_name();
                    if (!TextUtils.isEmpty(enterpriseName)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("path", enterpriseName);
                        departmentList.add(map);
                    }
                }
            } else if (contact instanceof UserDetail) {
                // Same-enterprise contacts that are plain Contacts add no rows, so the section is
                // hidden until a UserDetail is bound.
                departmentTitle = fragment.getString(R.string.department);
                UserDetail userDetail = (UserDetail) contact;
                // Rows are listed only when the detail allows departments to be visible and has at
                // least one.
                boolean departmentIsVisible = userDetail.isDepartment_visible() && !CollectionUtils
                        .isCollectionEmpty(userDetail.getDepartments());
                // Also makes this detail the fragment's userDetail, which bind reports to the
                // listener and updateMarkState writes to.
                fragment.userDetail = userDetail;
                if (departmentIsVisible) {
                    String rootDepartmentName = userDetail.getRoot_department().getName();
                    for (Department department : userDetail.getDepartments()) {
                        Map<String, String> map = new HashMap<>();
                        // Each department becomes one row: its path built from the root
                        // department's name and joined with "-". For example, two departments give
                        // two rows.
                        String displayName = department.getPathByCondition
                                (rootDepartmentName, false, true, "-");
                        map.put("path", displayName);
                        departmentList.add(map);
                    }
                }
            }

            if (!departmentList.isEmpty()) {
                layoutDepartment.setVisibility(View.VISIBLE);
                // SimpleAdapter maps the "path" key of each map to the depart_path text view in
                // every row.
                SimpleAdapter simAdapter = new SimpleAdapter(baseActivity, departmentList, R
                        .layout.simple_departmemt_item, new
                        String[]{"path"}, new int[]{R.id
                        .depart_path});

                HeightBasedChildListView listview = ((HeightBasedChildListView) layoutDepartment
                        .findViewById(R
                                .id.department_list));
                listview.setAdapter(simAdapter);
                department_label_title.setText(departmentTitle);
            } else {
                layoutDepartment.setVisibility(View.GONE);
            }
        }

        /**
         * Fills the sections in a fixed order. bindDepartment runs before bindMark and may set
         * fragment.userDetail, which the listener call at the end reports.
         */
        public void bind(Contact contact) {
            this.contact = contact;
            bindIcon(contact);
            bindName(contact);
            bindEmail(contact);
            bindPhone(contact);
            bindDepartment(contact);
            bindMark(contact);
            // The divider is shown when at least one of the email, phone or department sections is
            // visible, and hidden otherwise.
            dividerMiddle.setVisibility(layoutEmail.getVisibility() == View.VISIBLE
                    || layoutPhone.getVisibility
                    () == View.VISIBLE || layoutDepartment.getVisibility() == View.VISIBLE ?
                    View.VISIBLE : View.GONE);
            if (dataLoadedListener != null) {
                // Reports the fragment's userDetail when one is set; otherwise it reports the
                // contact just bound.
                dataLoadedListener.onContactLoaded(userDetail != null ? userDetail : contact);
            }
        }
    }

    @Override
    public boolean handleException(final Throwable throwable) {
        NetExcep exceptionType = ExpectedExceptionHandler.getNetExceptionType(throwable);

        if (NetExcep.action_permission_denied.equals(exceptionType) || NetExcep
                .action_validation_error.equals(exceptionType)) {
            // Outside the collection flow, a listener is told to use the argument contact and
            // false is returned. With no listener, or from the collection, a dialog that cannot be
            // cancelled is shown and true is returned.
            if (dataLoadedListener != null && !fromCollection) {
                dataLoadedListener.onContactLoaded(contact);
                return false;
            } else {
                SimpleDialogBuilder.builder()
                        .setContent(getString(R.string.exception_action_permission_denied))
                        .setOkText(getString(R.string.know)).setCancelable(false).setOnClickListener(new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is finished only when the dialog reports the negative
                        // button.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            getActivity().finish();
                        }
                    }
                }).build().show(getSupportFragmentManager(), "action_permission_denied");
            }
            return true;
        } else if (NetExcep.cannot_add_more_frequently_used_user.equals(exceptionType)) {
            // Hitting the bookmark limit replaces the loading dialog with a failure message on the
            // UI thread. The shown star is left unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.builder().setContent(baseActivity.getString(R.string
                            .cannot_add_more_marked_user)).setType
                            (LoadingBuilder.Type.fail).build().show(getSupportFragmentManager(), "loading");
                }
            });
            return false;
        } else {
            // Other errors first dismiss any loading dialog left open by a pending request, then
            // defer to the base handler.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                }
            });
            return super.handleException(throwable);
        }
    }

    @Override
    protected String getPageTitle() {
        // Returns Class.toString of this fragment, i.e. "class " followed by the fully qualified
        // class name.
        return ContactDetailFragmentV2.class.toString();
    }
}
