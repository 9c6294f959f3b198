/*
 * A View that draws a badge: a filled circle, or a pill shape when the view is wider than it is
 * high, with centered text. onMeasure widens the view to fit the text plus horizontal padding, but
 * never makes it narrower than its height. onDraw then picks circle or pill from the final size.
 * Color, text size and text come from attributes or setters, and only setContent asks for a
 * redraw; the other setters take effect on the next draw or measure.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {
    /**
     * "99" applies only to views created in code. Inflation from XML replaces it, with null when
     * the attribute is absent, and null hides the text.
     */
    private String content = "99";
    private int circleColor = Color.RED;
    /**
     * Pixels. The fallback 13 is raw pixels, not sp, both here and for a missing attribute.
     */
    private int textSize = 13;
    private int textColor = Color.WHITE;
    private TextPaint textPaint;
    private Paint circlePaint;

    public DotView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int def, int resId) {
        textPaint = new TextPaint();
        circlePaint = new Paint();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.widget_DotView, def, resId);
            circleColor = array.getColor(R.styleable.widget_DotView_widget_circleColor, Color.RED);
            textSize = array.getDimensionPixelSize(R.styleable.widget_DotView_widget_contentTextSize, 13);
            textColor = array.getColor(R.styleable.widget_DotView_widget_contentTextColor, Color.WHITE);
            content = array.getString(R.styleable.widget_DotView_widget_content);
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The radius is half the height, so the ends of a pill are semicircles of the full height.
        int r = h / 2;
        circlePaint.reset();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        // For example, w=40 and h=40 draw one circle at (20,20) with radius 20. w=60 and h=40 draw
        // circles at x=20 and x=40 and fill the rectangle between them.
        if(w <= h){//正圆
            canvas.drawCircle(w/2, r, r, circlePaint);
        }else {//椭圆
            canvas.drawCircle(r, r, r, circlePaint);
            canvas.drawCircle(w - r, r, r, circlePaint);
            canvas.drawRect(r, 0, w - r, h, circlePaint);
        }
        if (!TextUtils.isEmpty(content)) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics m = textPaint.getFontMetrics();
            // Font top is negative and bottom positive, so subtracting their halves centers the
            // glyphs on the middle line. For example, r=20, top=-12 and bottom=3 give a baseline
            // of 24.5, truncated to 24.
            canvas.drawText(content, w / 2, (int) (r - m.top / 2 - m.bottom / 2), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is taken from the spec as given; only the width is computed.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = heightSize;
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        if (!TextUtils.isEmpty(content)) {
            // Padding counts only horizontally. For example, 30 px of text with 5 px padding on
            // each side, in a 40 px high view, gives 40, because the width is raised to at least
            // the height.
            width = (int) textPaint.measureText(content) + getPaddingLeft() + getPaddingRight();
        }
        width = Math.max(width, heightSize);
        // An exact or at-most width spec can override the computed width.
        width = resolveSize(width, widthMeasureSpec);
        heightSize = resolveSize(heightSize, heightMeasureSpec);
        setMeasuredDimension(width, heightSize);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setContent(String content) {
        this.content = content;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
