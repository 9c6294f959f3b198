/*
 * Deserializes objects, resolving each class named in the stream against a given class list first,
 * by exact name, and only then through the default ObjectInputStream lookup.
 */
package com.zenverel.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 反序列化时优先使用给定的类，避免类加载器找不到应用中的类
 */
public class ObjectInputStreamWrap extends ObjectInputStream {
    private final Class<?>[] classes;

    public ObjectInputStreamWrap(InputStream in, Class<?>... classes) throws IOException {
        super(in);
        this.classes = classes;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // The first listed class with a matching name wins, and an empty list leaves every lookup
        // to the default.
        for (Class<?> clazz : classes) {
            if (clazz.getName().equals(desc.getName())) {
                return clazz;
            }
        }
        return super.resolveClass(desc);
    }
}
