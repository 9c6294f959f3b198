/*
 * Orders strings so that runs of digits compare by numeric value while the text around them
 * compares character by character. Each string is split into alternating chunks of digits and
 * non-digits, and the chunks are compared in pairs. Two digit chunks are compared by length and
 * then digit by digit. Any other pair goes to compareString, which uses a Chinese collator when
 * both characters at a position are Han and an English collator otherwise. When every compared
 * chunk is equal, the shorter string sorts first.
 */
package com.cybezo.model.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphanumComparator implements Comparator<String> {
    /**
     * Matches one or more characters in the basic CJK Unified Ideographs range. It decides whether
     * the Chinese collator is used.
     */
    private final static Pattern PATTERN_CN = Pattern.compile("[\\u4E00-\\u9FA5]+");
    private static final Collator COLLATOR_EN = Collator.getInstance(Locale.ENGLISH);
    private static final Collator COLLATOR_CN = Collator.getInstance(Locale.CHINESE);

    private int compareString(String str1, String str2) {
        // A null or empty first string counts as equal to a null or empty second string and sorts
        // before anything else.
        if (str1 == null || str1.equals("")) {
            return str2 == null ? 0 : (str2.equals("") ? 0 : -1);
        }
        int i = 0;
        // Only the characters at a position where the strings differ reach a collator. The Chinese
        // collator is used only when both of those characters are Han.
        while (i < str1.length() && i < str2.length()) {
            String curStr1 = str1.substring(i, i + 1);
            String curStr2 = str2.substring(i, i + 1);
            if (curStr1.equals(curStr2) == false) {
                boolean c1 = isContainsHanYu(curStr1);
                boolean c2 = isContainsHanYu(curStr2);
                Collator collator = (c1 && c2) ? COLLATOR_CN : COLLATOR_EN;
                int indexLocal = collator.compare(curStr1, curStr2);
                if (indexLocal != 0)
                    return indexLocal;
            }
            i++;
        }
        // One string is a prefix of the other, so the shorter one sorts first.
        return str1.length() - str2.length();
    }

    /**
     * Length of string is passed in for improved efficiency (only need to calculate it once)
     */
    private String getChunk(String s, int slength, int marker) {
        // Returns the longest run starting at marker that is either all digits or all non-digits,
        // depending on the first character. For example, "ab12c" at 0 gives "ab", and at 2 it
        // gives "12".
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c)) {
                    break;
                }
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c)) {
                    break;
                }
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }

    private boolean isContainsHanYu(String text) {
        Matcher matcher = PATTERN_CN.matcher(text);
        return matcher.find();
    }

    private boolean isDigit(char ch) {
        // Only the ASCII characters '0' to '9' count as digits.
        return ch >= 48 && ch <= 57;
    }

    /**
     * @see Comparator#compare(Object, Object)
     */
    @Override
    public int compare(String str1, String str2) {
        // A null on either side counts as equal to anything.
        if (str1 == null) {
            return 0;
        }
        if (str2 == null) {
            return 0;
        }

        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = str1.length();
        int s2Length = str2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            // Each marker moves forward by the length of its own chunk, so the two strings can be
            // split at different offsets.
            String str1Chunk = getChunk(str1, s1Length, thisMarker);
            thisMarker += str1Chunk.length();

            String str2Chunk = getChunk(str2, s2Length, thatMarker);
            thatMarker += str2Chunk.length();

            // If both chunks contain numeric characters, sort them numerically
            int result;
            // For "file9" and "file10", the "file" chunks are equal. Next comes "9" against "10",
            // where the lengths give 1 - 2 = -1, so "file9" sorts first. A longer digit run always
            // counts as larger, so "007" sorts after "10".
            if (isDigit(str1Chunk.charAt(0)) && isDigit(str2Chunk.charAt(0))) {
                // Simple chunk comparison by length.
                int localLength = str1Chunk.length();
                result = localLength - str2Chunk.length();
                // If equal, the first different number counts
                if (result == 0) {
                    // Digit runs of equal length compare by their first differing digit. For "25"
                    // and "29", the result is '5' - '9' = -4.
                    for (int i = 0; i < localLength; i++) {
                        result = str1Chunk.charAt(i) - str2Chunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = compareString(str1Chunk, str2Chunk);
            }
            if (result != 0) {
                return result;
            }
        }

        // One string ran out of chunks first, so the shorter string sorts first.
        return s1Length - s2Length;
    }
}
