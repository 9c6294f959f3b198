package com.cybezo.net.scene.target;

import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

public class PostTarget extends Target {

    @Override
    public String buildUrl() {

        NetParams params = getParams();
        Gson gson = new Gson();
        Map paramMap = params.getParamMap();

        JsonElement body = null;
        JsonObject bodyObject = null;
        if (paramMap != null) {
            body = gson.a(paramMap);
            if (body != null) {
                bodyObject = body.n();
            }
        }

        if (bodyObject == null) {
            bodyObject = new JsonObject();
        }

        // Merge the fields of the body object into the parameter map
        Object formObject = params.getBodyObject();
        if (formObject != null) {
            JsonElement form = gson.a(formObject);
            if (form.k()) {
                Set<Map.Entry<String, JsonElement>> entries = form.n().a();
                for (Map.Entry<String, JsonElement> entry : entries) {
                    bodyObject.a(entry.getKey(), entry.getValue());
                }
            }
        }

        return NetEngine.getClient().post(params.getUrl(), gson.a(bodyObject), params.getPostExtra(), headers);
    }
}
