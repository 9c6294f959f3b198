/*
 * Carries one file's print inputs from the caller to PrinterEventPresenter.print; setters return
 * this so calls can be chained.
 */
package com.cybezo.file.preview.processor;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.cybezo.model.item.FileItem;

public class PrintParams {
    private final FileItem item;
    /**
     * print also reads this for picture items, as the file to copy into the print cache.
     */
    @Nullable
    private String pdfPath;
    /**
     * Used only for PDF items, passed on to the password-removal step.
     */
    @Nullable
    private String outputPath;
    /**
     * Read only for Excel files, whose rendered content is printed as an image.
     */
    @Nullable
    private Bitmap bitmap;

    public PrintParams(FileItem item) {
        this.item = item;
    }

    // 用于非pdf文件
    public PrintParams setBitmap(@Nullable Bitmap file) {
        bitmap = file;
        return this;
    }

    public PrintParams setPdfPath(@Nullable String file) {
        pdfPath = file;
        return this;
    }

    public FileItem getItem() {
        return item;
    }

    public PrintParams setOutputPath(String s) {
        this.outputPath = s;
        return this;
    }

    @Nullable
    public String getPdfPath() {
        return pdfPath;
    }

    @Nullable
    public String getOutputPath() {
        return outputPath;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }
}
