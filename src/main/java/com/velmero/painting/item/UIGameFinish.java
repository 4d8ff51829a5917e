package com.velmero.painting.item;

/**
 * Posted when a finished picture is left; count 1 starts the rate flow.
 */
public class UIGameFinish {
    private final int count;

    public UIGameFinish(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
