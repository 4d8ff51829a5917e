/*
 * Drives GameActivity under Robolectric with native graphics, opening a picture through an intent
 * and then acting as a user would: tapping regions, picking swatches, pinching, and pressing hint,
 * bucket and dialog buttons. The helpers turn a region's stored position into view pixels through
 * the drawable's scale and matrix. Taps and pixel probes therefore land on that region wherever
 * the picture has been zoomed or panned. Most tests first delete the picture's saved row so
 * progress starts from nothing. They then check the paint view, the palette, the database row and
 * the files written.
 */
package com.velmero.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.velmero.painting.Views.OPImageViewS;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;
import com.velmero.painting.orm.UserAssetsBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.billing.PurchaseStore;
import server.ContentServer;
import app.coloring.core.svg.SvgDocument;
import app.coloring.core.svg.SvgLayerDrawable;
import app.dialog.CompletionDialog;
import app.dialog.RewardOfferDialog;
import app.dialog.ExitPromptDialog;
import app.media.AppUtil;

/** The painting screen as the lists open it, on two bundled pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
    // sky r1, grass r2, sun r3 and two flowers r4, r5 (one colour) over sky and grass
    private static final String SCENE = "dc5c7001";
    // four squares: r1 and r4 in one colour, r2 and r3 in another
    private static final String SQUARES = "Bible_0000000001";
    /**
     * The activity currently under test. Tests that reopen a picture destroy the old activity
     * first, because this field is overwritten and tearDown only closes the activity it holds
     * last.
     */
    private ActivityController<GameActivity> controller;

    @Before
    public void notVip() {
        PurchaseStore.instance = null; // drops the preferences of an earlier test's application
    }

    @After
    public void tearDown() {
        // Tests that never opened an activity, or already destroyed theirs, leave nothing to
        // close, and the isDestroyed check keeps a destroyed activity from going through the
        // lifecycle again.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Polls the condition for up to 10 s of wall time and fails the test past that. Each round
     * advances the main looper by 50 ms of simulated time and then sleeps 10 ms of real time, so
     * both posted UI work and background threads such as loading or network calls get to run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(50);
            Thread.sleep(10);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the same intent the lists use, with the item id, the normal source and an empty
     * g_flag. setup runs create, start and resume. Setup alone does not wait for loading, so the
     * method polls until the drawable exists and the palette has laid out at least one swatch.
     */
    private GameActivity open(String itemId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("itemId", itemId).putExtra("src", "src_normal").putExtra("g_flag", "");
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameActivity activity = controller.get();
        OPImageViewS view = paintView(activity);
        waitFor(() -> view.mSvgLayerDrawable != null && palette(activity).getChildCount() > 0);
        screen(activity); // the first draw fits the picture to the view
        return activity;
    }

    private static OPImageViewS paintView(GameActivity activity) {
        return activity.findViewById(R.id.game_paint_view);
    }

    private static RecyclerView palette(GameActivity activity) {
        return activity.findViewById(R.id.game_color_list);
    }

    /**
     * Renders the whole decor view into an ARGB bitmap of the window's size, so positions in it
     * are window coordinates rather than paint-view coordinates.
     */
    private static Bitmap screen(GameActivity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static SvgDocument.SvgPath region(GameActivity activity, String id) {
        // Takes the first path stored under the region id in the document's per-id lists.
        return paintView(activity).mSvgLayerDrawable.document.pathsByIdAll.get(id).get(0);
    }

    /** The region's point in the paint view's coordinates. */
    private static float[] onView(GameActivity activity, SvgDocument.SvgPath path) {
        SvgLayerDrawable drawable = paintView(activity).mSvgLayerDrawable;
        // Position is in document units, scaleThreshold converts it to drawable units, and the
        // matrix adds the current zoom and pan. For example, position (100, 40) with
        // scaleThreshold 2 becomes (200, 80) before the matrix maps it.
        float[] point = {path.position.x * drawable.scaleThreshold, path.position.y * drawable.scaleThreshold};
        drawable.matrix.mapPoints(point);
        return point;
    }

    /**
     * A down and an up at the same point 50 ms apart, so no movement is reported between them.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Two fingers about the view's middle, moved from one span apart to another. */
    private static void pinch(View view, float from, float to) {
        // The first finger goes down half the starting span left of the middle. The second joins
        // on the first multi-pointer event and then moves with it through the spans. The first
        // finger lifts last. From 200 to 280 the spans are 200, 220, 240, 280 and 280, so the
        // fingers sit at the middle ∓100 at first and ∓140 at the end.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        // The final span appears twice: once as a move, and once on the event that lifts the
        // second finger, so the lift happens without further spreading.
        float[] spans = {from, from + (to - from) / 4, from + (to - from) / 2, to, to};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            for (int p = 0; p < 2; p++) {
                ids[p].id = p;
                at[p].x = x + (p == 0 ? -spans[i] : spans[i]) / 2;
                at[p].y = y;
            }
            // ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP are the platform's constants for the
            // pointer at index 1 going down and up. Every event between them is a two-finger move.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_2_DOWN : i == spans.length - 1 ? MotionEvent.ACTION_POINTER_2_UP : MotionEvent.ACTION_MOVE;
            // Two pointers with ids 0 and 1, and no meta state, buttons, device, edges, source or
            // flags. Only the positions change between events.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - to / 2, y, 0));
    }

    private static float zoom(GameActivity activity) {
        SvgLayerDrawable drawable = paintView(activity).mSvgLayerDrawable;
        return drawable.getScale(drawable.matrix);
    }

    private static void tap(GameActivity activity, String id) {
        float[] point = onView(activity, region(activity, id));
        touch(paintView(activity), point[0], point[1]);
    }

    /**
     * Only swatches currently laid out are searched. A colour scrolled out of the list is reported
     * as missing and fails the test. Clicking the holder's item view selects the colour as a user
     * tap would.
     */
    private static void pick(GameActivity activity, String colorHex) {
        RecyclerView list = palette(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (((com.velmero.painting.adapter.ColorPickAdapter.ColorPickViewHolder) holder).fillColor.colorHex.equals(colorHex)) {
                holder.itemView.performClick();
                return;
            }
        }
        fail("no swatch " + colorHex);
    }

    /**
     * The update calls add a difference to the stored count, so the target minus the current value
     * sets it exactly. For example, holding 5 hints with a target of 2 calls updateHint(-3).
     */
    private static void setAssets(int hints, int buckets) {
        UserAssetsBox.updateHint(hints - UserAssetsBox.getUserAssets().getHint());
        UserAssetsBox.updateBucket(buckets - UserAssetsBox.getUserAssets().getBucket());
    }

    /** The screen's colour a little below the region's point (clear of the outlines through it). */
    private static int pixel(GameActivity activity, Bitmap screen, String id) {
        SvgDocument.SvgPath path = region(activity, id);
        SvgLayerDrawable drawable = paintView(activity).mSvgLayerDrawable;
        // The probe moves down by a quarter of the region's bounds height. For example, position y
        // 40 with height 20 probes at y 45 in document units before scaling and mapping.
        float[] point = {path.position.x * drawable.scaleThreshold,
                (path.position.y + path.bounds.height() / 4) * drawable.scaleThreshold};
        drawable.matrix.mapPoints(point);
        int[] location = new int[2];
        // The bitmap covers the whole window, so the paint view's offset in the window is added to
        // the view-local point.
        paintView(activity).getLocationInWindow(location);
        return screen.getPixel((int) point[0] + location[0], (int) point[1] + location[1]);
    }

    @Test
    public void opensPictureWithItsPalette() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SCENE);
        GameActivity activity = open(SCENE);
        // Four swatches for five regions, because the two flowers share one colour. The first
        // swatch's colour is picked on opening.
        assertEquals(5, paintView(activity).mSvgLayerDrawable.document.pathCount);
        assertEquals(4, palette(activity).getAdapter().getItemCount());
        assertEquals("#87CEEB", paintView(activity).getPickColor());
        assertTrue(new File(activity.getFilesDir(), SCENE + "/2.data").exists());
        assertEquals("loaded_data", OilPaintDBHelper.queryPaintingItem(SCENE).getStatus());
        // Simulated time passes the banner's delay so its container shows with one ad view inside.
        idle(1100); // the in-game banner
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ads_banner)).getChildCount());
    }

    @Test
    public void aPictureNotBundledComesFromTheContentServer() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            GameActivity activity = open("f1a2b101");
            assertTrue(server.requests.contains("/22/items/f1a2b101/data.zip"));
            assertTrue(new File(activity.getFilesDir(), "f1a2b101/2.data").exists());
            // Closed here because the controller field is about to point at the second activity.
            controller.pause().stop().destroy();

            controller = Robolectric.buildActivity(GameActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    GameActivity.class).putExtra("itemId", "missing0")).setup();
            waitFor(() -> controller.get().isFinishing()); // no data: the screen closes
        } finally {
            server.stop();
        }
    }

    @Test
    public void pickedColourFillsOnlyItsRegions() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SCENE);
        GameActivity activity = open(SCENE);
        pick(activity, "#E91E63");
        assertEquals("#E91E63", paintView(activity).getPickColor());
        tap(activity, "r1"); // another colour: nothing happens
        tap(activity, "r4"); // the flower over sky and grass
        // Filled ids come back as a string with a comma after each id.
        assertEquals("4,", paintView(activity).getFilledIds());
        PaintingStatusItem item = OilPaintDBHelper.queryPaintingItem(SCENE);
        assertEquals("inprogress", item.getStatus());
        // One of five regions filled gives 1 / 5 × 100 = 20 percent.
        assertEquals(20, item.getPercent());

        idle(100);
        Bitmap screen = screen(activity);
        // The screenshot is written only for inspection; nothing reads it back.
        File png = new File("target/screenshots/game.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(Color.parseColor("#E91E63"), pixel(activity, screen, "r4"));
        // The sky is not yet filled, so its probe must not already show the sky's colour.
        assertNotEquals(Color.parseColor("#87CEEB"), pixel(activity, screen, "r1"));
    }

    @Test
    public void hintAndBucketSpendUnlessVip() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SCENE);
        // Starts with 2 hints and 1 bucket, so each spend can be seen in the stored counts and the
        // hint label.
        setAssets(2, 1);
        GameActivity activity = open(SCENE);
        TextView hints = activity.findViewById(R.id.game_hint_count);
        assertEquals("2", hints.getText().toString());

        float[] before = onView(activity, region(activity, "r1"));
        // The hint spends one from storage and from the label, and pans the picture onto a sky
        // region.
        activity.findViewById(R.id.game_hint).performClick();
        assertEquals(1, UserAssetsBox.getUserAssets().getHint());
        assertEquals("1", hints.getText().toString());
        float[] after = onView(activity, region(activity, "r1"));
        assertNotEquals(before[0], after[0], 1f); // moved onto the region
        float zoomed = zoom(activity); // above the pinch limit: spreading keeps it, closing lessens it
        pinch(paintView(activity), 200, 280);
        // Spreading while above the limit leaves the zoom unchanged within 0.001.
        assertEquals(zoomed, zoom(activity), 0.001f);
        pinch(paintView(activity), 280, 200);
        assertTrue(zoom(activity) < zoomed);

        pick(activity, "#E91E63");
        activity.findViewById(R.id.game_bucket).performClick(); // both flowers
        // The single bucket is spent and both regions of the picked colour are filled.
        assertEquals(0, UserAssetsBox.getUserAssets().getBucket());
        assertEquals("4,5,", paintView(activity).getFilledIds());
        // after the finished swatch's animation it moves to the end and the next colour is picked
        waitFor(() -> "#FFC107".equals(paintView(activity).getPickColor()));
        // Finishing the colour vibrates for 50 ms.
        assertEquals(50L, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        idle(500);
        // After half a second more, the finished pink swatch is at adapter position 3, the last of
        // four, and is marked finished.
        RecyclerView.ViewHolder last = palette(activity).findViewHolderForAdapterPosition(3);
        assertEquals("#E91E63", ((com.velmero.painting.adapter.ColorPickAdapter.ColorPickViewHolder) last).fillColor.colorHex);
        assertTrue(((com.velmero.painting.adapter.ColorPickAdapter.ColorPickViewHolder) last).fillColor.finished);

        activity.findViewById(R.id.game_bucket).performClick(); // none left: the reward ad fills the colour
        RewardOfferDialog offer = (RewardOfferDialog) ShadowDialog.getLatestDialog();
        // Before the offer is accepted, the yellow colour still has unfilled regions.
        assertFalse(paintView(activity).mSvgLayerDrawable.document.getColorMap().get("#FFC107").isEmpty());
        idle(3000); // the reward ads load
        // Tapping the offer's left buttons after the ads have loaded accepts the reward. Yellow is
        // then emptied while the stored bucket count stays at 0.
        touch(offer.leftButtonsLayout, 1, 1);
        waitFor(() -> paintView(activity).mSvgLayerDrawable.document.getColorMap().get("#FFC107").isEmpty());
        assertEquals(0, UserAssetsBox.getUserAssets().getBucket());

        // After VIP is unlocked, two hint presses leave the one remaining hint untouched.
        AppUtil.unlockVip(activity);
        activity.findViewById(R.id.game_hint).performClick();
        activity.findViewById(R.id.game_hint).performClick();
        assertEquals(1, UserAssetsBox.getUserAssets().getHint());
    }

    @Test
    public void renderingAgainKeepsTheCountsAndAFailedExportReports() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SCENE);
        // getAllPathCount is asked twice to show that a repeated count stays at five.
        OPImageViewS view = paintView(open(SCENE));
        assertEquals(5, view.getAllPathCount());
        assertEquals(5, view.getAllPathCount());
        // New CSS renders the picture again. The path count, the sky's single region and the
        // stored CSS must come out consistent with that render.
        view.setCSS("path { stroke: red; }");
        assertEquals(5, view.mSvgLayerDrawable.document.pathCount);
        assertEquals(1, view.mSvgLayerDrawable.document.getColorMap().get("#87CEEB").size());
        assertEquals("path { stroke: red; }", view.mSvgLayerDrawable.renderOptions.css);

        List<Integer> results = new ArrayList<>(); // no saved picture to start the video from
        // The handler records each message's what code. An id with no saved picture must yield
        // exactly one -10011 message within 100 ms.
        view.downloadVideo(view.getContext(), new Handler(Looper.getMainLooper(), m -> results.add(m.what)), "missing0", "x.mp4", false);
        idle(100);
        assertEquals(List.of(-10011), results);
    }

    @Test
    public void aFinishedColourLeavesTheSwatchThatReusedItsRow() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SCENE);
        GameActivity activity = open(SCENE);
        RecyclerView list = palette(activity);
        com.velmero.painting.adapter.ColorPickAdapter.ColorPickViewHolder sky =
                (com.velmero.painting.adapter.ColorPickAdapter.ColorPickViewHolder) list.findViewHolderForAdapterPosition(0);
        // With no view cache and a list one swatch wide, scrolling to the end and back binds the
        // sky's holder to another colour.
        list.setItemViewCacheSize(0);
        list.getLayoutParams().width = sky.itemView.getWidth(); // one swatch shows, so scrolling reuses rows
        list.requestLayout();
        idle(100);
        list.scrollToPosition(3);
        idle(100);
        list.scrollToPosition(1);
        idle(100);
        // The holder now shows a colour other than the sky's.
        assertNotEquals("#87CEEB", sky.fillColor.colorHex);
        tap(activity, "r1"); // the sky's only region
        // Finishing the sky must not hide the colour view of the holder that now belongs to
        // another swatch.
        assertEquals(View.VISIBLE, sky.itemView.findViewById(R.id.view_color).getVisibility());
    }

    @Test
    public void leavingAndReopeningRestoresProgress() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SCENE);
        GameActivity activity = open(SCENE);
        pick(activity, "#E91E63");
        // Only one of the two pink flowers is filled, so pink stays unfinished and remains the
        // picked colour.
        tap(activity, "r5");

        activity.onBackPressed();
        ExitPromptDialog prompt = (ExitPromptDialog) ShadowDialog.getLatestDialog();
        // Answering yes on the exit prompt finishes the activity and writes the picture's PNG.
        touch(prompt.yesButton, 1, 1);
        assertTrue(activity.isFinishing());
        assertTrue(new File(AppUtil.getPngFilePath(activity, SCENE)).exists());
        controller.pause().stop().destroy();

        GameActivity reopened = open(SCENE);
        // Reopening restores the filled region and the picked colour, leaves one pink region open,
        // and keeps the 20 percent from one of five regions.
        assertEquals("5,", paintView(reopened).getFilledIds());
        assertEquals("#E91E63", paintView(reopened).getPickColor());
        assertEquals(1, paintView(reopened).mSvgLayerDrawable.document.getColorMap().get("#E91E63").size());
        assertEquals(20, OilPaintDBHelper.queryPaintingItem(SCENE).getPercent());
    }

    @Test
    public void lastRegionOpensCompletionDialog() throws Exception {
        OilPaintDBHelper.deletePaintingItem(SQUARES);
        GameActivity activity = open(SQUARES);
        // No swatch is picked, so these taps use the colour picked on opening, which is the one
        // shared by r1 and r4.
        tap(activity, "r1");
        tap(activity, "r4");
        // the first colour is finished and the next one picked
        waitFor(() -> "#FFC107".equals(paintView(activity).getPickColor()));
        tap(activity, "r2");
        tap(activity, "r3");
        // Filling the last two squares completes the picture. The completion dialog appears and
        // the row reads completed at 100 percent.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CompletionDialog);
        PaintingStatusItem item = OilPaintDBHelper.queryPaintingItem(SQUARES);
        assertEquals("completed", item.getStatus());
        assertEquals(100, item.getPercent());
        // The exported image file must exist with content.
        assertTrue(new File(AppUtil.getImageFilePath(activity, SQUARES)).length() > 0);
    }
}
