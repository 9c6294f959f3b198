/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters.
 */
package com.cyvelix.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * @return 字符串的 MD5 (32 位小写十六进制)
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // BigInteger(1, digest) treats the bytes as a positive number, and "%032x" pads with
            // leading zeros. Without the padding, a digest whose first byte is below 0x10 would
            // print as fewer than 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
