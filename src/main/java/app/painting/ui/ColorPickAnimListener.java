/*
 * Drives a ColorPickView from a ValueAnimator: on each frame it copies the animator's current
 * value into the view's animatedValue field and then invalidates the view so it repaints.
 */
package app.painting.ui;

import android.animation.ValueAnimator;

import com.velmero.painting.Views.ColorPickView;

public class ColorPickAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final ColorPickView colorPickView;

    public ColorPickAnimListener(ColorPickView colorPickView) {
        this.colorPickView = colorPickView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an animator that produces Float values, as one built with ofFloat
        // does.
        this.colorPickView.animatedValue = (Float) valueAnimator.getAnimatedValue();
        this.colorPickView.invalidate();
    }
}
