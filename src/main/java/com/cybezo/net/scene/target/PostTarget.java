/*
 * Sends a POST whose JSON body combines the params map with the fields of an optional body object,
 * then returns the client's string result.
 */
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
        // A null map, or one that serialises to null, leaves the body as an empty JSON object,
        // "{}".
        if (paramMap != null) {
            body = gson.toJsonTree(paramMap);
            if (body != null) {
                bodyObject = body.getAsJsonObject();
            }
        }

        if (bodyObject == null) {
            bodyObject = new JsonObject();
        }

        // Merge the fields of the body object into the parameter map
        Object formObject = params.getBodyObject();
        if (formObject != null) {
            JsonElement form = gson.toJsonTree(formObject);
            if (form.isJsonObject()) {
                Set<Map.Entry<String, JsonElement>> entries = form.getAsJsonObject().entrySet();
                for (Map.Entry<String, JsonElement> entry : entries) {
                    // JsonObject.add replaces existing keys, so body-object fields win: map
                    // {a:1,b:2} plus object {b:3,c:4} gives {a:1,b:3,c:4}. A body object that
                    // serialises to an array or primitive is ignored.
                    bodyObject.add(entry.getKey(), entry.getValue());
                }
            }
        }

        return NetEngine.getClient().requestWithBody(params.getUrl(), gson.toJson(bodyObject), params.getPostExtra(), headers);
    }
}
