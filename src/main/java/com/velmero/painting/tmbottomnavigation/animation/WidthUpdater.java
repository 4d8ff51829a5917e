/*
 * Animates a view's width: each Float value is rounded to whole pixels and written back through
 * setLayoutParams, which also requests layout.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Width update listener class
 */
public class WidthUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    /**
     * Default constructor
     *
     * @param view view
     */
    public WidthUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        // There is no type check, unlike the margin updaters: the view must already have layout
        // params, or params.width throws NullPointerException.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Math.round rounds halves up, so 12.5 becomes 13.
        params.width = Math.round((Float) valueAnimator.getAnimatedValue());
        view.setLayoutParams(params);
    }
}
