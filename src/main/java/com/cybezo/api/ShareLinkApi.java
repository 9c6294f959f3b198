/*
 * Builds request descriptions for share links and the share processes that wrap them; each static
 * method fills a NetParams builder with a path, HTTP verb and parameters, then returns the built
 * object with its expected response type, without sending it. Items are addressed by a typed id
 * made of "folder_" or "file_" plus the item id. Several methods read nested fields of a
 * ShareProcess, so its share_link and, for creation, share_link.item must be non-null.
 * closeShareLink and createShareLink also write back into the object they are given.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class ShareLinkApi extends NetApi {

    /**
     * Lists the share processes of one item; the type query value is always 2, and for a folder
     * with id 42 typed_id becomes "folder_42".
     */
    public static NetParams<DataTypes.ShareListResponse> getShareList(int pageNumber, BaseItem item) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_list").get()
                .queryParam("page_number", pageNumber)
                .queryParam("type", 2)
                .queryParam("typed_id", (item.isFolder() ? "folder_" : "file_") + item.id)
                .responseType(DataTypes.ShareListResponse.class).build();
    }

    public static NetParams<DataTypes.ShareProcessInfoResponse> getShareProcessInfo(long id) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_info").get()
                .queryParam("id", id)
                .responseType(DataTypes.ShareProcessInfoResponse.class).build();
    }

    /**
     * Sets is_closed on the caller's object before building, so the flag stays set even if the
     * request is never sent or fails; the null id arrays add no add or delete params, and false
     * asks for no message.
     */
    public static NetParams<DataTypes.EditShareProcessResponse> closeShareLink(ShareProcess shareProcess) {
        shareProcess.is_closed = true;
        return updateShareLink(shareProcess, null, null, null, false);
    }

    /**
     * Null id arrays are left out of the body rather than sent empty.
     */
    public static NetParams<DataTypes.ShareProcessInfoResponse> createShareLink(ShareProcess shareProcess, long[] invite_ids, long[] invite_group_ids, boolean isCurrentVersion) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/share_link/create").post();
        if (invite_ids != null) {
            builder.bodyParam("invited_user_ids", invite_ids);
        }
        if (invite_group_ids != null) {
            builder.bodyParam("group_ids", invite_group_ids);
        }

        builder.bodyParam("description", shareProcess.description);
        // Access is compared ignoring case, so "Open" or "OPEN" is replaced by Access.open's
        // value, and the replacement is stored back on the caller's share_link.
        if (shareProcess.share_link.access.equalsIgnoreCase("open")) {
            shareProcess.share_link.access = Access.open.getValue();
        }

        builder.bodyParam("access", shareProcess.share_link.access)
                .bodyParam("current_version", isCurrentVersion)
                .bodyParam("disable_download", shareProcess.share_link.disable_download)
                .bodyParam("due_time", shareProcess.share_link.due_time);
        boolean passwordProtected;
        // The password goes into the body only when the link is marked protected, and
        // password_protected repeats that flag, so an unprotected link never carries its stored
        // password.
        if (shareProcess.share_link.password_protected) {
            builder.bodyParam("password", shareProcess.share_link.password);
            passwordProtected = true;
        } else {
            passwordProtected = false;
        }
        builder.bodyParam("password_protected", passwordProtected)
                .bodyParam("item_typed_id", (shareProcess.share_link.item.isFolder() ? "folder_" : "file_") + shareProcess.share_link.item.id);

        return builder.responseType(DataTypes.ShareProcessInfoResponse.class).build();
    }

    /**
     * Targets the link by appending its unique_name to the path; each non-null id array is sent
     * and null ones are omitted.
     */
    public static NetParams<DataTypes.EditShareProcessResponse> updateShareLink(
            ShareProcess shareProcess,
            long[] add_group_ids,
            long[] add_user_ids,
            long[] del_user_ids,
            boolean isMessage) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/share_link/update")
                .appendPath(shareProcess.share_link.unique_name)
                .post();

        if (add_group_ids != null) {
            builder.bodyParam("add_group_ids", add_group_ids);
        }
        if (add_user_ids != null) {
            builder.bodyParam("add_user_ids", add_user_ids);
        }
        if (del_user_ids != null) {
            builder.bodyParam("delete_user_ids", del_user_ids);
        }
        builder.bodyParam("expired", shareProcess.expired);
        builder.bodyParam("closed", shareProcess.is_closed);
        // A null or empty description is sent as "", so the key is present either way.
        builder.bodyParam("description", TextUtils.isEmpty(shareProcess.description) ? ("") : shareProcess.description);
        builder.bodyParam("id", shareProcess.id);
        builder.bodyParam("name", shareProcess.name);
        // current_version is derived here rather than passed in: item_version 0 gives true, and
        // any other value, such as 3, gives false.
        builder.bodyParam("access", shareProcess.share_link.access)
                .bodyParam("current_version", shareProcess.share_link.item_version == 0)
                .bodyParam("disable_download", shareProcess.share_link.disable_download)
                .bodyParam("due_time", shareProcess.share_link.due_time);
        Boolean passwordProtected;
        if (shareProcess.share_link.password_protected) {
            builder.bodyParam("password", shareProcess.share_link.password);
            passwordProtected = true;
        } else {
            passwordProtected = false;
        }
        builder.bodyParam("password_protected", passwordProtected)
                .bodyParam("need_send_message", isMessage);

        return builder.responseType(DataTypes.EditShareProcessResponse.class).build();
    }

    public static NetParams<DataTypes.ShareLinkInfoResponse> getShareLinkInfo(String uniqueName, String password) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/share_link/info")
                .appendPath(uniqueName)
                .post();
        // TextUtils.isEmpty treats null and "" alike, so either one sends no password field.
        if (!TextUtils.isEmpty(password)) {
            builder.bodyParam("password", password);
        }
        return builder.responseType(DataTypes.ShareLinkInfoResponse.class).build();
    }
}
