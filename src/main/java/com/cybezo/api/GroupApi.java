/*
 * Builds requests for the group list and for a group's members. Both are POST requests with
 * no_pagination set to true and the API base URL.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetParams.Post;
import com.cybezo.net.serverconfig.ServiceConfig;

public class GroupApi extends NetApi {
    public static NetParams<DataTypes.GroupListResponse> getGroupList() {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/group/group_list").post().bodyParam("no_pagination", true)
                .responseType(DataTypes.GroupListResponse.class).build();
    }

    /**
     * group_id, include_user_departments_info and from_collab_context are always sent, so both
     * flags reach the server even when false. search_string is added only when search is neither
     * null nor empty.
     */
    public static NetParams<DataTypes.GroupMemberListBundle> getGroupMembers(long groupId, boolean fromCollab, String search, boolean includeDept) {
        Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/group/user_list").post()
                .bodyParam("no_pagination", true).bodyParam("group_id", groupId).bodyParam("include_user_departments_info", includeDept).bodyParam("from_collab_context", fromCollab);
        if (!TextUtils.isEmpty(search)) {
            builder.bodyParam("search_string", search);
        }
        return builder.responseType(DataTypes.GroupMemberListBundle.class).build();
    }
}
