/*
 * Computes message digests, MD5 through md5, and renders them as lowercase hex text.
 */
package com.cybezo.cv.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public static String md5(String value) {
        return digest(value, "MD5");
    }


    private static String digest(String value, String algorithm) {
        String result = null;
        // Null or empty input returns null without hashing; the string is encoded with the
        // platform default charset, and an unavailable algorithm prints its stack trace and
        // returns null.
        if (value != null && value.length() > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(value.getBytes());
                byte[] b = md.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < b.length; i++) {
                    // Masking turns a signed byte such as -1 into 255, printed "ff", and
                    // single-digit values get a leading zero, so 10 becomes "0a" and each byte
                    // takes exactly two characters.
                    int v = b[i] & 0xFF;
                    String s = Integer.toHexString(v);
                    if (s.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(s);
                }
                result = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
