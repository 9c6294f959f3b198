// Stand-in for pdfium-android's Size (com.shockwave.pdfium.util; the library's native part can't load under
// Robolectric, so the whole package is replaced, see PdfiumCore): a page size in integer units.
package com.shockwave.pdfium.util;

/**
 * Unlike the library's Size, this stub has no equals or hashCode, so two sizes with the same width
 * and height are not equal.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
