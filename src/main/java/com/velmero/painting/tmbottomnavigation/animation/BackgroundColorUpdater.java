/*
 * Animator listener that sets the view's background color from each animated value.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * BackgroundColor update listener class
 */
public class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    /**
     * Default constructor
     *
     * @param view view
     */
    public BackgroundColorUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // Requires Integer values, such as those from ValueAnimator.ofArgb or an ArgbEvaluator;
        // any other type fails this cast.
        Integer number = (Integer) valueAnimator.getAnimatedValue();
        view.setBackgroundColor(number);
    }
}
