/*
 * Animates a view's left margin: each float value is truncated to whole pixels and written as the
 * left margin, the other three margins are kept, and layout is requested.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * MarginLeft update listener class
 *
 */
public class MarginLeftUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    /**
     * Default constructor
     *
     * @param view view
     */
    public MarginLeftUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float number = (float) valueAnimator.getAnimatedValue();
        // Views whose layout params carry no margins are left untouched, so the cast below cannot
        // fail.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The (int) cast truncates toward zero, so 12.9 becomes 12.
            params.setMargins((int) number, params.topMargin, params.rightMargin, params.bottomMargin);
            view.requestLayout();
        }
    }
}
