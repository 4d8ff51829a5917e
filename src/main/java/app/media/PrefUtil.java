package app.media;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, all in one preferences file.
 */
public class PrefUtil {
    private static final String PREF_NAME = "painting_preference";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Sets the flag only while the key is unset, so a value stored earlier is kept.
     */
    public static void setFlag(Context context, String key, boolean value) {
        if (!prefs(context).contains(key)) {
            putBoolean(context, key, value);
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Null when the key is unset.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
