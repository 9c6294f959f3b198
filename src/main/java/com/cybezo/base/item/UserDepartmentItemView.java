/*
 * A text view that shows a department's path and shortens it to fit the width it gets at layout.
 * Layout drives the work: setDepartment clears a flag and asks for an update, and onLayout calls
 * updatePathText. That method waits until the view has a non-zero size, then sets the text once
 * per department. ellipsizePath first trims the first and last segments, and if both fit whole it
 * adds middle segments back, from the end toward the start, until the width runs out. The
 * separator strings are static, so setFontAndSeparator changes them for every instance.
 */
package com.cybezo.base.item;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cybezo.model.department.Department;

public class UserDepartmentItemView extends AppCompatTextView {

    /**
     * All three strings are static and shared by every instance. setFontAndSeparator rewrites them
     * together, so the ellipsis forms are always built from the current separator.
     */
    private static String separator = ">";
    private static String ellipsisSeparator = separator + "...";
    private static String doubleEllipsisSeparator = separator + "..." + separator;

    private String fontPath;
    private Department department;
    /**
     * Set once text has been computed at a real size for the current department, so later layouts
     * do not measure again. setDepartment clears it.
     */
    private boolean pathApplied;

    public UserDepartmentItemView(Context context) {
        super(context);
    }

    public UserDepartmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDepartmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float measureTextWidth(String text) {
        return getPaint().measureText(text);
    }

    /**
     * Called only with two or more segments. mid counts the middle segments, so four segments give
     * mid 2.
     */
    private String ellipsizePath(String[] pathArray, int width) {
        int mid = pathArray.length - 2;
        StringBuilder midSb = new StringBuilder();

        String start = pathArray[0];
        String end = pathArray[pathArray.length - 1];
        int oriStartLen = start.length();
        int oriEndLen = end.length();

        // The first attempt hides every middle segment. For example, [A, B, C] gives "A>...>C" and
        // [A, C] gives "A>C".
        String text = start + (mid > 0 ? ellipsisSeparator : "") + (mid > 0 ? midSb.toString() : "") + separator + end;

        // check start and end
        while (measureTextWidth(text) > width && (start.length() > 1 || end.length() > 1)) {
            // Trims one character at a time from the longer end, and adds "..." after any end that
            // has been cut. The loop stops when the text fits or when both ends are down to one
            // character.
            if (start.length() > end.length()) {
                start = start.substring(0, start.length() - 1);
            } else {
                end = end.substring(0, end.length() - 1);
            }
            text = start + (start.length() < oriStartLen ? "..." : "") + (mid > 0 ? ellipsisSeparator : "") + midSb + separator + end + (end.length() < oriEndLen ? "..." : "");
        }

        // If an end had to be cut, or there are no middle segments, there is no room to bring any
        // middle segment back.
        if (mid <= 0 || start.length() < oriStartLen || end.length() < oriEndLen) {
            return text;
        }

        // check middle
        for (int i = pathArray.length - 2; i > 0; i--) {
            // Tries middle segments from the last one backward. Each attempt places this segment
            // between start and the segments already accepted, with ">...>" before it unless it is
            // the first middle segment. For [A, B, C, D], i=2 gives "A>...>C>D", and then i=1
            // gives "A>B>C>D".
            String item = pathArray[i];
            int oriItemLen = item.length();
            StringBuilder currentText = new StringBuilder(start + (i == 1 ? separator : doubleEllipsisSeparator) + item + (midSb.length() != 0 ? separator : "") + midSb + separator + end);
            float textWidth = measureTextWidth(currentText.toString());
            // Cuts the segment character by character while the text is too wide. The result is
            // kept only if it fits.
            while (textWidth > width && (item = item.substring(0, item.length() - 1)).length() > 0) {
                currentText = new StringBuilder(start + (i == 1 ? separator : doubleEllipsisSeparator) + item + (item.length() < oriItemLen ? "..." : "") + (midSb.length() != 0 ? separator : "") + midSb + separator + end);
                textWidth = measureTextWidth(currentText.toString());
            }

            if (textWidth <= width) {
                text = currentText.toString();
            }

            // stop once the available width is used up
            if (textWidth >= width) {
                // Once the width is reached or exceeded, the last text that fitted is returned.
                return text;
            }

            // Accepted segments build up in midSb in path order, with the newest in front.
            if (midSb.length() == 0) {
                midSb.append(pathArray[i]);
            } else {
                midSb.insert(0, pathArray[i] + separator);
            }
        }

        return text;
    }

    /**
     * The flag is set before the path is read, so an empty path is not checked again on every
     * layout. A single segment is shown whole, with no shortening.
     */
    void updatePathText() {
        if (pathApplied) {
            return;
        }

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        pathApplied = true;
        String[] pathArray = department.getPathArray();
        if (pathArray.length <= 0) {
            return;
        }

        setText(pathArray.length == 1 ? pathArray[0] : ellipsizePath(pathArray, getWidth()));
    }

    /**
     * An empty font path leaves both the font and the separator unchanged. The typeface is loaded
     * from assets only when the path differs from the last one applied.
     */
    public void setFontAndSeparator(String fontPath, String separator) {
        if (TextUtils.isEmpty(fontPath)) {
            return;
        }
        if (!fontPath.equals(this.fontPath)) {
            this.fontPath = fontPath;
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
            if (tf != null) {
                setTypeface(tf);
            }
        }

        this.separator = separator;
        this.ellipsisSeparator = this.separator + "...";
        this.doubleEllipsisSeparator = this.separator + "..." + this.separator;
        // Text that was already set is not recomputed here, because pathApplied stays true. The
        // new separator is used the next time setDepartment runs.
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePathText();
    }

    public void setDepartment(Department department) {
        this.department = department;
        this.pathApplied = false;
        updatePathText();
    }
}
