/*
 * Builds the GET for the list of bookmarked users and two POSTs that add or remove one user. Each
 * POST identifies the user only by user_id in the body.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class Bookmark_UserApi {
    public static NetParams<DataTypes.UserMarkedListResponse> getUserMarkedList() {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark_user/get_list").get()
                .responseType(DataTypes.UserMarkedListResponse.class).build();
    }

    /**
     * Add and delete send the identical body and differ only in path, so the path alone decides
     * the action.
     */
    public static NetParams<DataTypes.SimpleResponse> addUserBookmark(long user_id) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark_user/add").post()
                .bodyParam("user_id", user_id).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteUserBookmark(long user_id) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark_user/delete").post()
                .bodyParam("user_id", user_id).responseType(DataTypes.SimpleResponse.class).build();
    }
}
