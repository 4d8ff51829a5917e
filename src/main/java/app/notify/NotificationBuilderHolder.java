/*
 * Static slot exposing the builder of the most recently built notification.
 */
package app.notify;

import androidx.core.app.NotificationCompat;

public final class NotificationBuilderHolder {

    public static NotificationCompat.Builder builder;
}
