/*
 * Builds the POST request that records a user action against a typed item on /log/action.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetParams.Post;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.Map;

public class LogApi extends NetApi {
    public static NetParams<DataTypes.SimpleResponse> sendLog(String uuid, String action, String typedId, Map<String, Object> addinfo) {
        Post.ParamsBuilder builder = NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).path("/log/action").post().bodyParam("uuid", uuid)
                .bodyParam("typed_id", typedId).bodyParam("action", action);
        // uuid, typed_id and action are always set. The additional_info map is attached only when
        // it is non-null.
        if (addinfo != null) {
            builder.bodyParam("additional_info", addinfo);
        }
        return builder.responseType(DataTypes.SimpleResponse.class).build();
    }
}
