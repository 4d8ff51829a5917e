package eventbus.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

/**
 * Logger for Android.
 */
public class AndroidLogger implements Logger {

    public static final boolean androidLogAvailable;

    static {
        boolean available = false;
        try {
            Class.forName("android.util.Log");
            available = true;
        } catch (ClassNotFoundException e) {
            // ignore
        }
        androidLogAvailable = available;
    }

    public final String tag;

    public AndroidLogger(String tagOrNull) {
        tag = tagOrNull != null ? tagOrNull : "EventBus";
    }

    @Override
    public void log(Level level, String msg) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), tag, msg);
        }
    }

    @Override
    public void log(Level level, String msg, Throwable exception) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), tag, msg + "\n" + Log.getStackTraceString(exception));
        }
    }

    public final int toAndroidPriority(Level level) {
        int priority;
        int value = level.intValue();
        if (value < 800) { // below INFO
            if (value < 500) { // below FINE
                priority = Log.VERBOSE;
            } else {
                priority = Log.DEBUG;
            }
        } else if (value < 900) { // below WARNING
            priority = Log.INFO;
        } else if (value < 1000) { // below SEVERE
            priority = Log.WARN;
        } else {
            priority = Log.ERROR;
        }
        return priority;
    }
}
