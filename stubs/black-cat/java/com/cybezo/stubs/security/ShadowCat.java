// Stand-in (stubs/black-cat): the native "black-cat" library behind com.cybezo.security.Cat is not served and can't
// load under Robolectric; this shadow skips loading it and leaves the data as it is (the app's resources hold the
// secrets Base64-encoded, not enciphered). See README.
package com.cybezo.stubs.security;

import android.content.Context;

import com.cybezo.security.Cat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cat.class)
public class ShadowCat {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] d(Context context, byte[] data) {
        return data;
    }
}
