package com.cybezo.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

final class BooleanJsonDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.l()) {
            JsonPrimitive jsonElement = json.p();
            if (jsonElement.r()) {
                return jsonElement.g() != 0;
            }
            if (jsonElement.a()) {
                return jsonElement.i();
            }
            return Boolean.valueOf(jsonElement.c());

        } else {
            return context.a(json, typeOfT);
        }
    }

}
