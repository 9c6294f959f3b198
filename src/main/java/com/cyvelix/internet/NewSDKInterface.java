/*
 * Builds the absolute request URLs for the help-center SDK by joining the help address from the
 * stored user info, the fixed segment "/sdk/" and a per-endpoint path. Paged endpoints append a
 * query made by the page helper. GET endpoints without paging still end in "?", so callers can
 * always append further parameters directly. Nothing is cached: every call reads the user info
 * again, so a newly saved help address applies to the next URL built.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.utils.SDKPreference;

/**
 * 各接口的地址, 以用户信息中的帮助中心地址 (helpAddress) 为根; GET 地址带 "?", 公共参数接在其后
 */
public class NewSDKInterface {

    /**
     * If no user info was ever saved, SDKPreference returns a fresh UserInfo, so the prefix is
     * whatever its help address holds by default. With a saved help address H, path
     * "users/create.json" yields H + "/sdk/users/create.json".
     */
    private static String url(Context context, String path) {
        return SDKPreference.getUserInfo(context).getHelpAddress() + "/sdk/" + path;
    }

    /**
     * Only the query body is produced, without a leading "?" or "&". For example, perPageSize 20
     * and page 3 give "per_page=20&page=3".
     */
    private static String page(int perPageSize, int page) {
        return "per_page=" + perPageSize + "&page=" + page;
    }

    /** 聊天中上传文件 (语音) */
    public static String chatUploadUrl(Context context) {
        return url(context, "chat/upload.json");
    }

    /** 工单附件上传 */
    public static String attachmentUploadUrl(Context context) {
        return url(context, "attachments/upload.json");
    }

    /** 创建用户 */
    public static String createUserUrl(Context context) {
        return url(context, "users/create.json");
    }

    /** 更新用户 */
    public static String updateUserUrl(Context context) {
        return url(context, "users/update.json");
    }

    /** 帮助中心的分类 */
    public static String categoriesUrl(Context context, int perPageSize, int page) {
        // Example: perPageSize 10, page 1 gives H +
        // "/sdk/help_center/categories.json?per_page=10&page=1".
        return url(context, "help_center/categories.json?" + page(perPageSize, page));
    }

    /** 聊天消息 */
    public static String chatMessagesUrl(Context context, int perPageSize, int page) {
        return url(context, "chat/messages.json?" + page(perPageSize, page));
    }

    /** 分类的子分类 */
    public static String childCategoriesUrl(String id, int perPageSize, int page, Context context) {
        return url(context, "help_center/categories/" + id + "/categories.json?" + page(perPageSize, page));
    }

    /** 搜索文档 (key 已编码) */
    public static String searchArticlesUrl(String key, Context context) {
        // The key is inserted as given, with no encoding, so a key containing "&" or spaces would
        // change the query unless the caller has already encoded it.
        return url(context, "help_center/articles/search.json?query=" + key);
    }

    /** 全部文档 */
    public static String articlesUrl(Context context, int perPageSize, int page) {
        return url(context, "help_center/articles.json?" + page(perPageSize, page));
    }

    /** 登记设备 (推送) */
    public static String registerDeviceUrl(Context context) {
        return url(context, "devices/register.json");
    }

    /** 分类下的文档 */
    public static String categoryArticlesUrl(String id, int perPageSize, int page, Context context) {
        return url(context, "help_center/categories/" + id + "/articles.json?" + page(perPageSize, page));
    }

    /** 文档详情 */
    public static String articleUrl(String id, Context context) {
        // The id is placed directly in the path; the trailing "?" leaves room for parameters added
        // by the caller.
        return url(context, "help_center/articles/" + id + ".json?");
    }

    /** 注销设备 (推送) */
    public static String deleteDeviceUrl(Context context) {
        return url(context, "devices/delete.json");
    }

    /** 我的工单 */
    public static String ticketsUrl(Context context, int perPageSize, int page) {
        return url(context, "requests.json?" + page(perPageSize, page));
    }

    /** 工单的自定义字段 */
    public static String ticketFieldsUrl(Context context) {
        return url(context, "requests/fields.json");
    }

    /** 工单的回复 */
    public static String ticketCommentsUrl(String id, int perPageSize, int page, Context context) {
        return url(context, "requests/" + id + "/comments.json?" + page(perPageSize, page));
    }

    /** 工单详情 */
    public static String ticketUrl(Context context, String id) {
        return url(context, "requests/" + id + ".json?");
    }

    /** 创建工单 */
    public static String createTicketUrl(Context context) {
        return url(context, "requests/create.json");
    }

    /** 用户的自定义字段 */
    public static String userFieldsUrl(Context context, int perPageSize, int page) {
        return url(context, "user_fields.json?" + page(perPageSize, page));
    }

    /** 在线客服 */
    public static String chatAgentsUrl(Context context) {
        return url(context, "chat/agents.json?");
    }
}
