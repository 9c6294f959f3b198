/*
 * Builds request descriptions for user account, device, identity and contact endpoints; among
 * these, only getUserDetail sets a base URL. Most contact lookups are presets that fix
 * queryContacts' flags and pass extra keys, such as an item typed id or a review id, through a map
 * that ends up as query params. Optional values are added only when present, so a missing value
 * means the key is absent rather than sent empty.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserApi {
    public static NetParams<UserInfo> getAccountInfo() {

        return NetParams.newBuilder().path("/user/account_info").get().responseType(UserInfo.class).build();
    }

    public static NetParams<DataTypes.InviteLinkResponse> createInviteLink(long expireTime) {
        return NetParams.newBuilder().path("/user/invite").post().bodyParam("expire_time", expireTime)
                .responseType(DataTypes.InviteLinkResponse.class).build();
    }

    /**
     * A folder_id of -1 means no folder, and the key is left out; any other value, including 0, is
     * sent.
     */
    public static NetParams<DataTypes.UserDetailBundle> getUserDetail(long user_id, long folder_id) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/user/detail")
                .post().bodyParam("user_id", user_id);

        if (folder_id != -1) {
            builder.bodyParam("folder_id", folder_id);
        }

        return builder.responseType(DataTypes.UserDetailBundle.class).build();
    }

    /**
     * Asks for users, departments and groups at once, drops inactive entries, and scopes the list
     * to one item through item_typed_id.
     */
    public static NetParams<DataTypes.ContactsItemBundle> getItemContacts(String typed_id) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("item_typed_id", typed_id);
        return UserApi.queryContacts(paramsMap, true, true, true, true, null, null, null, null);
    }

    /**
     * Unlike getItemContacts, this excludes the current user, sends a page number and asks for
     * each user's department info.
     */
    public static NetParams<DataTypes.ContactsItemBundle> getReviewContacts(String searchString, long review_id, boolean include_users, boolean include_departments, boolean include_groups, int page_number) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("review_id", review_id);
        return UserApi.queryContacts(paramsMap, include_users, include_departments, include_groups, true, true, searchString, page_number, true);
    }

    /**
     * token_register_required is always sent as true.
     */
    public static NetParams<DataTypes.RegisterDeviceBundle> registerDevice(String regId, String appVersion) {
        return NetParams.newBuilder().path("/user/device_register")
                .post().bodyParam("device_token", regId)
                .bodyParam("current_app_version", appVersion)
                .bodyParam("token_register_required", true).responseType(DataTypes.RegisterDeviceBundle.class).build();
    }

    public static NetParams<DataTypes.UserIdentityResponse> verifyIdentity(String name, String id, String url) {
        return NetParams.newBuilder().path("/user/verify_identity")
                .post().bodyParam("identity_number", id)
                .bodyParam("identity_name", name)
                .bodyParam("identity_image", url).responseType(DataTypes.UserIdentityResponse.class).build();
    }

    /**
     * Departments only: users and groups are excluded, and the caller's map is passed through as
     * extra query params.
     */
    public static NetParams<DataTypes.ContactsItemBundle> getContacts(Map<String, Object> paramsMap, boolean exclude_inactive) {
        return UserApi.queryContacts(paramsMap, false, true, false, exclude_inactive, null, null, null, null);
    }

    /**
     * Shared builder behind every contact lookup in this class: the four primitive flags are
     * always sent, while the boxed Booleans and Integer are sent only when non-null and the search
     * string only when non-empty.
     */
    public static NetParams<DataTypes.ContactsItemBundle> queryContacts(Map<String, Object> paramsMap,
                                                                        boolean include_users,
                                                                        boolean include_departments,
                                                                        boolean include_groups,
                                                                        boolean exclude_inactive,
                                                                        Boolean exclude_self,
                                                                        String search_string,
                                                                        Integer page_number,
                                                                        Boolean include_user_departments_info) {
        NetParams.Get.ParamsBuilder builder = NetParams.newBuilder().path("/user/contacts").get()
                .queryParam("include_users", include_users)
                .queryParam("include_departments", include_departments)
                .queryParam("include_groups", include_groups)
                .queryParam("exclude_inactive", exclude_inactive);

        if (exclude_self != null) {
            builder.queryParam("exclude_self", exclude_self);
        }

        if (!TextUtils.isEmpty(search_string)) {
            builder.queryParam("search_string", search_string);
        }

        if (page_number != null) {
            builder.queryParam("page_number", page_number);
        }

        if (include_user_departments_info != null) {
            builder.queryParam("include_user_departments_info", include_user_departments_info);
        }

        // Map entries are added after the fixed flags, so a null map adds nothing and an empty one
        // behaves the same; a key that repeats a flag name is passed to queryParam a second time,
        // with whatever effect the builder gives repeats.
        if (paramsMap != null) {
            Iterator<Map.Entry<String, Object>> iterator = paramsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> e = iterator.next();
                builder.queryParam(e.getKey(), e.getValue());
            }
        }

        return builder.responseType(DataTypes.ContactsItemBundle.class).build();
    }

    public static NetParams<DataTypes.ContactsItemBundle> getActiveContacts(boolean exclude_inactive) {
        // The new empty map gives the same request as passing null.
        return UserApi.queryContacts(new HashMap<String, Object>(), true, false, false, exclude_inactive, null, null, null, null);
    }

    public static NetParams<DataTypes.SimpleResponse> deleteUsers(long[] userIds) {
        return NetParams.newBuilder().path("/user/delete").post().bodyParam("users", userIds).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> disinviteUser() {
        return NetParams.newBuilder().path("/user/disinvite").post().responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Same review scope as getReviewContacts, but users only, with no paging, search or self
     * exclusion.
     */
    public static NetParams<DataTypes.ContactsItemBundle> getReviewerContacts(long reviewID) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("review_id", reviewID);
        return queryContacts(paramsMap, true, false, false, true, null, null, null, null);
    }

    public static NetParams<DataTypes.SimpleResponse> renameUser(String name) {
        return NetParams.newBuilder().path("/user/edit").post().bodyParam("name", name).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.ContactsItemBundle> getFileContacts(String searchString, long file_id,
                                                                          boolean include_users,
                                                                          boolean include_departments, boolean include_groups, int page_number) {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("item_typed_id", "file_" + file_id);
        // Setting include_users forces departments and groups on too: include_users true with
        // include_departments false still sends include_departments true, and only when
        // include_users is false do the two arguments decide.
        return queryContacts(paramsMap, include_users, (include_users ? true : include_departments), (include_users ? true : include_groups), true, true, searchString, page_number, true);
    }

    public static NetParams<DataTypes.SimpleResponse> setLanguage(String key, String deviceToken) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.newBuilder().path("/user/language_setting").post().bodyParam("language", key);
        // device_token is sent only when non-empty.
        if (!TextUtils.isEmpty(deviceToken)) {
            paramsBuilder.bodyParam("device_token", deviceToken);
        }
        return paramsBuilder.responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.ContactsItemBundle> getContactsWithGroups(Map<String, Object> paramsMap, boolean exclude_inactive) {
        return UserApi.queryContacts(paramsMap, false, false, true, exclude_inactive, null, null, null, null);
    }

    /**
     * Passes a null map, which queryContacts skips, so the request carries only its flags.
     */
    public static NetParams<DataTypes.ContactsItemBundle> getGroupContacts(boolean include_groups) {
        return UserApi.queryContacts(null, true, false, include_groups, true, null, null, null, null);
    }

    public static NetParams<DataTypes.CheckTwoStepResponse> checkTwoStep() {
        return NetParams.newBuilder().path("/user/check_two_step").get().responseType(DataTypes.CheckTwoStepResponse.class).build();
    }

}
