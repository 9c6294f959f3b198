/*
 * Bridges to the native "black-cat" library: decryptString Base64-decodes its input, hands the
 * bytes to the native d, and reads the result as GB2312 text. The @Keep-marked calDigest helpers
 * compute message digests as hex strings. The static block must load the library before any native
 * method is called, and @Keep stops code shrinkers from removing or renaming these members.
 */
package com.cybezo.security;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cat {
    /**
     * Input is Base64-decoded with the DEFAULT flags; the method returns null only when the GB2312
     * charset is unsupported.
     */
    public static String decryptString(Context context, String data) {
        byte[] decryptData = Cat.d(context, Base64.decode(data, Base64.DEFAULT));
        try {
            return new String(decryptData, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    static {
        System.loadLibrary("black-cat");
    }

    // Implemented in the native "black-cat" library.
    @Keep
    private static native byte[] e(Context context, byte[] data);

    @Keep
    private static native byte[] d(Context context, byte[] data);

    @Keep
    private static native String s(Context context, String url);

    @Keep
    private static String calDigest(String data, String algorithm) {
        // A null string gives null; otherwise the bytes come from the platform default charset.
        if (data == null) {
            return null;
        }
        return calDigest(data.getBytes(), algorithm);
    }

    // Returns the digest as a lowercase hex string.
    @Keep
    private static String calDigest(byte[] data, String algorithm) {
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(data);
            byte[] dig = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            // Each byte is masked to 0–255 and padded to two digits: 0x0A gives "a", padded to
            // "0a", and -1 masks to 255, giving "ff".
            for (int i = 0; i < dig.length; i++) {
                String str = Integer.toHexString(dig[i] & 0xFF);
                if (str.length() == 1) {
                    builder.append('0');
                }
                builder.append(str);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
