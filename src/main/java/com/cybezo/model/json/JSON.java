package com.cybezo.model.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSON {
    private static final HashMap<Class, Object> typeAdapterMap = new HashMap<>();
    // Writes whole-number doubles as integers
    private static JsonSerializer<Double> jsonDoubleSerializer = new JsonSerializer<Double>() {
        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            int value = src.intValue();
            if (value == src) {
                return new JsonPrimitive(value);
            }
            return new JsonPrimitive(src);
        }

    };
    private static JsonDeserializer<Boolean> booleanJsonDeserializer = new BooleanJsonDeserializer();
    private static ExclusionStrategy IgnoreStrategy = new JsonIgnoreStrategy();

    public static Gson defaultGson() {
        return defaultGsonBuilder().a();
    }

    public static GsonBuilder defaultGsonBuilder() {
        final GsonBuilder builder = new GsonBuilder();
        builder.a(IgnoreStrategy);
        builder.a(new EmptyCheckTypeAdapterFactory());
        builder.a(Double.class, jsonDoubleSerializer);
        builder.a(double.class, jsonDoubleSerializer);
        builder.a(Boolean.TYPE, booleanJsonDeserializer);
        builder.a(Boolean.class, booleanJsonDeserializer);
        if (!typeAdapterMap.isEmpty()) {
            for (Map.Entry<Class, Object> typeAdapter : typeAdapterMap.entrySet()) {
                builder.a(typeAdapter.getKey(), typeAdapter.getValue());
            }
        }
        return builder;
    }

    public static boolean getBoolean(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return false;
        }
        if (element.m()) {
            return false;
        }
        return element.i();
    }

    public static byte getByte(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return 0;
        }
        if (element.m()) {
            return 0;
        }
        return element.h();
    }

    public static double getDouble(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return 0;
        }
        if (element.m()) {
            return 0;
        }
        return element.d();
    }

    public static float getFloat(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return 0;
        }
        if (element.m()) {
            return 0;
        }
        return element.e();
    }

    public static int getInt(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return 0;
        }
        if (element.m()) {
            return 0;
        }
        return element.g();
    }

    public static JsonArray getJsonArray(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return null;
        }
        if (element.m()) {
            return null;
        }
        return element.o();
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return null;
        }
        if (element.m()) {
            return null;
        }
        return element.n();
    }

    public static long getLong(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return 0;
        }
        if (element.m()) {
            return 0;
        }
        return element.f();
    }

    public static String getString(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.b(name);
        if (element == null) {
            return null;
        }
        if (element.m()) {
            return null;
        }
        return element.c();
    }


    public static <T> List<T> parseArray(String jsonString, Class<T> clazz) {
        Gson gson = defaultGson();
        List<T> list = new ArrayList<>();
        JsonArray jsonArray = new JsonParser().a(jsonString).o();
        for (JsonElement jsonElement : jsonArray) {
            T record = gson.a(jsonElement, clazz);
            list.add(record);
        }
        return list;
    }

    public static JsonObject parseObject(String jsonString) {
        return new JsonParser().a(jsonString).n();
    }

    public static <T> T parseObject(JsonElement jsonObject, Class<T> clazz) {
        return defaultGson().a(jsonObject, clazz);
    }

    public static <T> T parseObject(JsonElement jsonObject, Type clazz) {
        return defaultGson().a(jsonObject, clazz);
    }

    public static <T> T parseObject(String jsonString, Class<T> clazz) {
        return defaultGson().a(jsonString, clazz);
    }

    public static <T> T parseObject(String jsonString, Type clazz) {
        return defaultGson().a(jsonString, clazz);
    }

    public static void registerTypeAdapter(Class clazz, Object adapter) {
        typeAdapterMap.put(clazz, adapter);
    }

    public static String toJSONString(Object object) {
        return defaultGson().b(object);
    }
}
