/*
 * Mutable width and height pair in doubles, with value copying, exact equality, a hash built from
 * the bit patterns of both values, and a WxH text form.
 */
package com.cybezo.cv.model;

public class SizeD {
    public double width;
    public double height;

    public SizeD() {
        this(0, 0);
    }

    public SizeD(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public SizeD copy() {
        return new SizeD(width, height);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SizeD)) {
            return false;
        }

        SizeD sz = (SizeD) other;
        return width == sz.width && height == sz.height;
    }

    @Override
    public int hashCode() {
        long temp;
        int r;
        temp = Double.doubleToLongBits(height);
        // Mixes height first, then width, each folded from 64 to 32 bits by XORing its two halves.
        r = 31 + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(width);
        r = 31 * r + (int) (temp ^ (temp >>> 32));
        return r;
    }

    @Override
    public String toString() {
        // Fractions are cut off, so 1920.7 by 1080.2 prints "1920x1080".
        return (int) width + "x" + (int) height;
    }
}
