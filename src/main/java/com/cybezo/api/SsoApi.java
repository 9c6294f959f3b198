/*
 * Builds request descriptions for sign-out and for the picture captcha used when inviting external
 * collaborators. The two logout calls go to the SSO host with the API prefix turned off and a path
 * without a leading slash, while the captcha calls use the API URL. Both captcha calls send the
 * same captcha_type and pass the item id as data.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class SsoApi extends NetApi {
    public static NetParams<DataTypes.SimpleResponse> logout() {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getSsoHost())
                .withoutApiPrefix().path("sso/api/logout")
                .post().responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.CaptchaStatusResponse> getCaptchaStatus(long item_id) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/captcha/get_pic_captcha_status").get()
                .queryParam("captcha_type", "invite_external_collab_captcha")
                .queryParam("data", item_id)
                .responseType(DataTypes.CaptchaStatusResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> confirmLogout() {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getSsoHost())
                .withoutApiPrefix().path("sso/api/confirm_logout")
                .post().responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Nothing is sent here: the built GET is turned into its URL string, which carries the captcha
     * type and item id as query params.
     */
    public static String getCaptchaPicture(long item_id) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl())
                .path("/captcha/get_pic_captcha").get()
                .queryParam("captcha_type", "invite_external_collab_captcha")
                .queryParam("data", item_id)
                .responseType(DataTypes.SimpleResponse.class).build().getUrl();
    }
}
