/*
 * Small numeric and list helpers: hash values for primitives and strings, list intersection, hex
 * decoding and Long array unboxing.
 */
package com.cybezo.ext.utils;

import java.util.ArrayList;
import java.util.List;

public class CalUtils {
    public static int hashInt(int value) {
        return value;
    }

    /**
     * Folds the high 32 bits into the low ones, matching Long.hashCode.
     */
    public static int hashLong(long value) {
        return (int)(value ^ (value >>> 32));
    }

    public static int hashBoolean(boolean value) {
        return value ? 1231 : 1237;
    }

    /**
     * Keeps the first list's order and duplicates; each contains call scans secondList.
     */
    public static <T> List<T> intersect(List<T> firstList,List<T> secondList){
        List<T> shareList = new ArrayList<>();
        for(T item : firstList){
            if(secondList.contains(item)){
                shareList.add(item);
            }
        }
        return shareList;
    }

    /**
     * Two hex characters per byte: "1aff" gives {0x1a, (byte) 0xff = -1}. An odd length makes
     * charAt(i+1) throw.
     */
    public static byte[] hexToBytes(String hexStr){
        int len = hexStr.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4)
                    + Character.digit(hexStr.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Returns null for null or empty input; a null element throws on unboxing.
     */
    public static long[] unboxLongs(Long[] parentId) {
        if(parentId != null && parentId.length > 0){
            long[] vids = new long[parentId.length];
            for(int i=0;i<parentId.length;i++){
                vids[i] = parentId[i];
            }
            return vids;
        }
        return null;
    }

    /**
     * Same formula as String.hashCode: "ab" gives 97*31+98 = 3105.
     */
    public static int hashString(String value) {
        final int len = value.length();
        int hash = 0;
        if(len > 0){
            for (int i = 0; i < len; i++) {
                final char ch = value.charAt(i);
                hash = hash * 31 + ch;
            }
        }
        return hash;
    }
}
