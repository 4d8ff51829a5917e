/*
 * Pairs a CommonData item with a float ratio; the fields are public, and the getters and setters
 * are plain accessors.
 */
package com.velmero.painting.item;

public class RecommendItem {
    public CommonData item;
    public float ratio;

    public CommonData getItem() {
        return item;
    }

    public float getRatio() {
        return ratio;
    }

    public void setItem(CommonData item) {
        this.item = item;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
