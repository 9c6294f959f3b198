/*
 * Builds folder collaboration requests: deleting a collaborator, inviting users, groups or
 * external contacts, editing roles, and reading or joining collaborations through a token.
 * Optional inputs are added only when present, so the server never receives null or blank values
 * for them. editCollabRoles sorts the given collaborators into up to three role lists by how each
 * one holds its role.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.ExternalCollaberInviteResponse;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollabApi extends NetApi {
    /**
     * The single id is wrapped in a one-element array because the body key takes a list of ids.
     */
    public static NetParams<DataTypes.SimpleResponse> deleteCollab(long collabId) {
        return NetParams.newBuilder().path("/collab/delete").post()
                .bodyParam("collab_ids", new long[]{collabId})
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.FolderInsideCollaberBundle> inviteCollabs(
            long folderId, String userList, String groupList, String invitationMessage) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/collab/invite").post()
                .bodyParam("folder_id", folderId);
        // userList and groupList are sent as given strings and left out only when null; an empty
        // string is still sent. The message is left out when null or empty.
        if (userList != null)
            paramsBuilder.bodyParam("invited_users", userList);
        if (groupList != null)
            paramsBuilder.bodyParam("invited_groups", groupList);
        if (invitationMessage != null && !"".equals(invitationMessage))
            paramsBuilder.bodyParam("invitation_message", invitationMessage);
        return paramsBuilder.responseType(DataTypes.FolderInsideCollaberBundle.class).build();
    }

    /**
     * invited_users joins contact and content with a colon, so "a" and "b" become "a:b". resend is
     * always false. The message is sent even when null.
     */
    public static NetParams<ExternalCollaberInviteResponse> inviteExternalUser(long folderId, String str_contact, String str_content, String invitation_message, String captchaCode) {
        NetParams.Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/invite_external_user").post()
                .bodyParam("folder_id", folderId)
                .bodyParam("invited_users", str_contact + ":" + str_content)
                .bodyParam("invitation_message", invitation_message)
                .bodyParam("resend", false);
        // TextUtils.isEmpty is true for null or zero length, so pic_captcha_code is sent only with
        // a real code.
        if (!TextUtils.isEmpty(captchaCode))
            builder.bodyParam("pic_captcha_code", captchaCode);
        return builder.responseType(ExternalCollaberInviteResponse.class).build();
    }

    /**
     * Partitions collaborators into three lists. Those with direct_role go to edit_collabs_roles
     * with collab_id and role. The others also get user_id and are split by is_group into group
     * and user invite lists. For example, one direct, one group and one user collaborator yield
     * one entry in each list.
     */
    public static NetParams<DataTypes.CollabEditResponse> editCollabRoles(long itemId, Collaber... collabers) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/collab/edit").post()
                .bodyParam("item_id", itemId);
        List<Map<String, Object>> editCollabs = new ArrayList<>();
        List<Map<String, Object>> editGroupCollabs = new ArrayList<>();
        List<Map<String, Object>> editUserCollabs = new ArrayList<>();

        // A null varargs array skips the loop, so the request carries only item_id.
        if (collabers != null)
            for (Collaber collab : collabers) {
                Map<String, Object> map = new HashMap<>();
                map.put("collab_id", collab.collab_id);
                map.put("role", collab.final_role);
                if (collab.direct_role) {
                    editCollabs.add(map);
                } else {
                    map.put("user_id", collab.getUserID());
                    if (collab.is_group)
                        editGroupCollabs.add(map);
                    else
                        editUserCollabs.add(map);
                }
            }
        // Empty lists are left out, so the body holds only the keys that have entries.
        if (!editCollabs.isEmpty()) {
            paramsBuilder.bodyParam("edit_collabs_roles", editCollabs);
        }
        if (!editGroupCollabs.isEmpty()) {
            paramsBuilder.bodyParam("invite_group_collabs_roles", editGroupCollabs);
        }
        if (!editUserCollabs.isEmpty()) {
            paramsBuilder.bodyParam("invite_user_collabs_roles", editUserCollabs);
        }
        return paramsBuilder.responseType(DataTypes.CollabEditResponse.class).build();
    }

    public static NetParams<DataTypes.CollabFolderItemBundle> getCollabPublicLink(String token) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/collab/public_link").get()
                .queryParam("token", token)
                .responseType(DataTypes.CollabFolderItemBundle.class).build();
    }

    //folder mark
    public static NetParams<DataTypes.SimpleResponse> markRecentCollabFolder(long folder_id) {
        // The folder id is appended as a path segment, and the POST has no body parameters.
        return NetParams.newBuilder().path("/folder/mark_recent_collab_folder")
                .appendPath(folder_id).post().responseType(DataTypes.SimpleResponse.class).build();
    }


    //===========Collab Public Link==========
    public static NetParams<DataTypes.CollabFolderItemBundle> joinPublicLink(String token) {
        // Reading a public link (getCollabPublicLink) and joining it use the same token parameter
        // but different paths, and both are GETs.
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/collab/join_public_link").get()
                .queryParam("token", token)
                .responseType(DataTypes.CollabFolderItemBundle.class).build();
    }

    //===========External Collab==========
    public static NetParams<DataTypes.CollabFolderItemBundle> getExternalCollab(String invite_token) {
        // The invite token is sent under the key token, the same key the public-link methods use.
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/collab/external_collab").get()
                .queryParam("token", invite_token)
                .responseType(DataTypes.CollabFolderItemBundle.class).build();
    }

    /**
     * Same request as getExternalCollab except for the join path.
     */
    public static NetParams<DataTypes.CollabFolderItemBundle> joinExternalCollab(String invite_token) {
        return NetParams.newBuilder()
                .baseUrl(ServiceConfig.getApiUrl()).path("/collab/join_external_collab").get()
                .queryParam("token", invite_token)
                .responseType(DataTypes.CollabFolderItemBundle.class).build();
    }
}
