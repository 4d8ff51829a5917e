/*
 * Animator listener that writes each animated value to the view's alpha.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Alpha update listener class
 */
public class AlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    /**
     * Default constructor
     *
     * @param view view
     */
    public AlphaUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // The cast requires a float animator such as ValueAnimator.ofFloat; an int animator throws
        // ClassCastException here.
        float number = (float) valueAnimator.getAnimatedValue();
        view.setAlpha(number);
    }
}
