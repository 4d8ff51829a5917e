/*
 * Draws a round palette swatch: a disc in the brush colour and, once selected, a dark stroked ring
 * at the edge. showSelected starts a 200 ms animator from 0 to 1 with a ColorPickAnimListener
 * bound to this view. onDraw shrinks the disc by animatedValue. showNormal cancels that animator
 * and resets the value.
 */
package com.velmero.painting.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.painting.ui.ColorPickAnimListener;

/**
 * A palette swatch: a disc in the brush colour. When selected, a ring grows around it
 * (animatedValue runs from 0 to 1).
 */
public class ColorPickView extends View {
    /**
     * Read by onDraw on each draw; 0 leaves the disc at full size, and 1 shrinks its radius by one
     * more ring width.
     */
    public float animatedValue = 0f;
    private boolean selected = false;
    private ValueAnimator animator;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.DKGRAY);
    }

    public void setBrushColor(int color) {
        brushPaint.setColor(color);
        invalidate();
    }

    public void showSelected() {
        // A second call while already selected returns here, so no second animator is started.
        if (selected) {
            return;
        }
        selected = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(new ColorPickAnimListener(this));
        animator.start();
    }

    public void showNormal() {
        selected = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animatedValue = 0f;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 100x100 view, radius is 50 and ring is 6, so the disc radius is 38 at
        // animatedValue 0 and 32 at 1. The ring stroke is centred at 47, so its outer edge reaches
        // exactly 50.
        float radius = Math.min(cx, cy);
        float ring = radius * 0.12f;
        canvas.drawCircle(cx, cy, radius - 2 * ring - ring * animatedValue, brushPaint);
        if (selected) {
            ringPaint.setStrokeWidth(ring);
            canvas.drawCircle(cx, cy, radius - ring / 2f, ringPaint);
        }
    }
}
