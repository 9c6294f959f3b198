/*
 * Comparator used by PatternView to order the targets a swipe passes over between the last
 * selected target and the finger. The direction is chosen from the finger's offset relative to the
 * last target's center.
 */
package com.cybezo.service.security.lock.patternlock;

import java.util.Comparator;

class PatternView$1 implements Comparator<Pattern> {
    final PatternView view;
    final float startX;
    final Pattern startPattern;
    final float startY;

    PatternView$1(PatternView view, float x, Pattern pattern, float y) {
        this.view = view;
        this.startX = x;
        this.startPattern = pattern;
        this.startY = y;
    }

    public int compareByPosition(Pattern lhs, Pattern rhs) {
        // d1 and d2 are the finger's offset from the last selected center. d3 and d4 are the
        // offset between the two compared targets.
        float d1 = this.startX - this.startPattern.getCenterX();
        float d2 = this.startY - this.startPattern.getCenterY();

        float d3 = lhs.getCenterX() - rhs.getCenterX();
        float d4 = lhs.getCenterY() - rhs.getCenterY();

        // For example, with the finger at x=300 and the last center at x=100, d1=200>0. Comparing
        // targets at x=250 and x=150 then gives -1, so 250 sorts first. If the finger is to the
        // left, the smaller x sorts first.
        if (d1 > 0) {
            return d3 > 0 ? -1 : 1;
        } else if (d1 < 0) {
            return d3 < 0 ? -1 : 1;
        } else if (d1 == 0) {
            return (d2 > 0 && d4 > 0) ? -1 : 1;
        }
        return 0;
    }

    @Override
    public int compare(Pattern lhs, Pattern rhs) {
        return compareByPosition(lhs, rhs);
    }
}
