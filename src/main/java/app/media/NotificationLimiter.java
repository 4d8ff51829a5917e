/*
 * Counts how many notifications of each type were posted on the current day, storing the day and
 * the count in the app's preferences.
 */
package app.media;

import android.content.Context;

/**
 * Counts the notifications posted today, by type (2 is a push reminder).
 */
public class NotificationLimiter {

    private final Context context;

    private NotificationLimiter(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new limiter; all of them share the stored counts.
     */
    public static NotificationLimiter getInstance(Context context) {
        return new NotificationLimiter(context.getApplicationContext());
    }

    public void record(int type) {
        String today = AppUtil.getTodayDate();
        // The count restarts on a new day: a stored day of today with count 2 becomes 3, while any
        // other stored day becomes 1.
        int count = today.equals(PrefUtil.getString(context, "notify_day_" + type, ""))
                ? PrefUtil.getInt(context, "notify_count_" + type, 0) : 0;
        PrefUtil.putString(context, "notify_day_" + type, today);
        PrefUtil.putInt(context, "notify_count_" + type, count + 1);
    }
}
