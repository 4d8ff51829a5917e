/*
 * Immutable pair of colour strings; both fields are public and final, so the getters only mirror
 * them.
 */
package com.velmero.painting.item;

/**
 * A pair of shading colours ("#rrggbb").
 */
public class ShadingPainter {
    public final String first;
    public final String second;

    public ShadingPainter(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
