// Stand-in for Facebook's SoLoader (soloader aar), which loads Conceal's native library: the stand-in Conceal
// (stubs/conceal) uses javax.crypto and has no native library, so there is nothing to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
