/*
 * Keeps two-color shading pairs: a fixed default pair, a holiday pair, a preset list, and the
 * user's chosen pair stored in preferences under "p_first_color" and "p_second_color".
 * setShadingColors writes those two keys and getCurrentPainter reads them back, falling back to
 * the default colors for any key not yet saved, so before the first save it returns the default
 * pair.
 */
package com.velmero.painting.item;

import android.content.Context;

import app.media.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class ShadingColors {

    private static ShadingColors s_ShadingColors;
    /**
     * Filled once by the constructor with three pairs, the first equal to getDefault(); getList
     * returns this same list, so a change made through it is seen by every caller of Instance().
     */
    private final List<ShadingPainter> mColorList = new ArrayList<>();

    public ShadingColors() {
        mColorList.clear();
        mColorList.add(getDefault());
        mColorList.add(new ShadingPainter("#ffab1b","#fbde77"));
        mColorList.add(new ShadingPainter("#eb3b3b","#fb909c"));
    }

    public static synchronized ShadingColors Instance() {
        if (s_ShadingColors == null) {
            s_ShadingColors = new ShadingColors();
        }
        return s_ShadingColors;
    }

    public ShadingPainter getChristmas() {
        return new ShadingPainter("#bb2528","#146b3a");
    }

    public ShadingPainter getCurrentPainter(Context ctx) {
        ShadingPainter preColor = getDefault();
        String first = PrefUtil.getString(ctx, "p_first_color", preColor.getFirst());
        String second = PrefUtil.getString(ctx, "p_second_color", preColor.getSecond());
        ShadingPainter sdp = new ShadingPainter(first,second);
        return sdp;
    }

    public ShadingPainter getDefault() {
        ShadingPainter sdp = new ShadingPainter("#287ee8","#8bbaf5");
        return sdp;
    }

    public List<ShadingPainter> getList() {
        return mColorList;
    }

    public void setShadingColors(Context ctx, String firstColor, String secondColor) {
        PrefUtil.putString(ctx, "p_first_color", firstColor);
        PrefUtil.putString(ctx, "p_second_color", secondColor);
    }

}
