// Stand-in for pdfium-android's SizeF (com.shockwave.pdfium.util), see PdfiumCore: a size in float units.
package com.shockwave.pdfium.util;

/**
 * Unlike the library's SizeF, this stub has no equals or hashCode, so equal dimensions do not make
 * equal objects.
 */
public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
