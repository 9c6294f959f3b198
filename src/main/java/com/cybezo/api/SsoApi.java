package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class SsoApi extends NetApi {
    public static NetParams<DataTypes.SimpleResponse> logout() {
        return NetParams.builder().host(ServiceConfig.getSsoHost())
                .withoutApiPrefix().path("sso/api/logout")
                .post().responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.CaptchaStatusResponse> getCaptchaStatus(long item_id) {
        return NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/captcha/get_pic_captcha_status").get()
                .query("captcha_type", "invite_external_collab_captcha")
                .query("data", item_id)
                .responseType(DataTypes.CaptchaStatusResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> confirmLogout() {
        return NetParams.builder().host(ServiceConfig.getSsoHost())
                .withoutApiPrefix().path("sso/api/confirm_logout")
                .post().responseType(DataTypes.SimpleResponse.class).build();
    }

    public static String getCaptchaPicture(long item_id) {
        return NetParams.builder().host(ServiceConfig.getApiHost())
                .path("/captcha/get_pic_captcha").get()
                .query("captcha_type", "invite_external_collab_captcha")
                .query("data", item_id)
                .responseType(DataTypes.SimpleResponse.class).build().getUrl();
    }
}
