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

    public static NetParams<DataTypes.ShareListResponse> getShareList(int pageNumber, BaseItem item) {
        return NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/process/get_list").get()
                .query("page_number", pageNumber)
                .query("type", 2)
                .query("typed_id", (item.isFolder() ? "folder_" : "file_") + item.id)
                .responseType(DataTypes.ShareListResponse.class).build();
    }

    public static NetParams<DataTypes.ShareProcessInfoResponse> getShareProcessInfo(long id) {
        return NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/process/get_info").get()
                .query("id", id)
                .responseType(DataTypes.ShareProcessInfoResponse.class).build();
    }

    public static NetParams<DataTypes.EditShareProcessResponse> closeShareLink(ShareProcess shareProcess) {
        shareProcess.is_closed = true;
        return updateShareLink(shareProcess, null, null, null, false);
    }

    public static NetParams<DataTypes.ShareProcessInfoResponse> createShareLink(ShareProcess shareProcess, long[] invite_ids, long[] invite_group_ids, boolean isCurrentVersion) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/share_link/create").post();
        if (invite_ids != null) {
            builder.field("invited_user_ids", invite_ids);
        }
        if (invite_group_ids != null) {
            builder.field("group_ids", invite_group_ids);
        }

        builder.field("description", shareProcess.description);
        if (shareProcess.share_link.access.equalsIgnoreCase("open")) {
            shareProcess.share_link.access = Access.open.getValue();
        }

        builder.field("access", shareProcess.share_link.access)
                .field("current_version", isCurrentVersion)
                .field("disable_download", shareProcess.share_link.disable_download)
                .field("due_time", shareProcess.share_link.due_time);
        boolean passwordProtected;
        if (shareProcess.share_link.password_protected) {
            builder.field("password", shareProcess.share_link.password);
            passwordProtected = true;
        } else {
            passwordProtected = false;
        }
        builder.field("password_protected", passwordProtected)
                .field("item_typed_id", (shareProcess.share_link.item.isFolder() ? "folder_" : "file_") + shareProcess.share_link.item.id);

        return builder.responseType(DataTypes.ShareProcessInfoResponse.class).build();
    }

    public static NetParams<DataTypes.EditShareProcessResponse> updateShareLink(
            ShareProcess shareProcess,
            long[] add_group_ids,
            long[] add_user_ids,
            long[] del_user_ids,
            boolean isMessage) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/share_link/update")
                .appendPath(shareProcess.share_link.unique_name)
                .post();

        if (add_group_ids != null) {
            builder.field("add_group_ids", add_group_ids);
        }
        if (add_user_ids != null) {
            builder.field("add_user_ids", add_user_ids);
        }
        if (del_user_ids != null) {
            builder.field("delete_user_ids", del_user_ids);
        }
        builder.field("expired", shareProcess.expired);
        builder.field("closed", shareProcess.is_closed);
        builder.field("description", TextUtils.isEmpty(shareProcess.description) ? ("") : shareProcess.description);
        builder.field("id", shareProcess.id);
        builder.field("name", shareProcess.name);
        builder.field("access", shareProcess.share_link.access)
                .field("current_version", shareProcess.share_link.item_version == 0)
                .field("disable_download", shareProcess.share_link.disable_download)
                .field("due_time", shareProcess.share_link.due_time);
        Boolean passwordProtected;
        if (shareProcess.share_link.password_protected) {
            builder.field("password", shareProcess.share_link.password);
            passwordProtected = true;
        } else {
            passwordProtected = false;
        }
        builder.field("password_protected", passwordProtected)
                .field("need_send_message", isMessage);

        return builder.responseType(DataTypes.EditShareProcessResponse.class).build();
    }

    public static NetParams<DataTypes.ShareLinkInfoResponse> getShareLinkInfo(String uniqueName, String password) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/share_link/info")
                .appendPath(uniqueName)
                .post();
        if (!TextUtils.isEmpty(password)) {
            builder.field("password", password);
        }
        return builder.responseType(DataTypes.ShareLinkInfoResponse.class).build();
    }
}
