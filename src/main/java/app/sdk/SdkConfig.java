package app.sdk;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The Facebook SDK's set-up, run before its app events are activated.
 */
public class SdkConfig {
    public static void init(Application application) {
        FacebookSdk.sdkInitialize(application);
    }

    /**
     * Turns the SDK's automatic app-event logging on or off.
     */
    public static void setEnabled(boolean enabled) {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }
}
