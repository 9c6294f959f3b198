/*
 * Describes the device update-check request for the networking layer: a GET to the check_update
 * path with four query parameters. The reply is parsed into UpdateResponse.
 */
package com.cybezo.api;

import com.cybezo.model.UpdateResponse;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;

public class DeviceApi extends NetApi {
    /**
     * The md5 argument is sent under the query name new_md5.
     */
    public static NetParams<UpdateResponse> checkUpdate(int versionCode, String versionName, String md5, String channel) {
        return NetParams.newBuilder().path("/device/check_update").get()
                .queryParam("versionCode", versionCode)
                .queryParam("versionName", versionName)
                .queryParam("new_md5", md5)
                .queryParam("channel", channel)
                .responseType(UpdateResponse.class).build();
    }
}
