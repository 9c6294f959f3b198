package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetUrl;
import com.cybezo.net.serverconfig.ServiceConfig;

public class AuthApi extends NetApi {
    public static NetParams<DataTypes.LoginResponse> openApiLogin(String api_key, String auth_key, String client_id) {
        // login request is sent before any token exists
        return NetParams.newBuilder().baseUrl(new NetUrl(ServiceConfig.getSsoHost()).append("api").build()).noToken().path("/auth/openapi_login")
                .get()
                .queryParam("api_key", api_key)
                .queryParam("auth_key", auth_key)
                .queryParam("client_id", client_id)
                .responseType(DataTypes.LoginResponse.class)
                .build();
    }
}
