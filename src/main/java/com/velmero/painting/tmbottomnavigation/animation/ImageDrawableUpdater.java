/*
 * On each animation frame, tints the stored drawable with the animated Integer color through
 * AppUtil.tintDrawable, passes the tint flag along, and sets the result on the image view.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.media.AppUtil;

/**
 * Icon drawable update listener class
 */
public class ImageDrawableUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ImageView view;
    public final Drawable drawable;
    public final boolean tint;

    /**
     * Default constructor
     *
     * @param view     view
     * @param drawable drawable
     */
    public ImageDrawableUpdater(ImageView view, Drawable drawable, boolean tint) {
        // The drawable is the base for every frame: each frame tints it again instead of the
        // previous frame's output.
        this.view = view;
        this.drawable = drawable;
        this.tint = tint;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        Integer newColor = (Integer) valueAnimator.getAnimatedValue();
        view.setImageDrawable(AppUtil.tintDrawable(drawable, newColor, tint));
        // Layout is requested after every frame's drawable swap.
        view.requestLayout();
    }
}
