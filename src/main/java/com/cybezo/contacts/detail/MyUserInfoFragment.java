package com.cybezo.contacts.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoApplication;
import com.cybezo.api.SsoApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.io.upload.rx.RxUpload;
import com.cybezo.io.upload.rx.UploadTaskState;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.proya.R;
import com.cybezo.service.msg.MsgService;
import com.bravilia.transfermanager.id.UrlIdGenerator;
import com.bravilia.transfermanager.upload.UploadConfig;
import com.bravilia.transfermanager.upload.UploadManager;
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.processor.IUploadProcessor;
import com.bravilia.transfermanager.upload.provider.FileProvider;
import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import com.cybezo.ext.utils.Utils;
import com.cybezo.service.security.realname.IdentityStatus;

/**
 * Account profile page: avatar, name, login account, second contact, company, real-name status and
 * storage space. The current UserInfo is kept here and pushed into the views through
 * UserInfoHolder.
 */
public class MyUserInfoFragment extends BaseFragment {
    UserInfo userInfo;
    UserInfoHolder userInfoHolder;
    SetUserInfo setUserInfoTask;

    /**
     * Static entry used by MyUserInfoFragmentClosure5x1 to reach the private showAvatar.
     */
    static void access$7200(MyUserInfoFragment fragment, String path) {
        fragment.showAvatar(path);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle bundle) {
        View fragmentView = inflater.inflate(R.layout.layout_my_user_info, null);
        userInfoHolder = new UserInfoHolder(this, baseActivity, fragmentView);
        userInfoHolder.bindViews(fragmentView);
        // bind dereferences userInfo without a null check, so onCreate must have found "user" in
        // the saved state or in the arguments.
        userInfoHolder.bind(userInfo);
        return fragmentView;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Starts the upload first, then shows the local file as the avatar at once, before the server
     * answers. The fallback colour and letter still come from userInfo.
     */
    private void showAvatar(final String path) {
        uploadAvatar(path);
        if (userInfoHolder != null && userInfoHolder.headView != null) {
            CircleHeadView.Info info = new CircleHeadView.Info();
            info.url = path;
            info.color = ContextCompat.getColor(userInfoHolder.headView.getContext(), UserItemHolderTools.getHeadBackgroundColor(userInfo, false));
            info.text = UserItemHolderTools.getHeadLetter(userInfo, false);
            info.defaultResId = R.drawable.vector_circle_default;
            userInfoHolder.headView.setInfo(info);
        }
    }

    /**
     * Posts the file to the versioned /user/pic_upload endpoint as form field "profile_pic". It
     * sends every client header plus Auth-Token. The key the server assigns is written to userInfo
     * only after a successful response.
     */
    protected void uploadAvatar(final String path) {
        Map<String, String> headers = new HashMap<>();
        for (Header header : NetUtils.clientHeaders.headers) {
            headers.put(header.getName(), header.getValue());
        }
        String url = ServiceConfig.getVersionedApiUrl(1) + "/user/pic_upload";
        RxUpload rxUpload = new RxUpload(uploadManager);
        rxUpload.upload(url, path, new UploadConfig.Builder()
                .setFormName("profile_pic") //设置服务器接收文件的键值对的key
                .setFileName(SystemHelper.getFileName(path))  //设置文件名
                .setHeaders(headers)   //设置请求头
                .addHeader("Auth-Token", NetworkManager.getAuthToken())
                .setIdGenerator(new UrlIdGenerator(url)) //设置唯一id的生成器
                .build())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UploadTaskState>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UploadTaskState value) {
                        handleState(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageToast.showToastText(getContext(), getContext().getString(R.string.update_avatar_fail));
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleState(UploadTaskState state) {
                        switch (state.getStatus()) {
                            // Only status 3 is handled; every other state is ignored. The response
                            // body is read from getErrorMessage and parsed as JSON.
                            case 3:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject json = new JSONObject(state.getErrorMessage());
                                            // Without "profile_pic_key" nothing happens and no
                                            // toast is shown. Unparsable JSON shows the failure
                                            // toast.
                                            if (json.has("profile_pic_key")) {
                                                final String uuid = json.getString("profile_pic_key");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MessageToast.showToastText(getContext(), getContext().getString(R.string.update_avatar_success));
                                                        // Only the in-memory userInfo changes here.
                                                        // AppDataCache keeps the previous key until the next
                                                        // GetUserAccountTask result is stored.
                                                        userInfo.setProfile_pic_key(uuid);
                                                        userInfoHolder.bindAvatar(userInfo);
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            MessageToast.showToastText(getContext(), getContext().getString(R.string.update_avatar_fail));
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });

    }


    @Override
    public void onLoadData(boolean canUseCache, Bundle savedInstanceState) {
        super.onLoadData(canUseCache, savedInstanceState);
        // The server refresh runs only when canUseCache is true; otherwise only the base load
        // happens.
        if (canUseCache) {
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        }
    }


    @Override
    public boolean handleException(Throwable e) {
        // An authentication failure from any task ends the session locally through exitApp. Other
        // errors go to the base handler.
        if (NetworkException.NetExcep.authentication_failed == ExpectedExceptionHandler.getNetExceptionType(e)) {
            exitApp();
            return true;
        }
        return super.handleException(e);
    }

    @Override
    protected String getPageTitle() {
        return "UserInfo";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload presenter sees every result first; when it consumes one, none of the branches
        // below run.
        if (fileUploadPresenter.onActivityResult(requestCode, resultCode, data))
            return;
        // 设置头像
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            // data must be non-null on RESULT_OK. Only the first selected image is used, and an
            // empty list changes nothing.
            ArrayList<String> imageList = (ArrayList<String>) data.getSerializableExtra("SelectedImages");
            if (imageList != null && !imageList.isEmpty()) {
                loadLocalAvatar(imageList.get(0));
            }
        }
        // 更新个人信息
        if (7 == requestCode
                || 10003 == requestCode
                || 10004 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                userInfo = (UserInfo) data.getSerializableExtra("user");
                AppDataCache.setUserInfo(userInfo);
                userInfoHolder.bind(userInfo);
                TaskBuilder.getInstance().execute(new GetUserAccountTask(MyUserInfoFragment.this));
            }
        } else if (35 == requestCode) {
            // Any result except cancel reloads the contact from SettingProvider.
            if (Activity.RESULT_CANCELED != resultCode) {
                userInfo = SettingProvider.getContact(getActivity());
                this.userInfoHolder.bind(userInfo);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 优先使用保存的状态，否则使用传入的参数
        if (savedInstanceState != null && savedInstanceState.containsKey("user")
                || (savedInstanceState = getArguments()).containsKey("user"))
            userInfo = (UserInfo) savedInstanceState.getSerializable("user");
        // One task instance serves every rename, so its pendingName field carries over between
        // runs.
        setUserInfoTask = new SetUserInfo(this);
        fileUploadPresenter = new FileUploadPresenter(this, new MyUserInfoFragmentClosure(this, this));
        // The single-thread executor runs uploads one at a time, in the order they were submitted.
        uploadManager = new UploadManager.Builder()
                .executor(Executors.newSingleThreadExecutor())
                .processorFactory(new IUploadProcessor.Factory() {
                    @Override
                    public IUploadProcessor create(IUploadTask task, IFileProvider fileProvider) throws IOException {
                        return new HttpUrlUploadProcessor(task, fileProvider);
                    }
                })
                .fileProviderFactory(new IFileProvider.Factory() {
                    @Override
                    public IFileProvider create(IUploadTask task) {
                        return new FileProvider(task);
                    }
                }).build();
    }


    private FileUploadPresenter fileUploadPresenter;
    private UploadManager uploadManager;

    /**
     * The path goes through TaskBuilder; MyUserInfoFragmentClosure5x1 checks the file exists
     * before showAvatar is called.
     */
    final void loadLocalAvatar(final String localPath) {
        TaskBuilder.getInstance().execute(new MyUserInfoFragmentClosure5(this, localPath));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "user", the key onCreate checks first.
        if (userInfo != null) outState.putSerializable("user", userInfo);
    }

    /**
     * Fetches account info from the server. On the UI thread it then rebinds the views, pushes the
     * unread count to MsgService and caches the result.
     */
    static class GetUserAccountTask extends BaseProcessable {
        final MyUserInfoFragment fragment;

        GetUserAccountTask(MyUserInfoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object process(ProcessParam param) {
            return fetchUserInfo(param);
        }

        @Override
        protected void onError(Exception e) {
            if (e instanceof NetworkException) {
                fragment.handleException(e);
            }
        }

        @Override
        protected void onResult(ProcessParam param, Object data) {
            onUserInfoLoaded(param, (UserInfo) data);
        }

        /**
         * Every exception is handed to handleException and becomes null, which onUserInfoLoaded
         * ignores.
         */
        protected UserInfo fetchUserInfo(ProcessParam param) {
            try {
                return (UserInfo) NetEngine.request(UserApi.getAccountInfo()).execute();
            } catch (Exception e) {
                fragment.handleException(e);
                return null;
            }
        }


        protected void onUserInfoLoaded(ProcessParam param, final UserInfo info) {
            // Skipped when the fetch failed or the activity is no longer alive.
            if (info != null && fragment.isActivityAlive()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.userInfo = info;
                        fragment.userInfoHolder.bind(fragment.userInfo);
                        //更新未读消息
                        MsgService service = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
                        service.setUnreadCount(info.getUnread_message_count());
                        AppDataCache.setUserInfo(fragment.userInfo);
                    }
                });
            }
        }
    }

    /**
     * Renames the user. The name is written to the local userInfo before the request, so the local
     * copy changes even if the server rejects it.
     */
    static class SetUserInfo extends BaseProcessable {
        final MyUserInfoFragment fragment;
        String pendingName;
        private String savedName;

        SetUserInfo(MyUserInfoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object process(ProcessParam param) {
            // Without a "name" parameter the task returns false and nothing changes.
            String name = (String) param.get("name");
            if (name != null) {
                pendingName = name;
                savedName = null;
                fragment.userInfo.setName(name);
                try {
                    DataTypes.SimpleResponse result = NetEngine.request(UserApi.renameUser(name)).execute();
                    // True only when the server reports success; a thrown exception falls through
                    // to false.
                    return result.success;
                } catch (Exception e) {
                    fragment.handleException(e);
                }
            }
            return false;
        }

        @Override
        protected void onError(Exception e) {
            if (e instanceof NetworkException) {
                fragment.handleException((NetworkException) e);
            }
        }

        @Override
        protected void onResult(ProcessParam param, final Object data) {
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI changes only on a Boolean true result. When pendingName is set,
                        // only the name view is updated; otherwise the whole userInfo is rebound.
                        if (data != null && data instanceof Boolean && (Boolean) data == true) {
                            MessageToast.showToastText(fragment.getActivity(), fragment.baseActivity.getString(R.string.update_success));
                            if (pendingName != null) {
                                if (pendingName != null) {
                                    fragment.userInfoHolder.setName(pendingName);
                                }
                            } else {
                                fragment.userInfoHolder.bind(fragment.userInfo);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Looks up the views once and fills them from a UserInfo. Click handlers for the logout, name,
     * photo, phone and real-name rows are attached here.
     */
    static class UserInfoHolder {
        CircleHeadView headView;
        DialogContent.EditInput editInput = null;
        private View lin_comp;
        private View lin_phone;
        TextView nameView;
        private TextView phone;
        private View photo;
        private TextView phoneName;
        private TextView tv_comp;
        private View name;
        private TextView mLoginName;
        private TextView mCompany;
        private TextView mSpace;
        private View loginout;
        private View space_area;
        private View divider_company_and_realname;
        private View divider_below_real_name;
        private View lin_real_name_area;
        private TextView tv_real_name_status;
        private TextView tv_real_name_name;
        private ImageView iv_real_name_status;

        final MyUserInfoFragment fragment;

        public UserInfoHolder(MyUserInfoFragment fragment, Context context, View view) {
            this.fragment = fragment;
            bindViews(view);
        }

        private void bindViews(View view) {
            this.headView = (CircleHeadView) view.findViewById(R.id.icon_area);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.phone = (TextView) view.findViewById(R.id.phone);
            this.phoneName = (TextView) view.findViewById(R.id.tv_phone);
            this.tv_comp = (TextView) view.findViewById(R.id.tv_comp);
            this.mLoginName = (TextView) view.findViewById(R.id.login_name);
            this.mCompany = (TextView) view.findViewById(R.id.complany);
            this.mSpace = (TextView) view.findViewById(R.id.server_space);
            this.lin_comp = view.findViewById(R.id.lin_comp);
            this.divider_company_and_realname = view.findViewById(R.id.divider_company_and_realname);
            this.divider_below_real_name = view.findViewById(R.id.divider_below_real_name);
            this.loginout = view.findViewById(R.id.loginout);
            this.loginout.setOnClickListener(new MyUserInfoFragmentUserInfoHolderClosure(this));
            this.lin_phone = view.findViewById(R.id.lin_phone);
            this.space_area = view.findViewById(R.id.space_area);
            this.name = view.findViewById(R.id.lin_name);
            this.name.setOnClickListener(new MyUserInfoFragmentUserInfoHolderClosure2(this));
            this.photo = view.findViewById(R.id.lin_photo);
            this.photo.setOnClickListener(new MyUserInfoFragment$UserInfoHolder$3(this));
            this.tv_comp.setText(R.string.company);
            this.lin_real_name_area = view.findViewById(R.id.lin_real_name);
            this.tv_real_name_status = (TextView) view.findViewById(R.id.tv_real_name_status);
            this.iv_real_name_status = (ImageView) view.findViewById(R.id.iv_real_name_status);
            this.tv_real_name_name = (TextView) view.findViewById(R.id.tv_real_name);
        }

        /**
         * The company row applies only to non-personal users. The real-name row appears only when
         * the status string is non-empty. The layout must contain divider_below_real_name, because
         * it is used without a null check.
         */
        private void refreshCompanyAndRealName(UserInfo userInfo) {
            boolean hasCompany = false;
            boolean hasRealName = false;
            if (!(this.mCompany == null || this.lin_comp == null)) {
                if (userInfo.isPersonal_user()) {
                    this.lin_comp.setVisibility(8);
                } else {
                    hasCompany = true;
                    this.mCompany.setText(userInfo.company_name);
                    this.lin_comp.setVisibility(0);
                }
            }
            if (this.lin_real_name_area != null) {
                String status = userInfo.getEnterprise_admin_user_real_name_identity_status();
                if (TextUtils.isEmpty(status)) {
                    this.lin_real_name_area.setVisibility(8);
                } else {
                    hasRealName = true;
                    this.lin_real_name_area.setVisibility(0);
                    this.lin_real_name_area.setOnClickListener(new MyUserInfoFragment$UserInfoHolder$5(this));
                    this.tv_real_name_name.setText(userInfo.isPersonal_user() ? R.string.real_name_title_for_person : R.string.real_name_title_for_manager);
                    // Status is matched by IdentityStatus names; any other value is shown as
                    // failed.
                    if (IdentityStatus.success_to_verify.name().equals(status)) {
                        this.tv_real_name_status.setText(R.string.real_name_verify_success);
                        this.iv_real_name_status.setImageResource(R.drawable.vector_realname_verify_success);
                    } else if (IdentityStatus.in_verification.name().equals(status)) {
                        this.tv_real_name_status.setText(R.string.real_name_verify_in_process);
                        this.iv_real_name_status.setImageResource(R.drawable.vector_realname_verifying);
                    } else {
                        this.tv_real_name_status.setText(R.string.real_name_verify_failed);
                        this.iv_real_name_status.setImageResource(R.drawable.vector_realname_not_verify);
                    }
                }
            }
            int i = 8;
            // The middle divider needs both rows; the lower divider needs either one.
            if (this.divider_company_and_realname != null) {
                this.divider_company_and_realname.setVisibility((hasCompany && hasRealName) ? 0 : 8);
            }
            View view = this.divider_below_real_name;
            if (hasCompany || hasRealName) {
                i = 0;
            }
            view.setVisibility(i);
        }

        public void bindAvatar(UserInfo user) {
            UserItemHolderTools.setCircleHeadUserChecked(this.headView, user, false);
        }

        public void setName(String name) {
            if (this.nameView != null) {
                this.nameView.setText(name);
            }
        }

        /**
         * The row is editable only for users who are neither demo nor SSO-enterprise. That check
         * reads fragment.userInfo, not the value being bound.
         */
        public void setPhone(String phoneNum, boolean verify, boolean is_demo) {
            if (this.phone != null && this.lin_phone != null) {
                boolean clickable;
                if (!is_demo && !this.fragment.userInfo.is_sso_enterprise()) {
                    this.lin_phone.setOnClickListener(new MyUserInfoFragment$UserInfoHolder$4(this));
                    clickable = true;
                } else {
                    clickable = false;
                }
                this.lin_phone.setClickable(clickable);
                this.lin_phone.findViewById(R.id.phone_array).setVisibility(clickable ? 0 : 8);
                // A null or empty value shows a hint instead: the edit prompt when clickable,
                // otherwise the "no content" text.
                StringBuilder phoneBuilder = new StringBuilder(phoneNum == null ? "" : phoneNum);
                if (phoneBuilder.length() == 0) {
                    int i;
                    TextView textView = this.phone;
                    if (clickable) {
                        i = R.string.tips_to_edit;
                    } else {
                        i = R.string.tips_no_content_fill_in;
                    }
                    textView.setText(i);
                    return;
                }
                // An unverified value gets a bracketed need-verify suffix; a verified one is shown
                // as is.
                phoneBuilder.append(verify ? "" : this.fragment.getString(R.string.bracket, this.fragment.getString(R.string.need_verify)));
                this.phone.setText(phoneBuilder.toString());
            }
        }

        /**
         * The login line shows whichever of email or phone is used to log in, and the second row
         * shows the other one with its own verified flag. For example, with email login the second
         * row is labelled mobile phone and shows the phone number.
         */
        public void bind(UserInfo userInfo) {
            bindAvatar(userInfo);
            setName(userInfo.getName());
            this.mLoginName.setText(userInfo.isLoginByEmail() ? userInfo.getEmail() : userInfo.getPhone());
            String phoneNum;
            boolean is_verify;
            if (userInfo.isLoginByEmail()) {
                this.phoneName.setText(this.fragment.getString(R.string.mobile_phone));
                phoneNum = userInfo.getPhone();
                is_verify = userInfo.is_phone_verified();
            } else {
                this.phoneName.setText(this.fragment.getString(R.string.mailbox));
                phoneNum = userInfo.getEmail();
                is_verify = userInfo.is_email_verified();
            }
            setPhone(phoneNum, is_verify, userInfo.is_demo_user());
            refreshCompanyAndRealName(userInfo);
            // Any exception here leaves the space row as it was. A closed personal space hides the
            // row.
            try {
                if (userInfo.is_personal_space_closed()) {
                    this.space_area.setVisibility(8);
                    return;
                }
                String space_used;
                String no_limited = this.fragment.getString(R.string.no_limited);
                // A value of 0 or less prints "0 B" for used and the no-limit text for total. For
                // example, used 0 and total 0 give "0 B/" followed by the no-limit text.
                if (Long.valueOf(userInfo.getSpace_used()).longValue() > 0) {
                    space_used = Utils.formatSizeString(userInfo.getSpace_used(), no_limited);
                } else {
                    space_used = "0 B";
                }
                if (Long.valueOf(userInfo.getSpace_total()).longValue() > 0) {
                    space_used = space_used + "/" + Utils.formatSizeString(userInfo.getSpace_total(), no_limited);
                } else {
                    space_used = space_used + "/" + no_limited;
                }
                this.mSpace.setText(space_used);
                this.space_area.setVisibility(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bottom menu with a title, a confirm item and a cancel item; only confirm leads to logout.
     */
    final void showExitConfirmDialog() {
        SlidingMenuFactory factory = new SlidingMenuFactory(getContext());
        BottomSlidingNewDialog dialog =
                factory.showMenuItemsDialog(new MenuItemBean(MenuItemBean.MenuType.title)
                                .setText(getString(R.string.confirm_exit_or_not))
                                .setGravity(Gravity.CENTER)
                                .setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle)),
                        new MenuItemBean(MenuItemBean.MenuType.confirm)
                                .setGravity(Gravity.CENTER)
                                .setText(getString(R.string.ok))
                                .setTextColor(ContextCompat.getColor(getContext(), R.color.multi_menu_text_normal_delete)),
                        new MenuItemBean(MenuItemBean.MenuType.cancel)
                                .setGravity(Gravity.CENTER)
                                .setText(getString(R.string.cancel)));

        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View item) {
                logout();
            }
        });
        dialog.show((BaseActivity) getActivity(), "admin_delete");
    }

    final void logout() {
        // While the loading dialog is showing, repeated taps do nothing.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().setContent(getString(R.string.exiting)).build().show(getSupportFragmentManager());
            // doFinally runs after both success and error, so the local logout and exitApp happen
            // even when the server logout fails.
            NetEngine.request(SsoApi.logout()).toObservable().observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    NetworkManager.logout(getContext());
                    exitApp();
                }
            }).subscribe(new SimpleObserver());
        }
    }

    /**
     * Dismisses the loading dialog, clears the image cache, logs out at application level and
     * finishes the activity. getActivity must be non-null.
     */
    final void exitApp() {
        LoadingBuilder.dismiss(getSupportFragmentManager());
        ImageLoaderHelper.clearCache();
        ((CybezoApplication) getActivity().getApplication()).logout();
        getActivity().supportFinishAfterTransition();
    }
}
