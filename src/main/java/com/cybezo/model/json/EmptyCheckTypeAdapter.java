/*
 * Wraps another Gson adapter so that an empty JSON string reads as null instead of reaching that
 * adapter, while writing passes straight through. The element adapter first reads the whole value
 * into a tree, which is checked and then handed to the delegate to convert.
 */
package com.cybezo.model.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class EmptyCheckTypeAdapter<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> delegate;
    private final TypeAdapter<JsonElement> elementAdapter;

    EmptyCheckTypeAdapter(TypeAdapter<T> delegate, TypeAdapter<JsonElement> elementAdapter) {
        this.delegate = delegate;
        this.elementAdapter = elementAdapter;
    }

    public T read(JsonReader in) throws IOException {
        // Buffering the value as a tree consumes it from the stream, so it can be inspected and
        // still be converted afterwards; the delegate never sees the reader.
        JsonElement tree = elementAdapter.read(in);
        if (tree.isJsonPrimitive()) {
            JsonPrimitive primitive = tree.getAsJsonPrimitive();
            // Only a string of length zero becomes null; " " or the number 0 still go to the
            // delegate.
            if (primitive.isString() && "".equals(primitive.getAsString())) {
                return null;
            }
        }
        return delegate.fromJsonTree(tree);
    }

    public void write(JsonWriter out, T value) throws IOException {
        delegate.write(out, value);
    }
}
