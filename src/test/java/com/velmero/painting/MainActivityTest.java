/*
 * Starts MainActivity under Robolectric and checks what the user meets in turn: the loading view,
 * the privacy and policy dialogs, the three bottom tabs, the library grid with hearts and the
 * other-apps strip, the Mine and More tabs, and the press-twice exit. Every built controller is
 * kept in started so destroy closes them all, including in tests that start the activity twice.
 * enter advances past the 3.5 s loading view and accepts the privacy dialog when it shows. Tests
 * needing remote data run a local content server. One test swaps the shared HttpClient's client to
 * hold a single request and restores it afterwards.
 */
package com.velmero.painting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmero.painting.adapter.MineTabListAdapter;
import com.velmero.painting.adapter.MyArtSubListAdapter;
import com.velmero.painting.fragment.MineFragment;
import com.velmero.painting.fragment.MineTabListFragment;
import com.velmero.painting.fragment.MoreFragment;
import com.velmero.painting.item.CommonData;
import com.velmero.painting.item.UIModify;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;
import com.velmero.painting.orm.UserFavoritesBox;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.catalog.ItemCatalog;
import app.media.AppUtil;
import app.media.EventLogger;
import app.net.HttpClient;
import app.dialog.BannerDialog;
import app.dialog.PolicyDialog;
import app.dialog.RateDialog;
import app.painting.ui.dialogs.MoreAppDialog;
import app.painting.ui.dialogs.PrivacyPolicyDialog;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Controllers still alive; a test that closes one early removes it here so destroy does not
     * close it twice.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** Started and past the loading view, the privacy dialog accepted. */
    private MainActivity enter() {
        MainActivity activity = start();
        idle(3500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof PrivacyPolicyDialog && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_accept).performClick();
        }
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @After
    public void destroy() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the first fragment of the given type held by the activity's fragment manager, or
     * fails with its name.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The first child of the bottom navigation holds one view per tab, in order, so tests click
     * tabs and read badges by index.
     */
    private static ViewGroup tabs(MainActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_navigation)).getChildAt(0);
    }

    @Test
    public void loadingThenTabsAndPrivacyDialogUntilAccepted() {
        MainActivity activity = start();
        // the application set the catalogue fields
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.item_count), ItemCatalog.mCornerRadius);
        assertEquals(1, ItemCatalog.mVersionCode);
        // Before the delay the loading view covers the screen and the navigation is hidden; after
        // 3.5 s the two swap.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_nav_layout).getVisibility());
        idle(3500);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_ad_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_nav_layout).getVisibility());
        assertEquals(3, tabs(activity).getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        // the policy link opens the policy page
        dialog.findViewById(R.id.policy).performClick();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy instanceof PolicyDialog && policy.isShowing());
        // The policy link loads the policy page in the dialog's WebView.
        assertEquals("https://policy.example/privacy/",
                shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
        policy.findViewById(R.id.policy_close).performClick();
        assertFalse(policy.isShowing());
        dialog.findViewById(R.id.btn_accept).performClick();
        assertFalse(dialog.isShowing());

        // Clearing the recorded dialogs lets the null check show that a start after acceptance
        // opens no privacy dialog.
        ShadowDialog.reset();
        start();
        idle(3500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogStopsItsStarAnimationWhenClosed() {
        MainActivity activity = start();
        EventLogger.rateApp(activity, false);
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        // Showing the rate dialog starts its star animation, and closing the dialog must stop it.
        assertTrue(rate.starAnimation.isRunning());
        // checked at once: Robolectric cuts the endless repeat short
        rate.onBackPressed();
        assertFalse(rate.isShowing());
        assertFalse(rate.starAnimation.isRunning());
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        // The first press only shows the toast; the second within the window exits the process
        // with status 0.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.tips_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // A security manager that throws from checkExit turns the exit into a catchable exception.
        // Its empty checkPermission allows everything else so the test can keep running. The old
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onBackPressed();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void libraryGridFillsAndHeartPersists() {
        MainActivity activity = enter();
        RecyclerView list = activity.findViewById(R.id.lists);
        assertTrue(list.getAdapter().getItemCount() > 0);
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        // Each cover's tag holds the picture's data, from which the item id is read.
        CommonData item = (CommonData) cell.findViewById(R.id.paint_item_iv).getTag();
        ImageView heart = cell.findViewById(R.id.paint_item_fav_iv);
        heart.performClick();
        assertNotNull(UserFavoritesBox.getUserFavorite(item.getItemId()));
        // Tapping the heart stores the favourite and swaps in the liked icon, compared by constant
        // state because the drawables are separate instances.
        assertSame(ContextCompat.getDrawable(activity, R.drawable.ic_be_rec_like).getConstantState(),
                heart.getDrawable().getConstantState());

        // another start shows it liked; a second tap removes it
        MainActivity again = enter();
        RecyclerView list2 = again.findViewById(R.id.lists);
        ImageView heart2 = list2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.paint_item_fav_iv);
        assertSame(ContextCompat.getDrawable(activity, R.drawable.ic_be_rec_like).getConstantState(),
                heart2.getDrawable().getConstantState());
        heart2.performClick();
        assertNull(UserFavoritesBox.getUserFavorite(item.getItemId()));

        // the other-apps strip opens MoreAppDialog
        GridView grid = activity.findViewById(R.id.gridview);
        assertTrue(grid.getAdapter().getCount() > 0);
        // The first app in the strip is clicked through its adapter view and opens the other-apps
        // dialog.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MoreAppDialog);

        // a banner cell's dialog opens its link (the app is not installed) and closes 2 s later
        BannerDialog banner = new BannerDialog(activity, "com.example.none|banner|https://ads.example/?id={mt_gaid}");
        banner.show();
        banner.findViewById(R.id.banner_link).performClick();
        String url = shadowOf((WebView) banner.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The link's placeholder must be replaced before the page loads.
        assertTrue(url, url.startsWith("https://ads.example/?id=") && !url.contains("{mt_gaid}"));
        // The dialog closes itself within 2.1 s.
        idle(2100);
        assertFalse(banner.isShowing());
    }

    @Test
    public void fourOtherAppsFromTheServerShowWholeInTwoRows() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            MainActivity activity = enter();
            GridView grid = activity.findViewById(R.id.gridview);
            // Waits up to 100 rounds for the server's four apps to reach the grid.
            for (int i = 0; i < 100 && grid.getAdapter().getCount() < 4; i++) {
                Thread.sleep(50);
                idle(100);
            }
            assertEquals(4, grid.getAdapter().getCount());
            idle(100);
            assertEquals(2, grid.getNumColumns());
            View secondRow = grid.getChildAt(3);
            // The fourth app starts a row below the first, giving two rows of two.
            assertTrue(secondRow.getTop() >= grid.getChildAt(0).getBottom());
            // the strip holds the second row down to its labels
            View strip = (View) grid.getParent().getParent();
            // The strip is the grid's grandparent and must be tall enough to include the second
            // row's bottom.
            assertTrue(strip.getHeight() >= grid.getTop() + secondRow.getBottom());
        } finally {
            server.stop();
        }
    }

    @Test
    public void hideColoredSettingHidesCompletedPicturesOnReturn() {
        MainActivity activity = enter();
        RecyclerView list = activity.findViewById(R.id.lists);
        int count = list.getAdapter().getItemCount();
        CommonData item = (CommonData) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.paint_item_iv).getTag();
        PaintingStatusItem done = new PaintingStatusItem();
        done.setItemId(item.getItemId());
        done.setStatus("completed");
        done.setPercent(100);
        // Marks the first picture completed, then toggles the hide setting while the main activity
        // is paused, the way leaving and returning would.
        OilPaintDBHelper.savePaintingItem(done);

        started.get(0).pause();
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sw_hide_colored).performClick();
        started.get(0).resume();
        idle(100);
        // On resume the completed picture drops out, so the list is one shorter.
        assertEquals(count - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void gameResultRefreshesLibraryAndMineListsProgress() throws Exception {
        MainActivity activity = enter();
        RecyclerView list = activity.findViewById(R.id.lists);
        View cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.paint_item_iv);
        CommonData item = (CommonData) cover.getTag();
        assertFalse(String.valueOf(item.getXtag()).contains("video"));
        // a tap opens the picture
        cover.performClick();
        idle(2000);
        // The cover tap starts the game for a result with request code 1111, the item id and the
        // normal source.
        ShadowActivity.IntentForResult game = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(1111, game.requestCode);
        assertEquals(item.getItemId(), game.intent.getStringExtra("itemId"));
        assertEquals("src_normal", game.intent.getStringExtra("src"));

        // A PNG at the picture's path and a saved 40 percent row are in place before the result
        // arrives.
        File png = new File(AppUtil.getPngFilePath(activity, item.getItemId()));
        png.getParentFile().mkdirs();
        png.createNewFile();
        PaintingStatusItem progress = new PaintingStatusItem();
        progress.setItemId(item.getItemId());
        progress.setStatus("inprogress");
        progress.setPercent(40);
        OilPaintDBHelper.savePaintingItem(progress);

        // Delivering the result refreshes the first cell, which must show its percent label as
        // 40%.
        activity.onActivityResult(1111, MainActivity.RESULT_OK, null);
        idle(100);
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.vip_percent).getVisibility());
        assertEquals("40%", ((TextView) cell.findViewById(R.id.item_percent)).getText().toString());

        // Mine: the tab switches the pager and lists the picture in progress
        tabs(activity).getChildAt(1).performClick();
        idle(500);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        MineFragment mine = fragment(activity, MineFragment.class);
        assertEquals(3, ((TabLayout) mine.getView().findViewById(R.id.tabLayout)).getTabCount());
        // The first inner tab of Mine lists in-progress pictures; it must hold exactly the one
        // saved, with its empty view hidden.
        MineTabListFragment inProgress = (MineTabListFragment) mine.mTabAdapter.getBaseFragment(0);
        RecyclerView works = inProgress.inflate.findViewById(R.id.work_list);
        assertEquals(1, works.getAdapter().getItemCount());
        assertEquals(View.GONE, inProgress.inflate.findViewById(R.id.empty_view_1).getVisibility());

        // a cell rebound from that picture to one just begun shows no percent
        PaintingStatusItem begun = new PaintingStatusItem();
        begun.setItemId("begun");
        begun.setStatus("inprogress");
        MineTabListAdapter mineCells = new MineTabListAdapter(activity, 100, true);
        MyArtSubListAdapter artCells = new MyArtSubListAdapter(activity, 100, true);
        mineCells.setItems(Arrays.asList(progress, begun));
        artCells.setItems(Arrays.asList(progress, begun));
        // Each adapter binds one holder first to the 40 percent row and then to a row with no
        // percent. The label must come out empty, so nothing is left over from the first binding.
        for (RecyclerView.Adapter cells : new RecyclerView.Adapter[]{mineCells, artCells}) {
            RecyclerView.ViewHolder holder = cells.createViewHolder(new FrameLayout(activity), 0);
            cells.bindViewHolder(holder, 0);
            cells.bindViewHolder(holder, 1);
            assertEquals("", ((TextView) holder.itemView.findViewById(R.id.percentage_label)).getText().toString());
        }

        // with the first tab's page dropped, a data set change leaves the pager on the third
        mine.mViewPager.setOffscreenPageLimit(1);
        mine.mViewPager.setCurrentItem(2, false);
        mine.mTabAdapter.notifyDataSetChanged();
        assertEquals(2, mine.mViewPager.getCurrentItem());
    }

    @Test
    public void libraryLeftBeforeItsOtherAppsAnswerTakesItQuietly() throws Exception {
        ContentServer server = ContentServer.start();
        HttpClient http = HttpClient.getInstance();
        OkHttpClient client = http.client;
        CountDownLatch held = new CountDownLatch(1);
        // The interceptor blocks the other-apps request on the latch; every other request goes
        // straight through.
        http.client = client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals("/more.json")) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            MainActivity activity = start();
            // Advances up to 200 × 50 ms until the library's grid exists.
            for (int i = 0; i < 200 && activity.findViewById(R.id.gridview) == null; i++) {
                idle(50); // the Library, once built, asks for the other apps
            }
            held.countDown(); // the answer comes while the main looper stands still
            // After release, waits up to 5 s of real time for the server to log the request, then
            // 500 ms more for the answer to arrive.
            for (int i = 0; i < 100 && !server.requests.contains("/more.json"); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            // The activity is destroyed before the looper runs, so the answer is handled after the
            // page is gone. The test passes if nothing throws.
            started.remove(0).pause().stop().destroy();
            idle(100); // the answer's turn on the UI thread comes after the page has gone
        } finally {
            // Released again and the original client put back even when the test fails early.
            held.countDown();
            http.client = client;
            server.stop();
        }
    }

    @Test
    public void newAppsBadgeShowsOnMoreTabAndClearsOnSelect() {
        MainActivity activity = enter();
        // An event posted on the default bus sets the More tab's badge count to 2.
        EventBus.getDefault().post(new UIModify(1001, 2));
        // The badge is the third child of the More tab's view.
        TextView badge = (TextView) ((ViewGroup) tabs(activity).getChildAt(2)).getChildAt(2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        tabs(activity).getChildAt(2).performClick();
        idle(500);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
        // Selecting the tab moves the pager to page 2 and hides the badge.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void moreListsAndLinkOfAnAppNotInstalled() {
        MainActivity activity = enter();
        tabs(activity).getChildAt(2).performClick();
        idle(500);
        View more = fragment(activity, MoreFragment.class).getView();
        RecyclerView choice = more.findViewById(R.id.list_choice);
        RecyclerView all = more.findViewById(R.id.list_work);
        assertTrue(choice.getAdapter().getItemCount() > 0);
        // The full list holds at least as many apps as the chosen list.
        assertTrue(all.getAdapter().getItemCount() >= choice.getAdapter().getItemCount());
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        String url = shadowOf((WebView) more.findViewById(R.id.tracker)).getLastLoadedUrl();
        // Tapping an app that is not installed loads its link in the hidden tracker WebView with
        // the placeholder replaced.
        assertTrue(url, url.startsWith("http") && !url.contains("{mt_gaid}"));
    }
}
