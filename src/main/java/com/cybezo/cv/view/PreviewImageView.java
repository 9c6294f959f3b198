/*
 * Draws one bitmap rotated by a set angle, centered and scaled to fit the view while keeping its
 * aspect ratio. DotModifyView shares the fitting matrix, so its touch and outline geometry match
 * the drawn image.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按旋转角度居中显示一张图片
 */
public class PreviewImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Volatile so the setters may run on any thread; neither setter triggers a redraw by itself.
     */
    private volatile Bitmap bitmap;
    private volatile int rotateAngle;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 把 width x height 的图片顺时针旋转 angle 度后居中缩放到 viewWidth x viewHeight 的变换
     */
    static Matrix fitMatrix(float width, float height, int angle, float viewWidth, float viewHeight) {
        Matrix matrix = new Matrix();
        // Rotates about the center and then takes the bounding box of the turned image. For
        // example, a 400x300 image at 90 degrees becomes the box from 50,-50 to 350,350, which
        // fits a 600x800 view exactly at scale 2.
        matrix.setRotate(angle, width / 2f, height / 2f);
        RectF rotated = new RectF(0, 0, width, height);
        matrix.mapRect(rotated);
        Matrix fit = new Matrix();
        fit.setRectToRect(rotated, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        // postConcat applies the fit after the rotation.
        matrix.postConcat(fit);
        return matrix;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once, so a concurrent setBitmap cannot swap the bitmap between the check and the
        // draw.
        Bitmap current = bitmap;
        if (current == null || current.isRecycled()) {
            return;
        }
        canvas.drawBitmap(current, fitMatrix(current.getWidth(), current.getHeight(), rotateAngle,
                getWidth(), getHeight()), paint);
    }
}
