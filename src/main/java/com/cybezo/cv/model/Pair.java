/*
 * Mutable holder for two values of any types, read and written through public fields.
 */
package com.cybezo.cv.model;

public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
