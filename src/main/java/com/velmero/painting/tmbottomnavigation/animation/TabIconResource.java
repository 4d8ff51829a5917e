/*
 * Holds the string, drawable and color resource IDs for one tab and resolves the color and
 * drawable against a given Context; for each ID, 0 means not set.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * A TabIconResouce class to holding tabs icons corresponding
 */
public class TabIconResource {
    @StringRes
    public int stringResId = 0;
    @DrawableRes
    public int drawableResId = 0;
    @ColorRes
    public int colorResId = 0;

    public TabIconResource(@StringRes int stringResId, @DrawableRes int drawableResId, @ColorRes int colorResId) {
        this.stringResId = stringResId;
        this.drawableResId = drawableResId;
        this.colorResId = colorResId;
    }

    /**
     * A colorResId of 0 yields Color.GRAY with no resource lookup.
     */
    public int getColor(Context context) {
        if (colorResId != 0)
            return ContextCompat.getColor(context, colorResId);
        return Color.GRAY; // Or a default color
    }

    /**
     * Tries AppCompatResources first and, if it throws Resources.NotFoundException, asks
     * ContextCompat for the same ID. A drawableResId of 0 returns null, so callers must handle a
     * tab with no icon.
     */
    public Drawable getDrawable(Context context) {
        if (drawableResId != 0) {
            try {
                return AppCompatResources.getDrawable(context, drawableResId);
            } catch (Resources.NotFoundException e) {
                return ContextCompat.getDrawable(context, drawableResId);
            }
        }
        return null;
    }
}
