/*
 * Builds the two POST requests that add or remove a follow on an item. Each sends only the item's
 * typed_id in the body, and the response is parsed as a SimpleResponse.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class FollowApi extends NetApi {
    public static NetParams<DataTypes.SimpleResponse> addFollow(String typeId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/follow/add").post().bodyParam("typed_id", typeId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteFollow(String typeId) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/follow/delete").post().bodyParam("typed_id", typeId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }
}
