/*
 * Applies the empty-string check to each type Gson asks this factory for, by wrapping the adapter
 * Gson would otherwise use. nullSafe makes JSON null read as null, and a null value be written as
 * null, without reaching the wrapper.
 */
package com.cybezo.model.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

class EmptyCheckTypeAdapterFactory implements TypeAdapterFactory {
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        @SuppressWarnings("unchecked")
        TypeAdapter<T> delegate = (TypeAdapter<T>) gson.getDelegateAdapter(this, type);
        TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new EmptyCheckTypeAdapter<T>(delegate, elementAdapter).nullSafe();
    }
}
