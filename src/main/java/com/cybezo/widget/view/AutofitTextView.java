/*
 * Text view that shrinks its text size so that the text, measured as one run, fits within the
 * view's width minus padding. Each text change resets the size to maxTextSize and marks the text
 * for resizing. onLayout then calls resizeText with the current width. resizeText measures the
 * text at maxTextSize and, if it is too wide, binary-searches a size between 0 and maxTextSize,
 * with minTextSize as the lower limit. init sets maxTextSize to the size at construction and
 * minTextSize to 8 pixels; XML attributes read afterwards can override both.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class AutofitTextView extends TextView {
    private Paint paint;
    /**
     * Set by a text change or a width change and cleared by resizeText, so the search runs only
     * when something relevant changed.
     */
    private boolean needsResize;
    private float minTextSize;
    private float maxTextSize;
    /**
     * Width used for the last fit; a different width forces a new fit even when no flag is set.
     */
    private int lastWidth;
    /**
     * The search stops once its interval is narrower than this many pixels.
     */
    private float precision;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
        this.readAttributes(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
        this.readAttributes(context, attrs);
    }

    /**
     * Bisection: measures at the midpoint, moves to the lower half when the text is too wide and
     * to the upper half when it is narrower. Once the interval is under precision it returns low,
     * so the result leans small. From 0 to 40 with precision 0.5, seven halvings leave an interval
     * of 0.3125, and low is returned.
     */
    private float findTextSize(Resources resources, String text, float availableWidth, float lowText, float highText) {
        float midText = (lowText + highText) / 2.0F;
        this.paint.setTextSize(midText);
        float currentWidth = this.paint.measureText(text);
        if (highText - lowText < this.precision) {
            return lowText;
        } else if (currentWidth > availableWidth) {
            return this.findTextSize(resources, text, availableWidth, lowText, midText);
        } else if (currentWidth < availableWidth) {
            return this.findTextSize(resources, text, availableWidth, midText, highText);
        } else {
            // An exact width match returns the midpoint at once.
            return midText;
        }
    }

    private void init() {
        this.minTextSize = 8.0F;
        // Starts from the size the view already has, which comes from its XML text size.
        this.maxTextSize = this.getTextSize();
        this.precision = 0.5F;
        this.paint = new Paint();
        this.needsResize = true;
        this.paint.setColor(65535);
    }

    private void resizeText(int width) {
        if (this.needsResize || width != this.lastWidth) {
            this.lastWidth = width;
            this.needsResize = false;
            String text = this.getText().toString();
            this.fitTextToWidth(text, width);
        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // -1 marks a missing attribute for the three optional settings; a missing normal size
            // reads as 0.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.widget_AutofitTextView, 0, 0);
            int minTextSize = a.getDimensionPixelSize(R.styleable.widget_AutofitTextView_widget_minTextSize, -1);
            int tempMaxTextSize = a.getDimensionPixelSize(R.styleable.widget_AutofitTextView_widget_maxTextSize, -1);
            float precision = a.getFloat(R.styleable.widget_AutofitTextView_widget_precision, -1.0F);
            float maxTextSize = this.getTextSize();
            float normalMaxTextSize = (float) a.getDimensionPixelSize(R.styleable.widget_AutofitTextView_widget_normalTextSize, 0);
            // A size of about zero, together with a normal size attribute, applies that normal
            // size as the starting size.
            if (maxTextSize < 0.1F && normalMaxTextSize > 0.0F) {
                this.setTextSize(normalMaxTextSize);
                maxTextSize = this.getTextSize();
            }

            Log.d("AutoFitTextView", "textSize: " + maxTextSize);
            if (minTextSize != -1) {
                this.setMinTextSize(minTextSize);
            }

            if (tempMaxTextSize != -1) {
                this.setMaxTextSize(tempMaxTextSize);
            } else if (this.maxTextSize <= 0.1F && normalMaxTextSize > 0.0F) {
                this.setMaxTextSize((int) normalMaxTextSize);
            }

            if (precision != -1.0F) {
                this.setPrecision(precision);
            }

            a.recycle();
        }

    }

    private void fitTextToWidth(String text, int width) {
        if (width > 0) {
            Context context = this.getContext();
            Resources resources = Resources.getSystem();
            // Padding is subtracted because the text can only use the content width.
            int availableWidth = width - this.getPaddingLeft() - this.getPaddingRight();
            // Both start at maxTextSize; outerMinTextSize is the size that gets applied.
            float outerMinTextSize = this.maxTextSize;
            float outerMaxTextSize = this.maxTextSize;
            if (context != null) {
                resources = context.getResources();
            }

            this.paint.set(this.getPaint());
            this.paint.setTextSize(outerMinTextSize);

            float textSize = this.paint.measureText(text);
            // Text that already fits at maxTextSize keeps that size; only wider text triggers the
            // search.
            if (textSize > (float) availableWidth) {
                outerMinTextSize = this.findTextSize(resources, text, (float) availableWidth, 0.0F, outerMaxTextSize);
                // The lower limit wins, so text may still be too wide at minTextSize.
                if (outerMinTextSize < this.minTextSize) {
                    outerMinTextSize = this.minTextSize;
                }
            }

            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, the same pixel unit the paint measurements
            // use.
            this.setTextSize(0, outerMinTextSize);
        }
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public float getMinTextSize() {
        return this.minTextSize;
    }

    public float getPrecision() {
        return this.precision;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fits the text to the new width before the superclass lays out the view.
        this.resizeText(right - left);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change matters, because only the width affects the fit.
        if (w != oldw) {
            this.needsResize = true;
        }

    }

    @Override
    protected void onTextChanged(final CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Resets to the largest size, so each new text is fitted starting from maxTextSize; unit 0
        // is pixels.
        if (this.getMaxTextSize() > 0.0F) {
            this.setTextSize(0, this.getMaxTextSize());
        }
        this.needsResize = true;
    }

    /**
     * Takes pixels and applies at the next fit; it does not mark the text for resizing itself.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = (float) maxTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = (float) minTextSize;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
