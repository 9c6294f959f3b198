package com.cybezo.api;

import com.cybezo.net.scene.JSONConvert;
import com.google.gson.Gson;

/**
 * Parses answers with a Gson that has the type adapters a request needs.
 */
public class GsonConvert implements JSONConvert {
    private final Gson gson;

    public GsonConvert(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T parse(String result, Class<T> clazz) {
        return gson.fromJson(result, clazz);
    }
}
