/*
 * Holds a user's account and enterprise settings on top of ContactDetail's fields and answers the
 * feature questions the app asks about that user. Most feature checks read a flag from the
 * attached EnterpriseInfo and fall back to false, null or 0 when no enterprise is set, so every
 * such feature then reads as off. Plain getters and setters cover the remaining account flags,
 * counts and verification times. Equality is by id against any User.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

public class UserInfo extends ContactDetail {

    protected boolean can_invite;
    /**
     * May be null. Each method below that reads one of its members checks for null first, so only
     * getEnterprise can hand a null to the caller.
     */
    private EnterpriseInfo enterprise;
    protected boolean is_email_verified;
    protected boolean is_phone_verified;
    long email_verified_at;
    long phone_verified_at;
    private String enterprise_admin_user_real_name_identity_status;
    private boolean enterprise_is_category1_enterprise;
    private int unread_message_count;
    private boolean has_department;
    private boolean display_personal_files_before_departments;
    protected boolean is_private_storage_enabled;
    protected boolean is_account_synchronize_enabled;
    protected boolean is_hybrid_storage_plan;
    private boolean is_custom_product;
    protected boolean is_sso_enterprise;//是否SSO模式,
    int colleague_count;
    boolean is_personal_space_closed;//是否关闭个人空间

    @Override
    public boolean equals(Object o) {
        // Any User with the same id counts as equal, whatever its concrete class. A null or
        // non-User argument gives false.
        if (o == null || !(o instanceof User)) {
            return false;
        } else {
            User user = (User) o;
            return user.id == id;
        }
    }

    public UserInfo() {
    }

    /**
     * This is an exact, case-sensitive match. Because equals is called on the constant, a null
     * user_group gives false rather than an exception.
     */
    public boolean isAdmin() {
        return "admin".equals(user_group);
    }

    /**
     * 是否可以使用部门空间
     *
     * @return <b>0</b>没有部门或企业信息
     * 其他: 企业的部门空间状态
     */
    public int getSpaceDepartmentStatus() {
        // Both conditions must hold before the enterprise status is returned. has_department false
        // gives 0 even with an enterprise, and has_department true with no enterprise also gives
        // 0. For example, has_department true with an enterprise reporting 2 returns 2.
        if (!has_department) {
            return 0;
        }
        return enterprise == null ? 0 : enterprise.getSpace_department_status();
    }


    /**
     * 是否隐藏联系人
     */
    public boolean isHideContact() {
        // Personal accounts always hide contacts without consulting the enterprise. Other accounts
        // hide them only when an enterprise is set and reports that colleagues are hidden in the
        // app.
        if (isPersonal_user()) {//个人账号 隐藏入口
            return true;
        } else {
            return enterprise != null && enterprise.is_colleague_hidden_in_app();
        }
    }

    public boolean isSupportPrint() {
        // Reads the enterprise's field directly rather than through a getter. With no enterprise,
        // printing is reported as unsupported.
        return enterprise != null && enterprise.is_print_enable;
    }

    public boolean isShowContactStar() {
        return enterprise != null && enterprise.is_contact_mark_enable;
    }

    /**
     * 是否支持一起写(依赖于配置)
     */
    public boolean isYiQiXieEnable() {
        return enterprise != null && enterprise.is_yiqixie_enabled();
    }

    /**
     * 音频预览是否可用
     */
    public boolean isAudioPreviewEnable() {
        return enterprise != null && enterprise.is_audio_enabled();
    }

    /**
     * 视频预览是否可用
     */
    public boolean isVideoPreviewEnable() {
        return enterprise != null && enterprise.is_video_enabled();
    }

    /**
     * 文件审核是否可用
     */
    public boolean isReviewEnable() {
        return enterprise != null && enterprise.is_review_enabled;
    }

    public boolean isCollectionEnable() {
        return enterprise != null && enterprise.is_file_collection_enable();
    }

    public boolean isSupportScreenLock() {
        return enterprise != null && enterprise.is_pwd_lock_enable;
    }

    public boolean isSupportDocScan() {
        return enterprise != null && enterprise.is_doc_scan_enable;
    }

    /**
     * Returns null rather than a default language when no enterprise is set, so callers must
     * handle null.
     */
    public String getLanguageType() {
        return enterprise != null ? enterprise.getLanguage_type() : null;
    }

    /**
     * The root department comes from the enterprise, not from this user's own fields, and is null
     * when there is no enterprise.
     */
    public Department getRootDepartment() {
        return enterprise != null ? enterprise.getRoot_department() : null;
    }

    /**
     * Department visibility is likewise taken from the enterprise and reads as false when none is
     * attached.
     */
    public boolean isDepartmentVisible() {
        return enterprise != null && enterprise.isDepartment_visible();
    }

    public boolean isCan_invite() {
        return can_invite;
    }

    public void setCan_invite(boolean can_invite) {
        this.can_invite = can_invite;
    }

    public EnterpriseInfo getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(EnterpriseInfo enterprise) {
        this.enterprise = enterprise;
    }

    public boolean is_email_verified() {
        return is_email_verified;
    }

    public void set_email_verified(boolean is_email_verified) {
        this.is_email_verified = is_email_verified;
    }

    public boolean is_phone_verified() {
        return is_phone_verified;
    }

    public void set_phone_verified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public long getEmail_verified_at() {
        return email_verified_at;
    }

    public void setEmail_verified_at(long email_verified_at) {
        this.email_verified_at = email_verified_at;
    }

    public long getPhone_verified_at() {
        return phone_verified_at;
    }

    public void setPhone_verified_at(long phone_verified_at) {
        this.phone_verified_at = phone_verified_at;
    }

    public String getEnterprise_admin_user_real_name_identity_status() {
        return enterprise_admin_user_real_name_identity_status;
    }

    public void setEnterprise_admin_user_real_name_identity_status(String enterprise_admin_user_real_name_identity_status) {
        this.enterprise_admin_user_real_name_identity_status = enterprise_admin_user_real_name_identity_status;
    }

    public boolean isEnterprise_is_category1_enterprise() {
        return enterprise_is_category1_enterprise;
    }

    public void setEnterprise_is_category1_enterprise(boolean enterprise_is_category1_enterprise) {
        this.enterprise_is_category1_enterprise = enterprise_is_category1_enterprise;
    }

    public int getUnread_message_count() {
        return unread_message_count;
    }

    public void setUnread_message_count(int unread_message_count) {
        this.unread_message_count = unread_message_count;
    }

    public boolean isHas_department() {
        return has_department;
    }

    public void setHas_department(boolean has_department) {
        this.has_department = has_department;
    }

    public boolean isDisplay_personal_files_before_departments() {
        return display_personal_files_before_departments;
    }

    public void set_private_storage_enabled(boolean is_private_storage_enabled) {
        this.is_private_storage_enabled = is_private_storage_enabled;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public void set_account_synchronize_enabled(boolean is_account_synchronize_enabled) {
        this.is_account_synchronize_enabled = is_account_synchronize_enabled;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public void set_hybrid_storage_plan(boolean is_hybrid_storage_plan) {
        this.is_hybrid_storage_plan = is_hybrid_storage_plan;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public void set_custom_product(boolean is_custom_product) {
        this.is_custom_product = is_custom_product;
    }

    public boolean is_custom_product() {
        return is_custom_product;
    }

    public void set_sso_enterprise(boolean is_sso_enterprise) {
        this.is_sso_enterprise = is_sso_enterprise;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    public void setColleague_count(int colleague_count) {
        this.colleague_count = colleague_count;
    }

    public int getColleague_count() {
        return colleague_count;
    }

    public void set_personal_space_closed(boolean is_personal_space_closed) {
        this.is_personal_space_closed = is_personal_space_closed;
    }

    public boolean is_personal_space_closed() {
        return is_personal_space_closed;
    }
}
