/*
 * Button subclass that draws a vertical column of index strings and turns touches on it into
 * selection callbacks. Its height is split into 35 equal rows, and the strings are centred
 * vertically among them. onDraw computes the row height that dispatchTouchEvent later uses to map
 * a touch's y coordinate back to an index, so touches only map correctly after a draw. The
 * selected entry is drawn bold at the selected size and reported through OnTouchAssortListener.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class AssortView extends android.support.v7.widget.AppCompatButton {
    private int textColor = -1;
    private int unselectedTextSize = -1;
    private int selectedTextSize = -1;
    /**
     * Holds its own copy of the strings; setLetters clears it and fills it again.
     */
    private final List<String> letters = new ArrayList();
    private Paint paint;
    /**
     * -1 means no entry is selected, and none is drawn bold.
     */
    private int selectedIndex;
    /**
     * Set in onDraw from the view height; it is 0 until the first draw.
     */
    private int itemHeight;
    private AssortView.OnTouchAssortListener listener;

    public AssortView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AssortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.selectedIndex = -1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.widget_AssortView);
        // When the attributes are missing, the size defaults 12 and 16 are raw pixels, not scaled
        // units.
        this.textColor = a.getColor(R.styleable.widget_AssortView_widget_assort_text_color, -16776961);
        this.unselectedTextSize = a.getDimensionPixelSize(R.styleable.widget_AssortView_widget_assort_text_unselected_size, 12);
        this.selectedTextSize = a.getDimensionPixelSize(R.styleable.widget_AssortView_widget_assort_text_selected_size, 16);
        a.recycle();
    }

    public void setLetters(List<String> txt) {
        this.letters.clear();
        if (txt != null) {
            this.letters.addAll(txt);
        }

        this.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no strings, the view behaves as a plain button.
        if (this.letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        } else {
            float y = event.getY();
            int size = this.letters.size();
            // itemHeight * size cancels against size, so this is y / itemHeight minus a top offset
            // of (35 - size) / 2 rows. With 26 strings and itemHeight 20, a touch at y = 130 gives
            // 6 - 4 = 2.
            int position = (int) (y / (float) (this.itemHeight * size) * (float) size) - (35 - size) / 2;
            if (position >= 0 && position < size) {
                String item;
                switch (event.getAction()) {
                    // Cases 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
                    case 0:
                        this.selectedIndex = position;
                        if (this.listener != null) {
                            item = (String) this.letters.get(this.selectedIndex);
                            this.listener.onLetterSelected(item);
                        }
                        break;
                    case 1:
                        if (this.listener != null) {
                            this.listener.onRelease();
                        }

                        this.selectedIndex = -1;
                        break;
                    case 2:
                        // A move only reports when the index changes, so a finger resting in one
                        // row fires once.
                        if (this.selectedIndex != position) {
                            this.selectedIndex = position;
                            if (this.listener != null) {
                                item = (String) this.letters.get(this.selectedIndex);
                                this.listener.onLetterSelected(item);
                            }
                        }
                }
            } else {
                // Any event outside the strings clears the selection and reports a release,
                // including every move outside them.
                this.selectedIndex = -1;
                if (this.listener != null) {
                    this.listener.onRelease();
                }
            }

            this.invalidate();
            // super.dispatchTouchEvent is not called, so onTouchEvent and click listeners get no
            // events while strings are set.
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.letters.isEmpty()) {
            int width = this.getWidth();
            // A height of 700 gives rows of 20 pixels.
            this.itemHeight = this.getHeight() / 35;
            // With 26 strings and rows of 20, this is 20 * 9 / 2 = 90 pixels left above the first
            // string.
            int wasted = this.itemHeight * (35 - this.letters.size()) / 2;
            int size = this.letters.size();

            for (int i = 0; i < size; ++i) {
                String item = (String) this.letters.get(i);
                this.paint.setAntiAlias(true);
                this.paint.setTypeface(Typeface.DEFAULT);
                this.paint.setColor(this.textColor);
                if (i == this.selectedIndex) {
                    this.paint.setFakeBoldText(true);
                    this.paint.setTextSize((float) this.selectedTextSize);
                } else {
                    this.paint.setTextSize((float) this.unselectedTextSize);
                }

                // Centres each string horizontally using its width at the current size.
                float x = width / 2 - this.paint.measureText(item) / 2.0F;
                // The baseline sits at the bottom of row i, so row 0 is drawn at 90 + 20 = 110 in
                // the example above.
                float y = (float) (this.itemHeight * i + wasted + this.itemHeight);
                canvas.drawText(item, x, y, this.paint);
                // Reset so that fake bold and the selected size do not carry over to the next
                // string.
                this.paint.reset();
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchAssortListener(AssortView.OnTouchAssortListener listener) {
        this.listener = listener;
    }

    public interface OnTouchAssortListener {
        void onRelease();

        void onLetterSelected(String letter);
    }
}
