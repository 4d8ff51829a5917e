// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): not served here.
// Events are dropped.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static class Builder {
        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        /**
         * No session starts here; the real build initializes Flurry with the key.
         */
        public void build(Context context, String apiKey) {
        }
    }
}
