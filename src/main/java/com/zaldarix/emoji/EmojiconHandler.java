/*
 * Replaces emoji characters in a Spannable with image spans, in place. It walks the text code
 * point by code point and looks up a drawable for each one by name.
 */
package com.zaldarix.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * 把文字中的表情字符换成表情图片 (名为 kf5_emoji_<码点十六进制> 的 drawable); 没有对应图片的表情由系统字体显示
 */
public class EmojiconHandler {

    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiScale, int textSize,
                                 int offset, int maxLines, boolean useSystemDefault) {
        // true leaves the text untouched, so the system font draws every emoji.
        if (useSystemDefault) {
            return;
        }
        int size = emojiSize * emojiScale;
        for (int i = 0; i < text.length(); ) {
            // Reads whole code points, so a surrogate pair is handled once. For example, U+1F600
            // has length 2, and i skips both chars.
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            // Only code points above 0x2000 are looked up. The hex is lowercase, so U+1F600 looks
            // for "kf5_emoji_1f600". A missing drawable yields 0 and the character is left as is.
            int id = codePoint > 0x2000 ? context.getResources().getIdentifier(
                    "kf5_emoji_" + Integer.toHexString(codePoint), "drawable", context.getPackageName()) : 0;
            if (id != 0) {
                Drawable drawable = context.getResources().getDrawable(id);
                // A square of emojiSize times emojiScale, shifted down by offset. For example,
                // size 20 and scale 2 with offset 4 gives bounds 0,4 to 40,44.
                drawable.setBounds(0, offset, size, size + offset);
                text.setSpan(new ImageSpan(drawable), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }
}
