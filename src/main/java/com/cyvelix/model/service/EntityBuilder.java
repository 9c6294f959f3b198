/*
 * Static helpers that read one field of an org.json object and return a fixed default instead of
 * throwing, so parsers can fill model objects field by field. Each method returns its default when
 * the object is null or lacks the key, and a JSONException from the read is printed and also
 * yields the default. Numbers and booleans are read as strings and then parsed. The defaults are
 * null for strings, objects and arrays, -100 for ints, 0 for longs and false for booleans.
 */
package com.cyvelix.model.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityBuilder {

    public static String getStringValue(JSONObject jsonObject, String key) {
        String value = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static JSONObject getJSONObjectValue(JSONObject jsonObject, String key) {
        JSONObject object = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                object = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static JSONArray getJSONArrayValue(JSONObject jsonObject, String key) {
        JSONArray object = null;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                object = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public static Integer getIntValue(JSONObject jsonObject, String key) {
        // -100 marks a missing or unparseable int: for "12.5", Integer.parseInt throws
        // NumberFormatException, which returns -100 without printing a stack trace.
        int value = -100;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = Integer.parseInt(jsonObject.getString(key));
            } catch (NumberFormatException e) {
                return value;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static Long getLongValue(JSONObject jsonObject, String key) {
        long value = 0L;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                value = Long.parseLong(jsonObject.getString(key));
            } catch (NumberFormatException e) {
                return value;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static Boolean getBooleanValue(JSONObject jsonObject, String key) {
        boolean value = false;
        if (jsonObject != null && jsonObject.has(key)) {
            try {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or
                // "yes" give false.
                value = Boolean.parseBoolean(jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
