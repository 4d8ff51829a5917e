package com.lemon.is;

public final class R$styleable {
    /**
     * Holds exactly one attribute resource id; the array length is one.
     */
    public static final int[] attributes = new int[]{2130969041};
}
