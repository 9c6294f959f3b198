/*
 * Holds an enterprise's identity, language type, root department and a set of feature switches,
 * read through getters or, for the public fields, directly. The nested enums give the function
 * types, language types and numbered plans. FuncType also offers a helper that compares a string
 * with a constant's name.
 */
package com.cybezo.model.user;

import com.cybezo.model.department.Department;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {
    public static final int SPACE_DEPARTMENT_NONSUPPORT = -1;
    public static final int SPACE_DEPARTMENT_GONE = 0;
    public static final int SPACE_DEPARTMENT_SUPPORT = 1;
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     * Changing it makes data written under the old value unreadable.
     */
    private static final long serialVersionUID = 8956899404986667150L;
    private long id;
    private String name;
    private String language_type;
    /**
     * Public with no getter, like the other public fields below; callers read and write them
     * directly.
     */
    public int default_expiring_interval_days;
    private boolean is_video_enabled;
    private boolean is_audio_enabled;
    private boolean is_account_synchronize_enabled;
    private boolean is_hybrid_storage_plan;
    private boolean is_private_storage_enabled;
    private boolean is_file_collection_enable;
    private boolean is_yiqixie_enabled;
    private int space_department_status;
    private boolean department_visible;
    private boolean is_colleague_hidden_in_app;
    private Department root_department;
    /**
     * Deprecated and private with no accessor in this class, like the PlanId enum below.
     */
    @Deprecated
    private int plan_id;
    public String plan_functional_type;
    private boolean is_new_device_verification_enabled;

    public boolean is_doc_scan_enable;
    public boolean is_behavior_review_enabled;
    public boolean is_new_collab_view_enabled;
    public boolean is_pwd_lock_enable;//密码保护
    public boolean is_print_enable;//打印功能
    public boolean is_contact_mark_enable;//联系人备注名（昵称）功能
    public boolean is_collab_hide_full_path;
    private boolean is_sso_enterprise;
    public boolean is_review_enabled;

    public boolean isDepartment_visible() {
        return department_visible;
    }

    public long getId() {
        return id;
    }

    public String getLanguage_type() {
        return language_type;
    }

    public String getName() {
        return name;
    }

    public Department getRoot_department() {
        return root_department;
    }

    public int getSpace_department_status() {
        return space_department_status;
    }

    public boolean is_account_synchronize_enabled() {
        return is_account_synchronize_enabled;
    }

    public boolean is_audio_enabled() {
        return is_audio_enabled;
    }

    public boolean is_colleague_hidden_in_app() {
        return is_colleague_hidden_in_app;
    }

    public boolean is_file_collection_enable() {
        return is_file_collection_enable;
    }

    public boolean is_hybrid_storage_plan() {
        return is_hybrid_storage_plan;
    }

    public boolean is_new_device_verification_enabled() {
        return is_new_device_verification_enabled;
    }

    public boolean is_private_storage_enabled() {
        return is_private_storage_enabled;
    }

    public boolean is_video_enabled() {
        return is_video_enabled;
    }

    public boolean is_yiqixie_enabled() {
        return is_yiqixie_enabled;
    }

    public boolean is_sso_enterprise() {
        return is_sso_enterprise;
    }

    /**
     * Constant names are lower case, so isType only matches lower-case strings.
     */
    public enum FuncType {
        pro,
        basic;

        public static boolean isType(String typeStr, FuncType funcType) {
            // Matches the constant's exact name, case-sensitively: isType("pro", pro) is true and
            // "Pro" is false. A null typeStr gives false, and a null funcType throws
            // NullPointerException.
            return funcType.name().equals(typeStr);
        }
    }

    public enum LanguageType {
        enterprise,
        education
    }

    /**
     * Ids are not in declaration order and skip values: free is 23 but is declared before
     * free_2018 at 13. So ordinal() does not give the plan number; use getId.
     */
    @Deprecated
    public enum PlanId {
        /**
         * 体验版
         */
        experience(1),
        team(2),
        enterprise(3),
        tita(4),
        hybrid(8),
        ali_co(10),
        /**
         * 精简版
         */
        starter(9),
        /**
         * 免费版
         */
        free(23),
        free_2018(13),
        starter_2018(14),
        /**
         * 基础版
         */
        basic(15),
        /**
         * 专业版
         */
        pro(16),

        /**
         * 国际专业版
         */
        pro_intl(17),
        saas_basic(18),
        saas_pro(19),
        saas_pro_intl(20),
        oss_basic(21),
        oss_pro(22);

        private int id;

        PlanId(int planId) {
            this.id = planId;
        }

        public int getId() {
            return id;
        }
    }
}
