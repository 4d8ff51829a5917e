/*
 * Turns an incoming data map into a custom-layout reminder notification, posted only while the
 * app's process is not in the foreground. handleNotification picks the current TimeSlot from the
 * map. notifyIfBackground checks process importance and whether notifications are enabled.
 * buildNotification creates the channel, builder, tap intent and RemoteViews. When the map carries
 * an image URL, posting waits for Glide to deliver the bitmap; otherwise, or if loading fails,
 * postNotification posts at once. The notificationManager field and currentSlot are shared state:
 * notifyIfBackground must set the manager before either posting path runs, and currentSlot carries
 * the slot chosen in handleNotification into the build.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velmero.painting.MainActivity;
import com.velmero.painting.R;

import app.media.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.media.EventLogger;
import app.media.NotificationLimiter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationHelper {

    /**
     * Shared instance whose currentSlot and notificationManager fields are overwritten by each
     * handled message.
     */
    public static final NotificationHelper instance = new NotificationHelper();

    /**
     * Slots looked up by the map's "time" value; a value with no entry here gets an unnamed slot
     * with the afternoon icon.
     */
    public static final Map<String, TimeSlot> timeSlots = new HashMap<>();

    static {
        // Every slot uses the same text colour string, which buildNotification prefixes with "#"
        // before parsing.
        timeSlots.put("10", new TimeSlot("morning", R.drawable.ic_notify_morning, "333333"));
        timeSlots.put("16", new TimeSlot("afternoon", R.drawable.ic_notify_afternoon, "333333"));
        timeSlots.put("20", new TimeSlot("night", R.drawable.ic_notify_night, "333333"));
    }

    public NotificationManagerCompat notificationManager;

    /**
     * Supplies the text colour and icon of the next notification, and its name as the tap extra
     * when no image is shown; replaced on every handleNotification call.
     */
    public TimeSlot currentSlot = new TimeSlot("", R.drawable.ic_notify_afternoon, "333333");

    /**
     * Chooses the slot and logs arrival, then hands on to notifyIfBackground; an exception is
     * caught and logged as "unexpected" so it does not reach the caller.
     */
    public void handleNotification(Context context, Map<String, String> params) {
        try {
            String channel = "";
            // A "t" entry wins: its value becomes both the slot name and the text passed on as
            // channel, with the afternoon icon. Example: {"t": "Hi"} gives slot "Hi" and hint text
            // "Hi".
            if (params.containsKey("t")) {
                channel = params.get("t");
                currentSlot = new TimeSlot(channel, R.drawable.ic_notify_afternoon, "333333");
                EventLogger.logEvent(context, "notify_arrive", channel);
            } else {
                // Without "t", channel stays empty, so buildNotification leaves the hint text
                // unset; "time" defaults to "16". Example: {"time": "20"} picks the "night" slot,
                // {"time": "7"} an unnamed one.
                String hour = "16";
                if (params.containsKey("time"))
                    hour = params.get("time");
                if (timeSlots.containsKey(hour)) {
                    currentSlot = timeSlots.get(hour);
                } else {
                    currentSlot = new TimeSlot("", R.drawable.ic_notify_afternoon, "333333");
                }
                EventLogger.logEvent(context, "notify_arrive", currentSlot.name);
            }
            notifyIfBackground(context, channel, params);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logEvent(context, "unexpected", e.getMessage() + ":" + EventLogger.getStackTraceString(e));
        }

    }

    /**
     * Returns early, logging the current hour, when a process named like this package has
     * foreground importance; a null process list or no such entry counts as background.
     */
    public final void notifyIfBackground(Context context, String channel, Map<String, String> params) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isBackground = true;

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isBackground = false;
                        break;
                    }
                }
            }
        }
        if (!isBackground) {
            EventLogger.logEvent(context, "notify_app_foreground", "" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            return;
        }
        // Stored in the field because both posting paths, including the asynchronous Glide
        // callback, post through it.
        notificationManager = NotificationManagerCompat.from(context);
        // When notifications are blocked nothing is built; a build failure is logged, not thrown,
        // and "notify_show" is logged once the build returns, which in the image case is before
        // the notification is posted.
        if (!notificationManager.areNotificationsEnabled()) {
            EventLogger.logEvent(context, "notify_disable");
        } else {
            try {
                buildNotification(context, channel, params);
                EventLogger.logEvent(context, "notify_show");
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logEvent(context, "unexpected", e.getMessage() + ":" + EventLogger.getStackTraceString(e));
            }
        }
    }

    /**
     * The dot value is passed as both arguments to AppUtil.createChannelSettings and is later
     * rendered as HTML hint text; the channel is only created on API 26 and above.
     */
    @SuppressLint("WrongConstant")
    public final void buildNotification(Context context, String dot, Map<String, String> dataMap) {
        ChannelSettings channelSettings = AppUtil.createChannelSettings(dot, dot);
        String channelId = null;
        // Below API 26 channelId stays null, so the builder gets no channel and the priority from
        // the settings applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = channelSettings.channelId;
            CharSequence name = channelSettings.channelName;
            String description = channelSettings.channelDescription;
            int importance = channelSettings.importance;
            boolean enableVibration = channelSettings.vibrationEnabled;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            channel.enableVibration(enableVibration);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Published before any setter runs, so the holder refers to the same builder object this
        // method goes on to configure.
        NotificationBuilderHolder.builder = builder;
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("src", "src_notify");
        // NEW_TASK is needed to start an activity from a non-activity context; SINGLE_TOP with
        // CLEAR_TOP reuses an existing MainActivity instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setPriority(channelSettings.priority)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // Read once here for colour and icon; the posting paths read the field again, so they can
        // see a different slot if another message replaced it meanwhile.
        TimeSlot timeSlot = currentSlot;
        final RemoteViews customLayout = new RemoteViews(context.getPackageName(), R.layout.notification_layout_reminder);


        // HTML in the text is rendered; an empty value leaves the layout's own hint text.
        if (!"".equals(dot)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                customLayout.setTextViewText(R.id.text_hint, Html.fromHtml(dot, Html.FROM_HTML_MODE_COMPACT));
            } else {
                customLayout.setTextViewText(R.id.text_hint, Html.fromHtml(dot));
            }
        }
        // The slot icon is set first so it stays if the image never loads; a loaded bitmap
        // replaces it in the same view.
        if (timeSlot != null) {
            customLayout.setTextColor(R.id.text_hint, Color.parseColor("#" + timeSlot.textColor));
            customLayout.setImageViewResource(R.id.ic_time_period, timeSlot.iconResId);
        }
        // Only a non-empty "u" value triggers a download; this path then posts inside the
        // callback, so the method returns before the notification exists.
        if (dataMap.containsKey("u") && !"".equals(dataMap.get("u"))) {
            // load the remote image as a bitmap, then post the notification with it
            Glide.with(context).asBitmap().load(dataMap.get("u")).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    customLayout.setImageViewBitmap(R.id.ic_time_period, bitmap);
                    // The "c" colour override applies only on this path; the fallback path keeps
                    // the slot colour. Example: "ff0000" becomes "#ff0000" before parsing.
                    if (dataMap.containsKey("c") && !"".equals(dataMap.get("c"))) {
                        String colorString = dataMap.get("c");
                        if (!colorString.startsWith("#")) {
                            colorString = "#" + colorString;
                        }
                        // A value that is not a colour keeps the slot's text colour.
                        try {
                            int color = Color.parseColor(colorString);
                            customLayout.setTextColor(R.id.text_hint, color);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike postNotification, the tap extra here carries the message text rather
                    // than the slot name.
                    intent.putExtra("dot", dot);
                    // The fixed request code with FLAG_UPDATE_CURRENT makes each new
                    // notification's intent replace the extras of the pending one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context,
                            1111, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContent(customLayout);
                    builder.setContentIntent(pendingIntent);
                    Notification notification = builder.build();
                    // Assignment replaces any flags build() set, leaving only auto-cancel.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    // This is the notificationManager field set by notifyIfBackground, since the
                    // local one in the channel block is out of scope; the fixed id makes each post
                    // replace the previous notification.
                    notificationManager.notify(888, notification);
                    NotificationLimiter.getInstance(context).record(2);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed download still posts, with the slot icon and colour already on the
                    // layout.
                    postNotification(context, builder, currentSlot, intent, customLayout);
                }
            });
        } else {
            postNotification(context, builder, currentSlot, intent, customLayout);
        }
    }

    /**
     * Requires the notificationManager field to be set; puts the slot name as the "dot" extra and
     * posts with the same fixed ids as the image path.
     */
    public final void postNotification(Context context, NotificationCompat.Builder builder, TimeSlot timeSlot, Intent intent, RemoteViews customLayout) {
        intent.putExtra("dot", timeSlot.name);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                1111, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContent(customLayout);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(888, notification);

        NotificationLimiter.getInstance(context).record(2);
    }

}
