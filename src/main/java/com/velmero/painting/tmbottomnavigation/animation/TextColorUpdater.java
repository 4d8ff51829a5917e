/*
 * Animator listener that sets the text view's color from each animated value.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * TextColor update listener class
 */
public class TextColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final TextView view;

    /**
     * Default constructor
     *
     * @param view view
     */
    public TextColorUpdater(TextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // Requires Integer color values, such as from ValueAnimator.ofArgb; float values fail this
        // cast.
        Integer number = (Integer) valueAnimator.getAnimatedValue();
        view.setTextColor(number);
    }
}
