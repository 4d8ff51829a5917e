/*
 * Tests the finished-picture screen and the painting dialog against one completed picture that
 * setUp writes to storage and the database. The picture is an SVG of two filled halves plus a JPEG
 * and a PNG of it, together with a completed status row. A content provider registered under the
 * media authority serves as the gallery: it keeps inserted rows in a static list and their files
 * in the cache folder. A pass-through video encoder lets the replay video be encoded. The test
 * records finish events from the default EventBus; most checks wait with await for background
 * parsing and encoding.
 */
package com.velmero.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.velmero.painting.item.UIGameFinish;
import com.velmero.painting.item.UIRefreshContainer;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.CompletionDialog;
import app.listener.OnDeleteListener;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.MediaSaver;
import app.media.PrefUtil;
import app.painting.ui.dialogs.PaintingDialog;
import app.share.ShareDialog;

/** The finished screen (replay, save, share, continue) and the My Art dialog's actions. */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {
    /**
     * The item id behind every file path and database row in these tests.
     */
    static final String ID = "e88a4003";
    /**
     * A 2500 px square SVG split into left and right halves, one path per half, filled with the
     * two colours that setUp saves as the sort colours.
     */
    static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"2500\" height=\"2500\">"
            + "<path id=\"r1\" fill=\"#F44336\" d=\"M0,0H1250V2500H0Z\"/>"
            + "<path id=\"r2\" fill=\"#2196F3\" d=\"M1250,0H2500V2500H1250Z\"/></svg>";

    /** The gallery: MediaStore rows, each with its file. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so the row helper reads the rows the provider was given; setUp clears it before
         * each test.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the id and display-name columns. With selection args it keeps rows whose name
            // matches the first arg, ignoring case; otherwise it keeps all rows. Ids are the list
            // index plus one, matching the ids insert hands out.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name"});
            for (int i = 0; i < rows.size(); i++) {
                String name = rows.get(i).getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
                if (args == null || name.equalsIgnoreCase(args[0])) {
                    cursor.addRow(new Object[]{i + 1, name});
                }
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the list size after adding, so the first insert gets id 1 and its uri ends
            // in /1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Opens the file named by the uri's last segment in the requested mode; any
                // failure is rethrown unchecked, because this override declares no checked
                // exception.
                return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + uri.getLastPathSegment());
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * Events received on the bus during one test, in order; JUnit makes a new instance per test,
     * so the list starts empty each time.
     */
    final List<UIGameFinish> finishes = new ArrayList<>();

    @Subscribe
    public void onGameFinish(UIGameFinish event) {
        finishes.add(event);
    }

    @Before
    public void setUp() throws Exception {
        FakeMediaStore.rows.clear();
        // as on a device, the public folders (DCIM, Pictures) lie in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // the host's encoder: Robolectric's pass-through codec, with buffers that hold a frame
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(2 << 20, 2 << 20, (in, out) -> out.put(in)));
        // An unstarted activity, used only as a context for the path helpers.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // Creates the folder for the data file before writing the file.
        new File(AppUtil.getAltDataFilePath(context, ID)).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(AppUtil.getAltDataFilePath(context, ID))) {
            out.write(SVG.getBytes(StandardCharsets.UTF_8));
        }
        // A 1080 px red JPEG serves as the finished image, and a 300 px PNG scaled from it as the
        // thumbnail.
        Bitmap image = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(AppUtil.getImageFilePath(context, ID))) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (OutputStream out = new FileOutputStream(AppUtil.getPngFilePath(context, ID))) {
            Bitmap.createScaledBitmap(image, 300, 300, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Deleted first, so the saved row is fresh even if an earlier test changed or removed it.
        OilPaintDBHelper.deletePaintingItem(ID);
        PaintingStatusItem item = new PaintingStatusItem();
        item.setItemId(ID);
        item.setStatus("completed");
        item.setPercent(100);
        item.setFilledIds("1,2,");
        item.setPickColor("#2196F3");
        item.setAllSortColor("#F44336;#2196F3;");
        OilPaintDBHelper.savePaintingItem(item);
        // Paired with unregister in tearDown; without that, the bus would keep this instance and
        // deliver to it after the test.
        EventBus.getDefault().register(this);
    }

    /** MainActivity hosts started by a test, destroyed after it (they stay on the app-wide bus). */
    final List<org.robolectric.android.controller.ActivityController<MainActivity>> hosts = new ArrayList<>();

    /**
     * Builds and sets up a MainActivity and records its controller, so tearDown destroys it.
     */
    MainActivity host() {
        hosts.add(Robolectric.buildActivity(MainActivity.class).setup());
        return hosts.get(hosts.size() - 1).get();
    }

    @After
    public void tearDown() {
        // Hosts are destroyed before unregistering, and the codecs are cleared so the encoder
        // added in setUp does not pile up.
        hosts.forEach(h -> h.pause().stop().destroy());
        EventBus.getDefault().unregister(this);
        ShadowMediaCodec.clearCodecs();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background threads (parsing, encoding) finish. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of a 20 ms sleep plus a 100 ms idle, so the looper clock gains 100 ms
        // per round before the final assert fails.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    static void press(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up event comes 10 ms after the down, at point (1,1); the 200 ms idle then runs
        // posted work.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(200);
    }

    /**
     * Returns the first gallery row with exactly this display name, or null if there is none.
     */
    static ContentValues row(String name) {
        for (ContentValues values : FakeMediaStore.rows) {
            if (name.equals(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))) {
                return values;
            }
        }
        return null;
    }

    CompletedActivity finishedScreen() throws InterruptedException {
        // Opens the screen for the picture with a category extra; the category shows up in the
        // gallery folder name checked in the save test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletedActivity.class)
                .putExtra("itemId", ID).putExtra("K_CATEGORY", "Flower");
        CompletedActivity activity = Robolectric.buildActivity(CompletedActivity.class, intent).setup().get();
        // the replay of the fills starts after a second; the replay button shows when it ends
        await(() -> activity.findViewById(R.id.completed_replay).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void finishingOpensTheFinishedScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CompletionDialog dialog = new CompletionDialog(game, ID, "Flower", "f");
        dialog.show();
        idle(200);
        // Continue should start the finished screen for a result, with request code 1 and the item
        // id, and close the dialog.
        dialog.continueButton.performClick();
        idle(300);
        ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CompletedActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        assertEquals(ID, next.intent.getStringExtra("itemId"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void replayRunsAgainOnTap() throws Exception {
        CompletedActivity activity = finishedScreen();
        View replay = activity.findViewById(R.id.completed_replay);
        // For this picture the SVG preview shows and the plain image preview stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.completed_preview_svg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.completed_preview).getVisibility());
        replay.performClick();
        // The button hides while the replay runs and returns when the replay ends.
        assertEquals(View.GONE, replay.getVisibility());
        await(() -> replay.getVisibility() == View.VISIBLE);
    }

    @Test
    public void saveWritesImageAndVideoToTheGallery() throws Exception {
        CompletedActivity activity = finishedScreen();
        activity.findViewById(R.id.completed_download).performClick();
        // Waits for the video row; the image row is then expected to exist already.
        await(() -> row("WolfBook_" + ID + ".mp4") != null);
        ContentValues image = row("WolfBook_" + ID + ".jpg");
        assertNotNull(image);
        assertEquals("DCIM/Flower Color by Number", image.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // Rebuilds the provider uri from the row's index plus one, to find the file written
        // through it.
        assertTrue(FakeMediaStore.file(Uri.parse("content://media/" + (FakeMediaStore.rows.indexOf(image) + 1))).length() > 0);
        // the replay video, encoded from the fills and copied to the gallery
        assertTrue(new File(AppUtil.getVideoFilePath(activity, ID)).length() > 0);
        await(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareDialogHandsTheImageToTheChosenApp() throws Exception {
        CompletedActivity activity = finishedScreen();
        activity.findViewById(R.id.completed_share).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        // All five share targets must exist in the dialog.
        for (int id : new int[]{R.id.facebook, R.id.twitter, R.id.instagram, R.id.pinterest, R.id.others}) {
            assertNotNull(share.findViewById(id));
        }
        share.findViewById(R.id.collapse).performClick();
        // Collapse shows the second panel, where the other-apps target is found.
        assertEquals(View.VISIBLE, share.findViewById(R.id.panel2).getVisibility());
        press(share.findViewById(R.id.others));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the file is handed out through the manifest's FileProvider", send);
        // The send carries an image type and a stream uri from the app's file provider, pointing
        // at the saved JPEG.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("WolfBook_" + ID + ".jpg"));
    }

    @Test
    public void rewardAdRemovesTheWatermark() throws Exception {
        CompletedActivity activity = finishedScreen();
        View button = activity.findViewById(R.id.completed_watermark);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Preloads a reward under the placement the button uses and waits for it, so the click can
        // play it at once.
        AdManager.preloadRewardVideo(activity, 0, false, "no_water");
        await(() -> AdManager.isAdLoaded("no_water"));
        button.performClick();
        await(() -> button.getVisibility() == View.GONE);
        // Read with true as the default, so false shows the per-item watermark flag was written.
        assertFalse(PrefUtil.getBoolean(activity, ID + "_watermark", true));
    }

    @Test
    public void continueReturnsToTheListWithThePictureCompleted() throws Exception {
        CompletedActivity activity = finishedScreen();
        press(activity.findViewById(R.id.completed_next));
        // Continue finishes with RESULT_OK and marks both the Library and My Art lists for
        // refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(UIRefreshContainer.get().hasUI(UIRefreshContainer.UI_LIB));
        assertTrue(UIRefreshContainer.get().hasUI(UIRefreshContainer.UI_ART));
        // the first finished picture starts the rate flow in MainActivity
        assertEquals(1, finishes.get(0).getCount());
        assertEquals("completed", OilPaintDBHelper.queryPaintingItem(ID).getStatus());
    }

    @Test
    public void exportFailsWhenThePictureCannotBeRead() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // With the JPEG gone, export returns false and stores no save path.
        new File(AppUtil.getImageFilePath(context, ID)).delete();
        assertFalse(MediaSaver.exportPainting(context, MediaSaver.getImageSavePath(ID), ID, false));
        assertEquals(null, OilPaintDBHelper.queryPaintingItem(ID).getSavePath());
    }

    PaintingDialog paintingDialog(Activity host, boolean completed, OnDeleteListener listener) {
        PaintingDialog dialog = new PaintingDialog(host, ID, completed, listener);
        dialog.show();
        idle(100);
        return dialog;
    }

    static void assertOpensGame(Activity host) {
        // The two-second idle covers the delay before the game opens; the loop then skips intents
        // until it reaches one for GameActivity, which must carry the item id.
        idle(2000);
        Intent intent;
        while ((intent = shadowOf(host).getNextStartedActivity()) != null
                && !GameActivity.class.getName().equals(intent.getComponent().getClassName())) {
        }
        assertNotNull(intent);
        assertEquals(ID, intent.getStringExtra("itemId"));
    }

    @Test
    public void paintingDialogContinuesRestartsAndDeletes() {
        MainActivity host = host();
        // On an unfinished picture, continue_btn opens the game and keeps its status row.
        paintingDialog(host, false, null).findViewById(R.id.continue_btn).performClick();
        assertOpensGame(host);
        assertNotNull(OilPaintDBHelper.queryPaintingItem(ID));

        // continueTv restarts the picture: it deletes the status row and the thumbnail PNG before
        // opening the game.
        paintingDialog(host, false, null).findViewById(R.id.continueTv).performClick();
        assertOpensGame(host);
        assertEquals(null, OilPaintDBHelper.queryPaintingItem(ID));
        assertFalse(new File(AppUtil.getPngFilePath(host, ID)).exists());

        boolean[] deleted = {false};
        PaintingDialog dialog = paintingDialog(host, false, () -> deleted[0] = true);
        // Delete calls the listener and shows the delete toast.
        dialog.findViewById(R.id.delete_btn).performClick();
        assertTrue(deleted[0]);
        assertEquals(host.getString(R.string.delete_promt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paintingDialogSavesTheCompletedPicture() throws Exception {
        MainActivity host = host();
        PaintingDialog dialog = paintingDialog(host, true, null);
        // On a completed picture, continue_btn saves it to the gallery, shows the save toast and
        // closes the dialog.
        dialog.findViewById(R.id.continue_btn).performClick();
        await(() -> host.getString(R.string.label_save_cmp).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(row("WolfBook_" + ID + ".jpg"));
        assertFalse(dialog.isShowing());
    }
}
