/*
 * Stores an Exception as its toString text and rebuilds a plain Exception carrying that text, so
 * the original exception type is not restored.
 */
package com.cybezo.model.coredata.convert;

import android.text.TextUtils;

public class ExceptionConverter {
    public Object convertToProperty(Object field) {
        return convertToProperty((Exception) field);
    }

    public String convertToProperty(Exception field) {
        return field != null ? field.toString() : "";
    }

    public Exception convertToValue(String data) {
        // Null or empty text gives null, matching the empty string written for a null exception.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return new Exception(data);
    }

    public Object convertToValue(Object data) {
        return convertToValue((String) data);
    }
}
