/*
 * Immutable pixel width and height, set once in the constructor with no range checks.
 */
package com.cybezo.image;

/**
 * 目标图片尺寸（像素）
 */
public class ImageSize {
    private final int width;
    private final int height;

    public ImageSize(int width, int height) {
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
