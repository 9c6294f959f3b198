package com.cybezo.contacts.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.dialog.base.DialogContent$EditInput;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.user.UserInfo;
import com.cybezo.proya.R;
import com.cybezo.service.security.realname.IdentityStatus;

class MyUserInfoFragment$UserInfoHolder {
    CircleHeadView headView;
    DialogContent$EditInput input = null;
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

    public MyUserInfoFragment$UserInfoHolder(MyUserInfoFragment fragment, Context context, View view) {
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

    // Static accessor so code outside this class can bind the views
    static void access$7000(MyUserInfoFragment$UserInfoHolder holder, View view) {
        holder.bindViews(view);
    }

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
            phoneBuilder.append(verify ? "" : this.fragment.getString(R.string.bracket, this.fragment.getString(R.string.need_verify)));
            this.phone.setText(phoneBuilder.toString());
        }
    }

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
        try {
            if (userInfo.is_personal_space_closed()) {
                this.space_area.setVisibility(8);
                return;
            }
            String space_used;
            String no_limited = this.fragment.getString(R.string.no_limited);
            if (Long.valueOf(userInfo.getSpace_used()).longValue() > 0) {
                space_used = Utils.formatSizeOrDefault(userInfo.getSpace_used(), no_limited);
            } else {
                space_used = "0 B";
            }
            if (Long.valueOf(userInfo.getSpace_total()).longValue() > 0) {
                space_used = space_used + "/" + Utils.formatSizeOrDefault(userInfo.getSpace_total(), no_limited);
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
