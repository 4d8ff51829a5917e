/*
 * Animator listener that sets the text size from each animated float value.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextSize update listener class
 */
public class TextSizeUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final TextView view;

    /**
     * Default constructor
     *
     * @param view view
     */
    public TextSizeUpdater(TextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float number = (float) valueAnimator.getAnimatedValue();
        // COMPLEX_UNIT_PX takes the value as raw pixels, so start and end values must already be
        // pixel sizes, not sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, number);
    }
}
