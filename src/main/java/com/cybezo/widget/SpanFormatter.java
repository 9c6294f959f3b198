/*
 * Formats like String.format, but edits a SpannableStringBuilder in place one format sequence at a
 * time, so spans in the format survive. Each match is replaced by a Spanned argument for %s, or by
 * String.format applied to that single sequence. The scan then resumes after the inserted text.
 */
package com.cybezo.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与 {@link String#format} 相同，但保留格式串和参数中的样式（Span）
 */
public class SpanFormatter {
    /**
     * Group 1 is an explicit index such as 2$, or < for the previous argument. Group 2 holds
     * flags, width and precision. Group 3 is the conversion, where t or T takes a second letter.
     */
    private static final Pattern FORMAT_SEQUENCE = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static SpannedString format(CharSequence format, Object... args) {
        SpannableStringBuilder out = new SpannableStringBuilder(format);
        int start = 0;
        // Starts at -1 so the first plain sequence takes args[0].
        int argAt = -1;
        while (start < out.length()) {
            // A new matcher is made on each pass because out changes length after every replace.
            Matcher matcher = FORMAT_SEQUENCE.matcher(out);
            if (!matcher.find(start)) {
                break;
            }
            start = matcher.start();
            int end = matcher.end();
            String argTerm = matcher.group(1);
            String modTerm = matcher.group(2);
            String typeTerm = matcher.group(3);
            CharSequence replacement;
            if ("%".equals(typeTerm)) {
                replacement = "%";
            } else if ("n".equals(typeTerm)) {
                replacement = "\n";
            } else {
                int argIndex;
                if ("".equals(argTerm)) {
                    argIndex = ++argAt;
                } else if ("<".equals(argTerm)) {
                    argIndex = argAt;
                } else {
                    // For example, %2$s gives "2$", which becomes index 1.
                    argIndex = Integer.parseInt(argTerm.substring(0, argTerm.length() - 1)) - 1;
                }
                Object arg = args[argIndex];
                if ("s".equals(typeTerm) && arg instanceof Spanned) {
                    replacement = (Spanned) arg;
                } else {
                    // Non-span arguments use the default locale, so digits follow the device
                    // setting.
                    replacement = String.format(Locale.getDefault(), "%" + modTerm + typeTerm, arg);
                }
            }
            out.replace(start, end, replacement);
            // Skipping past the inserted text keeps a % inside an argument from being read as a
            // new sequence.
            start += replacement.length();
        }
        return new SpannedString(out);
    }
}
