/*
 * Paints a shading pair as a circle of alternating 45-degree stripes over a translucent black
 * shadow, with an optional white-and-dark double ring when selected. The colours come from
 * ShadingColors' current painter at construction and can be replaced with setColors. The setters
 * only store values, so a redraw waits for the next invalidate.
 */
package com.velmero.painting.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.velmero.painting.item.ShadingColors;
import com.velmero.painting.item.ShadingPainter;

/**
 * A round swatch of a shading pair: diagonal stripes of the two colours, a drop shadow under it
 * and a ring when selected. It starts with the pair stored in the settings.
 */
public class ShadingEffectView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int firstColor;
    private int secondColor;
    private int radius;
    private int shadowWidth;
    private int unitWidth;
    public boolean showSelected;

    public ShadingEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ShadingPainter painter = ShadingColors.Instance().getCurrentPainter(context);
        // Color.parseColor throws IllegalArgumentException when a stored string is not a colour it
        // can parse.
        firstColor = Color.parseColor(painter.getFirst());
        secondColor = Color.parseColor(painter.getSecond());
    }

    public void setColors(int first, int second) {
        firstColor = first;
        secondColor = second;
    }

    public int[] getColor() {
        return new int[]{firstColor, secondColor};
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setUnitWidth(int unitWidth) {
        this.unitWidth = unitWidth;
    }

    public void setIsShowSelected(boolean showSelected) {
        this.showSelected = showSelected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of 0 or less makes the circle fit the view. With 100x100 and shadowWidth 10, r
        // is 45 and the centre is (45,45), so the shadow centre (50,55) puts its bottom edge at
        // 100.
        float r = radius > 0 ? radius : (Math.min(getWidth(), getHeight()) - shadowWidth) / 2f;
        if (r <= 0) {
            return;
        }
        float cx = r;
        float cy = r;
        float unit = unitWidth > 0 ? unitWidth : r / 3f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x40000000);
        // Drawn before the clip is set, so the shadow is not cut to the circle.
        canvas.drawCircle(cx + shadowWidth / 2f, cy + shadowWidth, r, paint);

        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.rotate(45, cx, cy);
        int i = 0;
        // The bands run from 2r left of the centre to 2r right of it, which covers the circle
        // after rotation. With r 45 and unit 15 that is 12 bands, alternating first and second
        // colour.
        for (float x = cx - 2 * r; x < cx + 2 * r; x += unit, i++) {
            paint.setColor(i % 2 == 0 ? firstColor : secondColor);
            canvas.drawRect(x, cy - 2 * r, x + unit, cy + 2 * r, paint);
        }
        // Restoring drops the clip and the rotation before the rings are drawn.
        canvas.restore();

        if (showSelected) {
            // For r 45 the stroke is 4.5: the white ring is centred at 38.25 and the dark one at
            // 42.75, so the dark ring's outer edge meets r.
            float ring = Math.max(2f, r / 10f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r - ring * 1.5f, paint);
            paint.setColor(0xFF212121);
            canvas.drawCircle(cx, cy, r - ring / 2f, paint);
        }
    }
}
