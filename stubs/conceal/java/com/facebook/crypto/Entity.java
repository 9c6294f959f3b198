// Stand-in for Facebook Conceal's com.facebook.crypto.Entity (conceal aar): names what is encrypted; its bytes are
// authenticated with the data, so data encrypted for one entity can't be read as another.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    private final byte[] bytes;

    private Entity(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Entity utf16(String name) {
        return new Entity(name.getBytes(StandardCharsets.UTF_16));
    }

    byte[] getBytes() {
        return bytes;
    }
}
