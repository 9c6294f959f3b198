/*
 * Makes Gson skip, when reading and when writing, any field annotated with JSONIgnore; no whole
 * class is ever skipped.
 */
package com.cybezo.model.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

final class JsonIgnoreStrategy implements ExclusionStrategy {

    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    public boolean shouldSkipField(FieldAttributes f) {
        return (f.getAnnotation(JSONIgnore.class) != null);
    }

}
