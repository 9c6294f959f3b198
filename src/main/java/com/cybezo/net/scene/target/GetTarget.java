/*
 * Issues a request to the params URL with the accumulated headers and returns the client's string
 * result unchanged.
 */
package com.cybezo.net.scene.target;

import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;

public class GetTarget extends Target {

    @Override
    public String buildUrl() {
        NetParams params = getParams();
        return NetEngine.getClient().requestWithHeaders(params.getUrl(), headers);
    }

}
