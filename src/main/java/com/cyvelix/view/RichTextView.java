/*
 * Renders text with emoji handling: every non-empty string given to setText is copied into a
 * SpannableStringBuilder and passed to EmojiconHandler.addEmojis with the view's emoji size,
 * scale, captured text size, offset, line limit and system-default flag. init picks the emoji size
 * from the screen width and sets the current text again. setEmojiconSize also sets the text again,
 * while setUseSystemDefault only affects later setText calls.
 */
package com.cyvelix.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.zaldarix.emoji.EmojiconHandler;

/**
 * 富文本控件
 */
public class RichTextView extends TextView {
    /**
     * Text size in pixels, read once in init and truncated to int; later text size changes do not
     * reach setText.
     */
    private int textSize;

    /**
     * 表情的大小
     */
    private int emojiconSize;

    /**
     * 表情资源扩大倍数
     */
    private int emojiconScale;

    /**
     * 是否使用android默认解析表情
     */
    private boolean useSystemDefault;

    /**
     * 表情资源的相对于文字的偏移量
     */
    private int offset = 0;

    /**
     * 显示的最大行数
     */
    private int maxLines = -1;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    /**
     * 初始化参数的
     */
    private void init(AttributeSet attrs, Context context) {
        textSize = (int) getTextSize();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int width = context.getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;
        // Widths of exactly 800 or 768 are checked before the bands, so 768 gets 40 rather than
        // the 52 of the 720 to 1079 band; for example 1080 gives 78, and anything under 320 gives
        // 15.
        if (width == 800 || width == 768) {
            emojiconSize = 40;
        } else {
            if (width >= 1440) {
                emojiconSize = 104;
            } else if (width >= 1080 && width < 1440) {
                emojiconSize = 78;
            } else if (width >= 720 && width < 1080) {
                emojiconSize = 52;
            } else if (width >= 480 && width < 720) {
                emojiconSize = 35;
            } else if (width >= 320 && width < 480) {
                emojiconSize = 23;
            } else {
                emojiconSize = 15;
            }
        }
        emojiconScale = 1;
        offset = 0;
        maxLines = -1;
        useSystemDefault = false;
        // The superclass constructor can set text before these fields hold their values, so the
        // text is set again here to run the emoji pass with them.
        setText(getText());
    }

    /**
     * @param emojiconSize 表情的大小
     */
    public void setEmojiconSize(int emojiconSize) {
        this.emojiconSize = emojiconSize;
        super.setText(getText());
    }

    /**
     * @param text       文本
     * @param bufferType text的类型
     */
    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        CharSequence result = text;
        // Null or empty text skips the copy and is passed on unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), spannable, emojiconSize, emojiconScale,
                    textSize, offset, maxLines, useSystemDefault);
            result = spannable;
        }
        super.setText(result, bufferType);
    }

    /**
     * @param useSystemDefault 是否使用系统表情
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
