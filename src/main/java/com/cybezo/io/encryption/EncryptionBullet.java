/*
 * Immutable progress value for the encryption streams: a percent, a total, and an optional text
 * that carries the output path once the work succeeds. Equality looks only at the percent and at
 * whether text is present, which lets distinctUntilChanged drop repeated progress steps.
 */
package com.cybezo.io.encryption;

import android.text.TextUtils;

final public class EncryptionBullet {
    private final int percent;
    private final int total;
    private final String text;

    private EncryptionBullet(int percent, int total, String text) {
        this.percent = percent;
        this.total = total;
        this.text = text;
    }

    public static EncryptionBullet of(int percent, int total) {
        // Empty text makes hasText false, marking this as a progress step rather than the final
        // result.
        return new EncryptionBullet(percent, total, "");
    }

    public static EncryptionBullet of(int percent, int total, String text) {
        return new EncryptionBullet(percent, total, text);
    }

    public int getPercent() {
        return percent;
    }

    public int getTotal() {
        return total;
    }

    public String getText() {
        return text;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EncryptionBullet)) {
            return false;
        }
        EncryptionBullet b = (EncryptionBullet) o;
        // Total and the text content are ignored, so (42, 100) equals (42, 50), but a final 100
        // bullet with text never equals a plain 100 step.
        return b.percent == this.percent && b.hasText() == this.hasText();
    }
}
