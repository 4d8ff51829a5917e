/*
 * Animates a view's top margin: each float value is cast to int pixels and written as the top
 * margin, the other margins are kept, and layout is requested.
 */
package com.velmero.painting.tmbottomnavigation.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class MarginTopUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public MarginTopUpdater(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {

        float number = (float) valueAnimator.getAnimatedValue();
        // Views without margin layout params are skipped instead of failing the cast.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, (int) number, params.rightMargin, params.bottomMargin);
            view.requestLayout();
        }
    }
}
