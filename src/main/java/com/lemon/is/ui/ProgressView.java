/*
 * Draws a filled rounded rectangle from the left edge whose width in pixels is the progress value.
 * An ObjectAnimator bound to the "progress" property calls setProgress on each frame, and each
 * call triggers a redraw.
 */
package com.lemon.is.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    /**
     * Pixel width of the bar, not a fraction: 120 fills 0 to 120 px.
     */
    public float progress = 0;
    public ObjectAnimator animator;
    public float radius = 0;
    public int color = Color.BLACK;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Callers set values and duration through getAnimator; the animator needs getProgress and
        // setProgress to drive the property.
        animator = new ObjectAnimator();
        animator.setPropertyName("progress");
        animator.setTarget(this);
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }

    public float getProgress() {
        return progress;
    }

    @SuppressLint({"NewApi", "DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // Spans the full view height; a progress larger than the view width is drawn past the
        // right edge.
        RectF oval = new RectF(0.0F, 0.0F, progress, getHeight());

        canvas.drawRoundRect(oval, radius, radius, paint);
    }

    /**
     * Doesn't invalidate; the new color appears on the next redraw, such as the next setProgress.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setDuration(long duration) {
    }

    /**
     * Like setColor, takes effect only at the next draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }
}
