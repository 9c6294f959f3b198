/*
 * The two verification states, finished and pending, named exactly as the constants are spelled.
 */
package com.cybezo.service.security.realname;

/**
 * 企业管理员实名认证状态（用户信息 enterprise_admin_user_real_name_identity_status）
 */
public enum IdentityStatus {
    success_to_verify,
    in_verification
}
