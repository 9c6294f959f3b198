/*
 * Converts a JSON primitive to a Boolean for Gson, accepting numbers, booleans and strings; the
 * JSON class registers it for both boolean and Boolean.
 */
package com.cybezo.model.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

final class BooleanJsonDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            JsonPrimitive jsonElement = json.getAsJsonPrimitive();
            if (jsonElement.isNumber()) {
                // Any nonzero number is true, e.g. 1 or -3. getAsInt truncates, so 0.5 becomes 0
                // and reads as false.
                return jsonElement.getAsInt() != 0;
            }
            if (jsonElement.isBoolean()) {
                return jsonElement.getAsBoolean();
            }
            // Other strings go through Boolean.valueOf, which is true only for "true" in any case;
            // "yes" or "1" as a string give false.
            return Boolean.valueOf(jsonElement.getAsString());

        } else {
            // Objects and arrays are rejected with a parse error.
            throw new JsonParseException("Expected a boolean primitive but was " + json);
        }
    }

}
