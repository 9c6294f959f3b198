/*
 * Single-line text view that shows a list of path segments joined by a separator, replacing middle
 * segments with an ellipsis when the full path is wider than the view. setPath builds pathParts,
 * adding the separator to every segment but the last. The path is laid out at once if a width is
 * known, or else at the next onLayout, using the width saved by onMeasure. layoutPath sets
 * pathParts to null after use, so later layouts keep the text until setPath is called again. The
 * separator is built into pathParts, so setFontAndSeparator only changes paths set after it.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoFitPathTextView extends AppCompatTextView {
    private String space = " > ";
    private String ellipsis = "..." + space;
    private float availableWidth = 0.0F;
    private String fontPath;
    private Context context;
    private float defaultTextSize;
    private String[] pathParts;

    public AutoFitPathTextView(Context context) {
        super(context);
        this.init();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Returns the first index where the running sum reaches the width, and layoutPath keeps only
     * the pieces before it. Widths 40, 50, 60 against 80 give sums 40 and 90, so it returns 1 and
     * one piece is kept.
     */
    private int findFitIndex(ArrayList<Float> pieceSizes, float availableWidth) {
        int size = pieceSizes.size();
        float currentWidth = 0.0F;

        for (int i = 0; i < size; ++i) {
            currentWidth += ((Float) pieceSizes.get(i)).floatValue();
            if (currentWidth >= availableWidth) {
                return i;
            }
        }

        // Reached only when the sum never gets to the width; layoutPath then keeps no leading
        // pieces.
        return 0;
    }

    private void init() {
        this.context = this.getContext();
        this.defaultTextSize = this.getTextSize();
        this.setSingleLine();
    }

    private void layoutPath() {
        if (this.pathParts != null) {
            int length = this.pathParts.length;
            ArrayList<String> pieces = new ArrayList();
            ArrayList<Float> pieceSizes = new ArrayList();

            int i;
            for (i = 0; i < length; ++i) {
                // Measured with the current paint, so a typeface set earlier is taken into
                // account.
                pieceSizes.add(Float.valueOf(this.measureTextWidth(this.pathParts[i])));
            }

            if (this.fitsWithin(pieceSizes, this.availableWidth)) {
                for (i = 0; i < length; ++i) {
                    pieces.add(this.pathParts[i]);
                }
            } else {
                // Reserves room for the last segment and the ellipsis, then fills what is left
                // with leading segments. Widths 40, 50, 60, an ellipsis of 20 and a width of 120
                // leave 40 for the leading pieces; findFitIndex returns 0, so only the ellipsis
                // and the last part are shown.
                float ellipsisSize = this.measureTextWidth(this.ellipsis);
                float lastPieceSize = ((Float) pieceSizes.get(this.pathParts.length - 1)).floatValue();
                pieceSizes.remove(length - 1);
                i = this.findFitIndex(pieceSizes, this.availableWidth - (lastPieceSize + ellipsisSize));

                for (int i1 = 0; i1 < i; ++i1) {
                    pieces.add(this.pathParts[i1]);
                }

                // With a single part there is no ellipsis; that part is shown whole even when it
                // is too wide.
                if (this.pathParts.length > 1) {
                    pieces.add(this.ellipsis);
                }

                pieces.add(this.pathParts[length - 1]);
            }

            this.setTextInsert(pieces);
            // Marks the path as used, so later onLayout calls do not reset the text.
            this.pathParts = null;
        }

    }

    private boolean fitsWithin(ArrayList<Float> pieceSizes, float availableWidth) {
        int currentWidth = 0;
        Iterator iterator = pieceSizes.iterator();

        while (iterator.hasNext()) {
            float pieceSize = ((Float) iterator.next()).floatValue();
            // The running sum is cut to an int after each addition. A sum that exactly equals the
            // width counts as not fitting.
            currentWidth = (int) ((float) currentWidth + pieceSize);
            if ((float) currentWidth >= availableWidth) {
                return false;
            }
        }

        return true;
    }

    private void setTextInsert(ArrayList<String> pieces) {
        StringBuilder pathString = new StringBuilder();
        Iterator iterator = pieces.iterator();

        while (iterator.hasNext()) {
            String piece = (String) iterator.next();
            pathString.append(piece);
        }

        Log.d("AutoFitPathTextView", " ===========>>>>>> text " + pathString.toString());
        this.setText(pathString.toString());
    }

    public float measureTextWidth(String text) {
        TextPaint paint = this.getPaint();
        return paint.measureText(text);
    }

    public void setFontAndSeparator(String typeFace, String separator) {
        // An empty font path returns early, and the separator is not changed either.
        if (TextUtils.isEmpty(typeFace)) {
            return;
        }

        // Loads the asset only when the path differs from the last one applied.
        if (!typeFace.equals(this.fontPath)) {
            this.fontPath = typeFace;
            Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), typeFace);
            if (tf != null) {
                this.setTypeface(tf);
            }
        }

        // pathParts already built keep the old separator, because it was added in setPath.
        this.space = separator;
        this.ellipsis = "..." + separator;
        this.postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Lays out a pending path; does nothing once pathParts has been used.
        this.layoutPath();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The full measured width, padding included, is what layoutPath fits against.
        this.availableWidth = (float) this.getMeasuredWidth();
    }

    public void setPath(ArrayList<String> text) {
        if (text != null) {
            int size = text.size();
            this.pathParts = new String[size];

            for (int i = 0; i < size - 1; ++i) {
                // The separator is added here, so it counts toward each segment's measured width.
                this.pathParts[i] = (String) text.get(i) + this.space;
            }

            this.pathParts[size - 1] = (String) text.get(size - 1);
        }

        // Before the first measure availableWidth is 0, so layout waits for onLayout.
        if (this.availableWidth > 0.0F) {
            this.layoutPath();
        }

        this.postInvalidate();
    }
}
