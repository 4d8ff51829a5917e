/*
 * Feeds data-only messages to MyFirebaseMessagingService and reads back notification 888 from
 * Robolectric's NotificationManager, inflating its RemoteViews to check text, colour and icon. The
 * keys are t for the text, time for the hour slot, u for a picture URI and c for a hex colour.
 * Before each test the process is marked as cached, and one test switches it to foreground and
 * expects no notification. The daily limiter keeps its state in the notify_day_2 and
 * notify_count_2 preferences.
 */
package com.velmero.painting.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.velmero.painting.MainActivity;
import com.velmero.painting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import app.media.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class PushReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void appInBackground() {
        // Cached ranks below foreground, so by default the service sees the app as not in front.
        setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /**
     * The shadow reports only this one process, so a lookup by this package finds exactly this
     * importance.
     */
    private void setImportance(int importance) {
        RunningAppProcessInfo info = new RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /**
     * Takes arguments as key, value pairs and returns null when nothing was posted as notification
     * 888.
     */
    private Notification push(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pushed picture loads on Glide's threads and posts back to the main looper.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Without a u key nothing loads in the background, so one idle is enough. With a
            // picture, the loop polls for up to 10 s of real time until Glide's result posts the
            // notification.
            if (shadowOf(nm).getNotification(888) != null || !data.containsKey("u")) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return shadowOf(nm).getNotification(888);
    }

    /**
     * Inflates the RemoteViews into a throwaway parent so that their views can be queried like
     * normal ones.
     */
    private View content(Notification n) {
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static Bitmap icon(View content) {
        return ((BitmapDrawable) ((ImageView) content.findViewById(R.id.ic_time_period)).getDrawable()).getBitmap();
    }

    /**
     * Uses pixel equality through sameAs to tell which slot drawable is shown; the casts require
     * both drawables to be BitmapDrawables.
     */
    private boolean showsSlot(View content, int drawable) {
        return icon(content).sameAs(((BitmapDrawable) app.getDrawable(drawable)).getBitmap());
    }

    @Test
    public void pushInBackgroundPostsReminderThatOpensMainActivity() {
        // The b tags are missing from the shown text, so the markup is rendered rather than shown.
        // Hour 16 selects the afternoon icon and the dark grey default text colour.
        Notification n = push("t", "<b>Your rose</b> is waiting", "time", "16");
        assertNotNull(n);
        View content = content(n);
        TextView text = content.findViewById(R.id.text_hint);
        assertEquals("Your rose is waiting", text.getText().toString());
        assertEquals(Color.parseColor("#333333"), text.getCurrentTextColor());
        assertTrue(showsSlot(content, R.drawable.ic_notify_afternoon));
        assertEquals(1, PrefUtil.getInt(app, "notify_count_2", 0));

        // getSavedIntent returns the Intent wrapped inside the PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("src_notify", open.getStringExtra("src"));
    }

    @Test
    public void tapOpensMainActivityWhichSubscribesToTheTopicAtStart() throws Exception {
        Intent open = shadowOf(push("t", "hello").contentIntent).getSavedIntent();
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, open).setup();
        // MainActivity starts TopicSubscriber on a thread at 5 s; its listener runs on the main looper.
        for (int i = 0; i < 100 && PrefUtil.getString(app, "sp:firebase:sub") == null; i++) {
            // Each pass advances 100 ms of looper time, up to 10 s in all, which is past the 5 s
            // start. The short real sleep lets the subscriber thread run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("s", PrefUtil.getString(app, "sp:firebase:sub"));
        main.pause().stop().destroy();
    }

    @Test
    public void timeKeyPicksSlotIconAndUnknownTimeFallsBackToAfternoon() {
        // 20 maps to the night icon; 3 falls outside the known slots and shows the afternoon icon.
        assertTrue(showsSlot(content(push("time", "20")), R.drawable.ic_notify_night));
        assertTrue(showsSlot(content(push("time", "3")), R.drawable.ic_notify_afternoon));
    }

    @Test
    public void pushedPictureAndColourReplaceSlotIconAndTextColour() throws Exception {
        // A file URI on disk lets Glide load the picture without the network. Green fills all 8x8
        // pixels, so the centre pixel (4, 4) proves the picture was used.
        File png = new File(app.getCacheDir(), "push.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View content = content(push("t", "New pictures", "u", png.toURI().toString(), "c", "ff0000"));
        assertEquals(Color.GREEN, icon(content).getPixel(4, 4));
        // c holds six hex digits with no hash; ff0000 becomes opaque red.
        assertEquals(Color.RED, ((TextView) content.findViewById(R.id.text_hint)).getCurrentTextColor());
        // a colour value that is not a colour keeps the slot's text colour
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(888);
        // The earlier notification was cancelled above, so the polling in push waits for this new
        // one instead of returning the old one.
        content = content(push("t", "New pictures", "u", png.toURI().toString(), "c", "reddish"));
        assertEquals(Color.GREEN, icon(content).getPixel(4, 4));
        assertEquals(Color.parseColor("#333333"), ((TextView) content.findViewById(R.id.text_hint)).getCurrentTextColor());
    }

    @Test
    public void foregroundAppGetsNoNotification() {
        setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertNull(push("t", "hello", "time", "10"));
    }

    @Test
    public void limiterCountRestartsOnANewDay() {
        // A stored day long past with a count of 5 makes the limiter restart rather than add to
        // it: the first push gives 1 and the second, on the same day, gives 2.
        PrefUtil.putString(app, "notify_day_2", "2000/0/1");
        PrefUtil.putInt(app, "notify_count_2", 5);
        push("time", "10");
        assertEquals(1, PrefUtil.getInt(app, "notify_count_2", 0));
        push("time", "10");
        assertEquals(2, PrefUtil.getInt(app, "notify_count_2", 0));
    }
}
