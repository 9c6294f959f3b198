/*
 * Parses a response string into an instance of the given class.
 */
package com.cybezo.net.scene;

public interface JSONConvert {

    <T> T parse(String result, Class<T> clazz);
}
