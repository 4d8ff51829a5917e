/*
 * Drives MainActivity under Robolectric through the unlock dialog, the ad loaders and proxies, the
 * shop dialog with billing, and the rate dialog. It moves the main looper's clock with idle, so
 * delayed loads, dialogs and activity starts happen on demand. Each test starts from a fresh
 * activity built after setUp clears the static singletons and the interstitial time, and tearDown
 * turns the billing switch off and destroys that activity. Results are read from started intents,
 * the latest dialog and toast, and user assets and preferences. Helpers open the shop from a
 * button, lay out its list so rows exist, and fetch a row's buy button.
 */
package app.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.NativeProxy;
import com.lemon.is.ad.RewardProxy;
import com.lemon.is.ad.TmNativeView;
import com.velmero.painting.GameActivity;
import com.velmero.painting.MainActivity;
import com.velmero.painting.R;
import com.velmero.painting.orm.UserAssetsBox;
import com.velmero.painting.tmbottomnavigation.BottomNavigation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;

import app.ads.loader.AdLoader;
import app.billing.PurchaseStore;
import app.dialog.AdLoadingDialog;
import app.dialog.RewardDialog;
import app.dialog.UnlockDialog;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.PrefUtil;

/** Ads through the stand-in SDKs, the shop and billing, and the rate dialog, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MonetizationTest {
    /**
     * Kept so tearDown can pause, stop and destroy the same activity that setUp created.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // The app keeps these in statics, which outlive one test's application.
        AdLoader.instance = null;
        PurchaseStore.instance = null;
        ShopData.instance = null;
        // Zeroed before setup() runs the activity's onCreate, so no interstitial time from an
        // earlier test is seen.
        AdManager.lastInterstitialShownTime = 0;
        // setup() runs create, start and resume and makes the activity visible, so its views can
        // be found and clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Turned back off so that one test's successful purchases do not carry into the next test.
        BillingClient.setPaidForTests(false);
        controller.pause().stop().destroy(); // leaves the app-wide event bus
    }

    /**
     * Moves the paused main looper's clock forward by the given time and runs every task due by
     * then, which lets posted delays and timers fire.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private UnlockDialog unlockDialog(String itemId) {
        // Shown with a null second argument and the "video" source for a single item; callers then
        // click its unlock or exchange row.
        UnlockDialog dialog = new UnlockDialog(main, null, "video", itemId);
        dialog.show();
        return dialog;
    }

    private Intent nextGame() {
        // Started intents are queued in order; this takes them one by one until one targets
        // GameActivity, or returns null when the queue is empty. Each skipped intent is consumed,
        // so a later call won't see it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent != null && !GameActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    private static void press(View view) {
        long t = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same instant, at point (1,1), so the view's
        // own touch handling turns them into a click; the 100 ms idle then runs any posted work.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    @Test
    public void rewardAdUnlocksPicture() {
        idle(7000); // MainActivity preloads the unlock reward and the interstitials
        UnlockDialog dialog = unlockDialog("pic_a");
        // With a reward loaded, the click is expected to open the picture marked with the ad
        // source and to add it to the watched preference.
        dialog.findViewById(R.id.ll_unlock).performClick();
        idle(100);
        Intent game = nextGame();
        assertNotNull(game);
        assertEquals("pic_a", game.getStringExtra("itemId"));
        assertEquals("src_ad_video", game.getStringExtra("src"));
        // The watched-video preference holds item ids in one string, so contains checks that pic_a
        // was added.
        assertTrue(PrefUtil.getString(main, "sp:watch:video").contains("pic_a"));
        assertFalse(dialog.isShowing());

        // With no reward left and the interstitials gone, the loading dialog waits for a new one.
        AdLoader.getInstance().loadedAds.clear();
        unlockDialog("pic_c").findViewById(R.id.ll_unlock).performClick();
        // This is the loading dialog only because the click showed it last, after the unlock
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AdLoadingDialog && loading.isShowing());
        // 1500 ms is long enough for a new ad to load, the loading dialog to close and the picture
        // to open.
        idle(1500);
        assertFalse(loading.isShowing());
        game = nextGame();
        assertNotNull(game);
        assertEquals("pic_c", game.getStringExtra("itemId"));
        assertTrue(PrefUtil.getString(main, "sp:watch:video").contains("pic_c"));
    }

    @Test
    public void interstitialOpensPicture() {
        AdManager.interstitialRetryCount = 11; // failures earlier in the session
        idle(7000);
        // Worked case: the counter starts at 11, and after the preload it must read 0.
        assertEquals(0, AdManager.interstitialRetryCount); // a load resets the retries
        // Only the interstitial is ready: it shows, and the picture opens once it closes.
        AdLoader.getInstance().loadedAds.remove(AdManager.adKeyByPlacement.get("list_unlock_1"));
        // True even with the reward removed, so this placement counts the loaded interstitial as
        // ready.
        assertTrue(AdManager.isRewardReady("ad_inter_bench", main));
        UnlockDialog dialog = unlockDialog("pic_b");
        dialog.findViewById(R.id.ll_unlock).performClick();
        idle(100);
        Intent game = nextGame();
        assertNotNull(game);
        assertEquals("pic_b", game.getStringExtra("itemId"));
        assertFalse(dialog.isShowing());
    }

    private static IAdCaller counting(int[] heard, int i) {
        // Each caller moves its own slot: up on success, down on error. After both loads a slot of
        // 1 means one success, -1 one error, and 0 no answer.
        return new IAdCaller() {
            public void onAdSuccess() { heard[i]++; }
            public void onAdError(int code, String msg) { heard[i]--; }
            public void onAdCompleted(int result) {}
        };
    }

    @Test
    public void adWaterfallsSkipMissingAdaptersAndAnswerEachCaller() {
        // Unity (2) and Vungle (6) have no adapter class here, so AdMob (5) serves the native ad.
        LinkedHashMap<String, String> levels = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so the keys reach the proxy in the order put here.
        levels.put("2", "u");
        levels.put("6", "v");
        levels.put("5", "native_unit");
        Object[] got = new Object[2];
        new NativeProxy().load(main, levels, (result, data) -> { got[0] = result; got[1] = data; });
        idle(100);
        // A result of 1 with a native-ad object as data is what a served load reports.
        assertEquals(1, got[0]);
        assertTrue(got[1] instanceof com.google.android.gms.ads.nativead.NativeAd);

        TmNativeView nativeView = new TmNativeView(main);
        FrameLayout custom = new FrameLayout(main);
        nativeView.showNative(custom);
        // showNative puts the given layout inside the native view with one container in between,
        // so the grandparent is checked.
        assertSame(nativeView, custom.getParent().getParent());

        // A reward proxy answers a later caller too, once its queue is spent.
        RewardProxy reward = new RewardProxy();
        // Map.of gives an immutable map; copying it into a LinkedHashMap hands init a mutable map,
        // and with one entry the order does not matter.
        reward.init(main, new LinkedHashMap<>(java.util.Map.of("5", "reward_unit")));
        int[] heard = new int[2];
        reward.loadReward(main, null, counting(heard, 0));
        idle(100);
        // The second load comes after the first has used up its ad; {1, 1} shows that both callers
        // got a success, not an error or no answer.
        reward.loadReward(main, null, counting(heard, 1));
        idle(100);
        assertArrayEquals(new int[] {1, 1}, heard);
    }

    /** From the unlock dialog's exchange with no diamonds left. */
    private ShopDialog openShop() {
        // Subtracts the current balance, so diamonds reach zero and the exchange row has nothing
        // to spend.
        UserAssetsBox.updateDiamond(-UserAssetsBox.getUserAssets().getDiamond());
        return openShop(unlockDialog("pic_s").findViewById(R.id.ll_exchange));
    }

    private ShopDialog openShop(View button) {
        // Clicks, checks that the newest dialog is the shop, then lays out its list at 1080 by
        // 4000 px. Without a layout pass the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        button.performClick();
        idle(100);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof ShopDialog);
        RecyclerView list = latest.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return (ShopDialog) latest;
    }

    private Button buyButton(ShopDialog shop, int row, int buttonId) {
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // Rows 0 and 1 hold the starter buttons and row 2 the small pack; the row must have been
        // laid out, or this returns null.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(buttonId);
    }

    @Test
    public void libraryShopButtonListsPricedPacksAndUnpaidPurchaseIsCancelled() {
        idle(4000); // the tabs are up
        ShopDialog shop = openShop(main.findViewById(R.id.bt_shop));
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        // The shop lists six packs; rows 0 to 2 show their prices below.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("$1.99", buyButton(shop, 0, R.id.crv_item_shop_starter_btn).getText().toString());
        assertEquals("$1.99", buyButton(shop, 1, R.id.crv_item_shop_starter_btn).getText().toString());
        Button smallPack = buyButton(shop, 2, R.id.dialog_shop_item_assets_buy0);
        assertEquals("$1.99", smallPack.getText().toString());

        int hints = UserAssetsBox.getUserAssets().getHint();
        // Billing is not marked paid, so the purchase does not complete: the shop stays open, no
        // reward dialog appears, and hints and VIP are unchanged.
        smallPack.performClick();
        idle(100);
        assertTrue(shop.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertEquals(hints, UserAssetsBox.getUserAssets().getHint());
        assertFalse(AppUtil.isVip(main));
    }

    @Test
    public void reboundPackRowShowsAndBuysNothingOfItsLastItem() {
        idle(4000); // the tabs are up
        RecyclerView list = openShop(main.findViewById(R.id.bt_shop)).findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2); // the small pack: two priced slots
        Button first = row.itemView.findViewById(R.id.dialog_shop_item_assets_buy0);
        Button second = row.itemView.findViewById(R.id.dialog_shop_item_assets_buy1);
        // Rebinding a holder made for position 2 with position 5 checks that binding clears the
        // second slot, not keeping the small pack's price and listener.
        list.getAdapter().onBindViewHolder(row, 5); // the second video token pack: one asset
        assertEquals("$1.99", first.getText().toString());
        assertEquals("", second.getText().toString());
        assertFalse(second.hasOnClickListeners());
        // the first video token pack with no details loaded, and a null entry
        ShopData.getInstance().skuDetailsList.removeIf(details -> details.getSku().equals("videotoken_pack_1"));
        ShopData.getInstance().shopItems.getItems().set(5, null);
        for (int position : new int[]{4, 5}) {
            list.getAdapter().onBindViewHolder(row, position);
            assertEquals("", first.getText().toString());
            assertFalse(first.hasOnClickListeners());
        }
    }

    @Test
    public void paidPackGrantsAssetsAndVipTakesEffect() {
        // Makes billing report each purchase as paid, so the clicks below complete.
        BillingClient.setPaidForTests(true);
        ShopDialog shop = openShop();
        int hints = UserAssetsBox.getUserAssets().getHint();
        int buckets = UserAssetsBox.getUserAssets().getBucket();
        buyButton(shop, 2, R.id.dialog_shop_item_assets_buy0).performClick();
        idle(100);
        assertEquals(main.getString(R.string.payment_completed), ShadowToast.getTextOfLatestToast());
        RewardDialog reward = (RewardDialog) ShadowDialog.getLatestDialog();
        // Worked case: the small pack adds 30 hints and 10 buckets to the counts read just before
        // the click.
        assertEquals(hints + 30, UserAssetsBox.getUserAssets().getHint());
        assertEquals(buckets + 10, UserAssetsBox.getUserAssets().getBucket());
        reward.findViewById(R.id.tv_reward_skip).performClick();
        // The 600 ms idle lets the skip close both the reward dialog and the shop.
        idle(600);
        assertFalse(shop.isShowing());

        idle(4000); // the tabs are up
        View shopButton = main.findViewById(R.id.bt_shop);
        shop = openShop(shopButton);
        // The starter button in row 0 buys VIP. After it, hints show as infinite and the
        // interstitial placement is no longer ready.
        press(buyButton(shop, 0, R.id.crv_item_shop_starter_btn));
        assertTrue(AppUtil.isVip(main));
        assertEquals("∞", AppUtil.getHintText(main));
        assertFalse(AdManager.isRewardReady("ad_inter_bench", main));
        ((RewardDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_reward_skip).performClick();
        idle(600);
        // Once VIP is bought, the library's shop button is hidden.
        assertEquals(View.GONE, shopButton.getVisibility());

        // the painting screen loads no banner for VIP
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class,
                new Intent(main, GameActivity.class).putExtra("itemId", "dc5c7001").putExtra("src", "src_normal")).setup();
        // The 1500 ms idle would be enough for a banner load; the container stays hidden and
        // empty.
        idle(1500);
        assertEquals(View.GONE, game.get().findViewById(R.id.banner_container).getVisibility());
        assertEquals(0, ((ViewGroup) game.get().findViewById(R.id.ads_banner)).getChildCount());
        game.pause().stop().destroy();
    }

    @Test
    public void removeAdsButtonBuysVip() {
        BillingClient.setPaidForTests(true);
        idle(4000); // the tabs are up
        ((BottomNavigation) main.findViewById(R.id.bottom_navigation)).clickTab(2, true);
        idle(100);
        View removeAds = main.findViewById(R.id.btn_noads);
        removeAds.performClick();
        idle(100);
        assertTrue(AppUtil.isVip(main));
        assertEquals(View.GONE, removeAds.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
    }

    @Test
    public void rateDialogFiveStarsOpenStoreListing() {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        EventLogger.rateApp(main, true);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_star3).performClick();
        rate.findViewById(R.id.btn_rate).performClick();
        idle(300);
        // Three stars gives a toast instead of a store visit, and no activity is started.
        assertEquals(main.getString(R.string.how_do_you_like), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        EventLogger.rateApp(main, true);
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_star5).performClick();
        rate.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // Five stars opens this package's store listing, bound to the store app's package.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
