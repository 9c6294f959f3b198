/*
 * Collects the settings for a PatternView. build passes this builder to the view's constructor,
 * which copies every field, so all setters must be called before build. Unset fields default to 0,
 * false and null, except gridSize, which is 3. The pattern class must have a public no-argument
 * constructor, because PatternView creates targets through getConstructor().newInstance(). If no
 * class is set, no target objects are created.
 */
package com.cybezo.service.security.lock.patternlock;

import android.content.Context;

public class PatternView$Builder {
    Context context;

    public PatternView$Builder(Context context) {
        this.context = context;
    }

    int normalColor;
    int selectColor;
    int errorColor;
    int backgroundColor;
    int gridSize = 3;
    Class<? extends Pattern> patternClass;

    boolean drawOnTop;
    int buttonSize;
    int spacing;

    public PatternView$Builder setGridSize(int gridSize) {
        this.gridSize = gridSize;
        return this;
    }

    public PatternView$Builder setColors(int normalColor, int selectColor, int errorColor, int backgroundColor) {
        this.normalColor = normalColor;
        this.selectColor = selectColor;
        this.errorColor = errorColor;
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PatternView$Builder setPatternClass(Class<? extends Pattern> pattern) {
        this.patternClass = pattern;
        return this;
    }

    public PatternView$Builder setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
        return this;
    }

    /**
     * Each call creates a separate view with its own copy of the current settings.
     */
    public PatternView build() {
        return new PatternView(this);
    }

    public PatternView$Builder setButtonSize(int buttonSize) {
        this.buttonSize = buttonSize;
        return this;
    }

    /**
     * The gap in pixels between adjacent buttons, used in both the size and the center
     * calculations.
     */
    public PatternView$Builder setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }
}
