/*
 * Hashes strings with MessageDigest and returns the digest as lowercase hex text.
 */
package com.cybezo.service.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {


    /**
     * 字符串做MD5
     */
    public static String md5(String Password) {
        return digest(Password, "MD5");
    }

    /**
     * 字符串转换为指定的算法编码
     *
     * @param strPassword
     * @param algorithm
     * @return
     */
    private static String digest(String strPassword, String algorithm) {
        // Null or empty input returns null, and so does an unavailable algorithm.
        if (strPassword != null && strPassword.length() > 0) {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance(algorithm);
                // getBytes uses the platform default charset, so the same text can hash
                // differently where that charset differs.
                messageDigest.update(strPassword.getBytes());
                byte[] msgs = messageDigest.digest();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < msgs.length; i++) {

                    // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
                    // "ffffffff"; a single digit such as "a" is padded to "0a", which makes MD5 32
                    // characters and SHA-512 128 characters.
                    String temp = Integer.toHexString(msgs[i] & 0xFF);
                    if (temp.length() == 1) {
                        stringBuilder.append("0");
                    }
                    stringBuilder.append(temp);
                }
                return stringBuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * sha算法加密
     *
     * @param strPassword
     * @return
     */
    public static String sha512(String strPassword) {
        return digest(strPassword, "SHA-512");
    }


}
