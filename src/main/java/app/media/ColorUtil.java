package app.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class ColorUtil {

    /**
     * A weighted sum of RGB that ignores alpha. The weights add to 1, so white gives 255 and pure
     * green (0,255,0) about 149.7.
     */
    public static double getLuminance(int color) {
        int red   = Color.red(color);
        int green = Color.green(color);
        int blue  = Color.blue(color);

        return (0.299 * red + 0.587 * green + 0.114 * blue);
    }

    /**
     * The color as "#RRGGBB", the key of the colour lists (Color.parseColor reads it back).
     */
    public static String formatColor(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static float density = 0.0f;
    public static boolean isDarkColor(int color) {
        double luminance = getLuminance(color);
        // Only values of 192 or more count as light, so pure green counts as dark.
        if (luminance >= 192) {
            return false;
        } else {
            return true;
        }

    }

    public static int dpToPxScaled(Context context, float dimen) {
        float scale = getDensity(context);
        return Math.round(dimen * scale);
    }

    /**
     * The first context's density is cached for the process, and later configuration changes are
     * ignored. For example, densityDpi 480 gives 3.0, so 10 dp becomes 30 px.
     */
    private static float getDensity(Context context) {
        if (density > 0.0f) {
            return density;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // densityDpi is relative to the 160 dpi (mdpi) baseline
        density = metrics.densityDpi / 160f;
        return density;
    }
}
