package com.cybezo.net;

/**
 * A failed request: the server's error code ({@link NetExcep}), its message and the HTTP status.
 */
public class NetworkException extends RuntimeException {
    private final NetExcep exceptionType;
    private int code;

    public NetworkException() {
        this(NetExcep.unknown);
    }

    public NetworkException(String message) {
        this(NetExcep.unknown, message);
    }

    public NetworkException(Throwable cause) {
        super(cause);
        exceptionType = NetExcep.unknown;
    }

    public NetworkException(NetExcep exceptionType) {
        this(exceptionType, null);
    }

    public NetworkException(NetExcep exceptionType, String message) {
        super(message);
        this.exceptionType = exceptionType;
    }

    public NetworkException(NetExcep exceptionType, String message, int code) {
        this(exceptionType, message);
        this.code = code;
    }

    public NetExcep getExceptionType() {
        return exceptionType;
    }

    /**
     * The HTTP status of the answer, 0 when none came.
     */
    public int getCode() {
        return code;
    }

    /**
     * The error codes of the server; {@code exception_*} and {@code unknown} are the client's own.
     */
    public enum NetExcep {
        action_exception_copy_to_itself,
        action_exception_copy_to_subfolders,
        action_exception_move_to_current_folder,
        action_exception_move_to_itself,
        action_exception_move_to_subfolders,
        action_permission_denied,
        action_validation_error,
        already_verified_successfully,
        api_version_notsupport,
        auth_token_expired,
        authentication_failed,
        cannot_add_more_frequently_used_user,
        cannot_delete_admin,
        cannot_delete_department_director,
        cannot_delete_union_admin,
        collab_operation_denied,
        copy_many_items_in_diff_enterprises,
        copy_to_itself,
        copy_to_subfolders,
        cross_storage_copy_move_is_forbidden,
        demo_aentication_failed,
        demo_need_gegister,
        department_not_found,
        enterprise_expired,
        enterprise_seats_used_up,
        exceed_collab_enterprise_space_limit,
        exceed_collab_user_space_limit,
        exceed_user_space_limit,
        exception_know_host,
        exception_not_found,
        exception_parse_json,
        external_item_parent_missing,
        feed_access_denied_with_uploader,
        folder_not_deleted,
        force_to_open_two_step_verification,
        host_not_suitable,
        identity_verify_too_many_times,
        inconsistent_identity_card_number_and_image,
        inconsistent_identity_card_number_and_name,
        invalid_identity_card_number_from_service_provider,
        invalid_identity_image,
        only_admin_user_can_verify_identity,
        same_identity_card_number_verify_too_many_users,
        invalid_upload_token,
        invite_link_not_exist,
        item_is_accessable_without_shared,
        item_is_deleted,
        item_is_encrypted,
        item_not_deleted,
        media_not_support,
        move_not_allowed_between_two_enterprises,
        need_to_open_two_step_verification,
        nomore_free_space,
        not_support,
        preview_not_supported,
        process_is_stopped,
        process_review_access_deny,
        repretation_need_long_times,
        resource_access_denied,
        resource_not_found,
        restore_enterprise_space_limit,
        restore_folder_space_limit,
        restore_folder_without_permission,
        service_error,
        share_link_expired,
        share_link_invalid_password,
        share_link_not_found_or_deleted,
        share_link_password_required,
        special_file_format_download_not_allowed,
        too_large,
        unknown,
        url_expired,
        user_already_deleted;

        public boolean in(NetExcep... types) {
            for (NetExcep type : types) {
                if (type == this) {
                    return true;
                }
            }
            return false;
        }
    }
}
