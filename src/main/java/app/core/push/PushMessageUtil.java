package app.core.push;

import android.content.Context;

import java.util.Map;

import app.notify.NotificationHelper;

/**
 * Hands the data of a push message to the reminder notification.
 */
public class PushMessageUtil {

    public static void handleMessageData(Context context, Map<String, String> data) {
        NotificationHelper.instance.handleNotification(context, data);
    }
}
