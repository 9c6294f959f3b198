/*
 * Builds Gson instances with the project's settings and offers helpers to read single fields from
 * JSON trees and to parse or print values. defaultGsonBuilder combines the ignore strategy, the
 * empty-string factory, a double serializer, the boolean deserializer and the per-type adapters
 * kept in a static map. Every parse and print helper builds a fresh Gson from it, so adapters
 * added through registerTypeAdapter apply to calls made after they were added. The field getters
 * return 0, false or null when the name is missing or holds JSON null.
 */
package com.cybezo.model.json;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.message.Message;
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
    /**
     * Class-to-adapter map read by every builder; putting a class again replaces its earlier
     * adapter, and entries are registered in no set order.
     */
    private static final HashMap<Class, Object> typeAdapterMap = new HashMap<>();

    static {
        // answers hold items, search hits and messages of several kinds
        typeAdapterMap.put(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        typeAdapterMap.put(SearchItem.class, new SearchItem.SearchItemJsonDeserializer());
        typeAdapterMap.put(Message.class, new Message.ItemJsonDeserializer());
    }

    // Writes whole-number doubles as integers
    private static JsonSerializer<Double> jsonDoubleSerializer = new JsonSerializer<Double>() {
        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            int value = src.intValue();
            // For 3.0, intValue is 3 and compares equal, so 3 is written; 3.5 gives 3, which is
            // unequal, so 3.5 is kept. 1e10 clamps to Integer.MAX_VALUE and NaN gives 0; neither
            // compares equal, so both stay doubles.
            if (value == src) {
                return new JsonPrimitive(value);
            }
            return new JsonPrimitive(src);
        }

    };
    private static JsonDeserializer<Boolean> booleanJsonDeserializer = new BooleanJsonDeserializer();
    private static ExclusionStrategy IgnoreStrategy = new JsonIgnoreStrategy();

    /**
     * Nothing is cached: each call builds a new Gson.
     */
    public static Gson defaultGson() {
        return defaultGsonBuilder().create();
    }

    public static GsonBuilder defaultGsonBuilder() {
        final GsonBuilder builder = new GsonBuilder();
        // Exclusion strategies set this way apply to both reading and writing.
        builder.setExclusionStrategies(IgnoreStrategy);
        builder.registerTypeAdapterFactory(new EmptyCheckTypeAdapterFactory());
        builder.registerTypeAdapter(Double.class, jsonDoubleSerializer);
        // Gson treats double and Double as separate types, so both need the serializer; the same
        // holds for the boolean pair below.
        builder.registerTypeAdapter(double.class, jsonDoubleSerializer);
        builder.registerTypeAdapter(Boolean.TYPE, booleanJsonDeserializer);
        builder.registerTypeAdapter(Boolean.class, booleanJsonDeserializer);
        if (!typeAdapterMap.isEmpty()) {
            for (Map.Entry<Class, Object> typeAdapter : typeAdapterMap.entrySet()) {
                // Each value must be a kind Gson accepts here (serializer, deserializer, instance
                // creator or TypeAdapter), or this call throws.
                builder.registerTypeAdapter(typeAdapter.getKey(), typeAdapter.getValue());
            }
        }
        return builder;
    }

    /**
     * A missing key and JSON null both give false. Other values go to getAsBoolean, which throws
     * for objects and arrays and gives false for strings other than "true".
     */
    public static boolean getBoolean(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return false;
        }
        if (element.isJsonNull()) {
            return false;
        }
        return element.getAsBoolean();
    }

    /**
     * Numbers outside byte range wrap through byteValue, so 300 reads as 44.
     */
    public static byte getByte(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return 0;
        }
        if (element.isJsonNull()) {
            return 0;
        }
        return element.getAsByte();
    }

    public static double getDouble(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return 0;
        }
        if (element.isJsonNull()) {
            return 0;
        }
        return element.getAsDouble();
    }

    public static float getFloat(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return 0;
        }
        if (element.isJsonNull()) {
            return 0;
        }
        return element.getAsFloat();
    }

    public static int getInt(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return 0;
        }
        if (element.isJsonNull()) {
            return 0;
        }
        return element.getAsInt();
    }

    /**
     * Returns null rather than an empty array when absent; a value that is not an array makes
     * getAsJsonArray throw.
     */
    public static JsonArray getJsonArray(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return null;
        }
        if (element.isJsonNull()) {
            return null;
        }
        return element.getAsJsonArray();
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return null;
        }
        if (element.isJsonNull()) {
            return null;
        }
        return element.getAsJsonObject();
    }

    public static long getLong(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return 0;
        }
        if (element.isJsonNull()) {
            return 0;
        }
        return element.getAsLong();
    }

    /**
     * Numbers and booleans come back as their text, e.g. 5 as "5"; objects and arrays throw.
     */
    public static String getString(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject.get(name);
        if (element == null) {
            return null;
        }
        if (element.isJsonNull()) {
            return null;
        }
        return element.getAsString();
    }


    /**
     * The whole string is parsed as a tree first and must be a top-level array. Each element is
     * then converted on its own with one shared Gson, keeping array order.
     */
    public static <T> List<T> parseArray(String jsonString, Class<T> clazz) {
        Gson gson = defaultGson();
        List<T> list = new ArrayList<>();
        JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
        for (JsonElement jsonElement : jsonArray) {
            T record = gson.fromJson(jsonElement, clazz);
            list.add(record);
        }
        return list;
    }

    /**
     * Throws if the top-level value is not an object.
     */
    public static JsonObject parseObject(String jsonString) {
        return new JsonParser().parse(jsonString).getAsJsonObject();
    }

    public static <T> T parseObject(JsonElement jsonObject, Class<T> clazz) {
        return defaultGson().fromJson(jsonObject, clazz);
    }

    /**
     * The Type overloads accept generic types, such as one taken from a TypeToken, which a Class
     * cannot express.
     */
    public static <T> T parseObject(JsonElement jsonObject, Type clazz) {
        return defaultGson().fromJson(jsonObject, clazz);
    }

    public static <T> T parseObject(String jsonString, Class<T> clazz) {
        return defaultGson().fromJson(jsonString, clazz);
    }

    public static <T> T parseObject(String jsonString, Type clazz) {
        return defaultGson().fromJson(jsonString, clazz);
    }

    /**
     * Only builders made after this call see the adapter; a Gson already built keeps the adapters
     * it was built with.
     */
    public static void registerTypeAdapter(Class clazz, Object adapter) {
        typeAdapterMap.put(clazz, adapter);
    }

    /**
     * Under Gson's default settings, which this builder does not change, fields holding null are
     * left out of the output.
     */
    public static String toJSONString(Object object) {
        return defaultGson().toJson(object);
    }
}
