/*
 * Keeps static ad unit IDs and three lookup maps, and drives the singleton AdLoader to load and
 * show interstitial and reward video ads. initAdIds must run before the other calls: it fills the
 * maps and copies adUnitByKey into the loader's adUnitIds. The readiness, load and show methods
 * turn a placement name into an ad ID through adKeyByPlacement; the two readiness checks first map
 * the placement through adTypeByPlacement. Loading stores an activity, ad ID and IAdCaller in
 * fields on the loader and posts message 1000 or 1001 to its handler, while showing removes the
 * ad's entry from loader.loadedAds and calls it. The retry counters, the pending interstitial
 * callback and the last-shown time are static state shared by every call.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import com.lemon.is.ad.IAdCaller;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ads.loader.AdLoader;

public class AdManager {
    /**
     * These are start values; initAdIds(2) overwrites them and the IDs below before any map is
     * filled.
     */
    public static String testRewardId = "ca-app-pub-3940256099942544/5224354917";
    public static String testInterstitialId =  "ca-app-pub-3940256099942544/1033173712";

    /**
     * Each ID is a key and a value in adUnitByKey and a value in adKeyByPlacement, so a change to
     * these fields reaches the maps and the loader only through a later initAdIds call.
     */
    public static String primaryRewardId = "YOUR_ADMOB_UNIT_ID_1" ;
    public static String secondaryRewardId = "YOUR_ADMOB_UNIT_ID_1" ;
    public static String bucketRewardId = "YOUR_ADMOB_UNIT_ID_2" ;
    public static String listRewardId = "YOUR_ADMOB_UNIT_ID_3" ;
    public static String claimRewardId = "YOUR_ADMOB_UNIT_ID_3" ;
    public static String diamondRewardId = "YOUR_ADMOB_UNIT_ID_4" ;
    public static String bannerAdUnitId = "YOUR_ADMOB_BANNER_ID";

    // Ad state
    public static InterstitialCallback interstitialCallback;
    /**
     * One counter for every loadInterstitial chain, reset by any successful load. An error retries
     * while the count is at most 10, so a run of failures gives 11 retries before the callback
     * gets -1.
     */
    public static int interstitialRetryCount = 0;
    /**
     * Counter for preloadRewardVideo, reset on success; after 11 failed retries in a row loading
     * stops without notifying anyone.
     */
    public static int rewardRetryCount = 0;

    /**
     * Set only when a callback stored by showInterstitial receives completion. At zero, the
     * cooldown check always passes.
     */
    public static long lastInterstitialShownTime = 0;

    // Ad unit mapping by key
    public static final Map<String, String> adUnitByKey = new HashMap<>();

    // Map placement keys to ad IDs
    public static final Map<String, String> adKeyByPlacement = new HashMap<>();

    // Map placement to the placement key used to look up its ad ID
    public static final Map<String, String> adTypeByPlacement = new HashMap<>();

    /**
     * Returns true only when all three hold: the cooldown has passed, an ad is loaded for the
     * placement, and the user is neither VIP nor has ads removed.
     */
    public static boolean isInterstitialReady(String placement, Context activity) {

        // At least 10 seconds must have passed since the last interstitial completed
        long cacheInterval = (System.currentTimeMillis() - lastInterstitialShownTime) / 1000;
        // Integer division truncates, so 9,999 ms gives 9 and still blocks, while 10,000 ms gives
        // 10 and passes.
        if (cacheInterval < 10)
            return false;

        // Two-step lookup: for "exit" the type is "ad_inter_others", whose key is primaryRewardId,
        // so the check is whether that ID is in loader.loadedAds.
        String type = adTypeByPlacement.get(placement);
        AdLoader loader = AdLoader.getInstance();
        return loader.loadedAds.containsKey(adKeyByPlacement.get(type))
                && !AppUtil.isVip(activity)
                && !AppUtil.isAdsRemoved(activity);
    }

    /**
     * Uses the same placement, type, ad ID chain as isInterstitialReady and the same VIP and
     * ads-removed checks, but has no cooldown.
     */
    public static boolean isRewardReady(String placement, Context activity) {
        String type = adTypeByPlacement.get(placement);
        AdLoader loader = AdLoader.getInstance();
        return loader.loadedAds.containsKey(adKeyByPlacement.get(type))
                && !AppUtil.isVip(activity)
                && !AppUtil.isAdsRemoved(activity);
    }

    /**
     * Loads the ad for "list_unlock_1", which initAdIds maps to listRewardId, with no delay and
     * with retry on.
     */
    public static void preloadUnlockReward(Activity activity) {
        preloadRewardVideo(activity, 0, true, "list_unlock_1");
    }

    /**
     * Builds a new insertion-ordered map on each call, keyed "1", "5", "2", "6" in that order;
     * primaryRewardId is read at call time, so the value under "5" follows initAdIds(2) only if
     * this runs afterwards. loadInterstitial hands such a map to the loader as interstitialAdMap.
     */
    public static LinkedHashMap<String, String> createAdIdMap() {
        LinkedHashMap<String, String> adIdMap = new LinkedHashMap<>();
        adIdMap.put("1", "YOUR_FACEBOOK_PLACEMENT_ID");
        adIdMap.put("5", primaryRewardId);
        adIdMap.put("2", "inters");
        adIdMap.put("6", "YOUR_INTERSTITIAL_PLACEMENT_ID");
        return adIdMap;
    }

    /**
     * Unlike the readiness checks, looks the placement up in adKeyByPlacement directly and ignores
     * the cooldown, VIP and ads-removed state.
     */
    public static boolean isAdLoaded(String placement) {
        if (AdLoader.getInstance().loadedAds.containsKey(adKeyByPlacement.get(placement)))
            return true;
        return false;
    }

    /**
     * An adType of 2 swaps in another set of IDs first; any other value keeps the current ones.
     * The IDs are set before the maps are filled so the maps pick up the new values.
     */
    public static void initAdIds(int adType) {
        if (adType == 2) {
            testRewardId = "YOUR_AD_UNIT_ID_1";
            testInterstitialId = "YOUR_AD_UNIT_ID_2";
            primaryRewardId = "YOUR_AD_UNIT_ID_2";
            secondaryRewardId = "YOUR_AD_UNIT_ID_3";
            bucketRewardId = "YOUR_AD_UNIT_ID_1";
            listRewardId = "YOUR_AD_UNIT_ID_4";
            claimRewardId = "YOUR_AD_UNIT_ID_4";
            diamondRewardId = "YOUR_AD_UNIT_ID_5 ";
        }

        // Maps each key to the unit that actually loads it: testInterstitialId resolves to
        // primaryRewardId, and testRewardId, "hint1", "hint3" and "bucket" resolve to
        // bucketRewardId.
        adUnitByKey.put(primaryRewardId, primaryRewardId);
        adUnitByKey.put(testInterstitialId, primaryRewardId);
        adUnitByKey.put(bucketRewardId, bucketRewardId);
        adUnitByKey.put(testRewardId, bucketRewardId);
        adUnitByKey.put("hint1", bucketRewardId);
        adUnitByKey.put("hint3", bucketRewardId);
        adUnitByKey.put("bucket", bucketRewardId);
        adUnitByKey.put(listRewardId, listRewardId);
        adUnitByKey.put(claimRewardId, claimRewardId);

        AdLoader loader = AdLoader.getInstance();
        // Clearing first makes the loader's copy match adUnitByKey exactly after each call.
        loader.adUnitIds.clear();
        loader.adUnitIds.putAll(adUnitByKey);

        // Several placements share one ID and so share one entry in loader.loadedAds: showing for
        // "enter" removes the ad that "exit" and "finish" would also have used.
        adKeyByPlacement.put("enter", primaryRewardId);
        adKeyByPlacement.put("exit", primaryRewardId);
        adKeyByPlacement.put("finish", primaryRewardId);
        adKeyByPlacement.put("ad_inter_others", primaryRewardId);
        adKeyByPlacement.put("ad_inter_bench", secondaryRewardId);
        adKeyByPlacement.put("hint1", bucketRewardId);
        adKeyByPlacement.put("hint3", bucketRewardId);
        adKeyByPlacement.put("bucket", bucketRewardId);
        adKeyByPlacement.put("list_unlock_1", listRewardId);
        adKeyByPlacement.put("list_unlock_daily_1", listRewardId); // Daily unlock
        adKeyByPlacement.put("no_water", listRewardId);
        adKeyByPlacement.put("double_claim", claimRewardId);
        adKeyByPlacement.put("free_diamond", claimRewardId);

        // Only these four placements have a type; "enter", "exit" and "finish" all resolve to
        // "ad_inter_others" and so to primaryRewardId.
        adTypeByPlacement.put("enter", "ad_inter_others");
        adTypeByPlacement.put("exit", "ad_inter_others");
        adTypeByPlacement.put("finish", "ad_inter_others");
        adTypeByPlacement.put("ad_inter_bench", "ad_inter_bench");
    }

    // Interface definitions
    public interface InterstitialCallback {
        void onResult(int result); // 0=loaded, 1=completed, -1=error
    }

    /**
     * showRewardVideo reports -1 with amount 0 on error, 2 with amount 0 on onAdSuccess, and 1
     * with the amount the caller passes on completion.
     */
    public interface RewardCallback {
        void onResult(String placement, int result, int rewardAmount);
    }

    /**
     * Returns at once for VIP or ads-removed users. It also skips the request when activity is
     * null or the ID is already loaded; in all these cases callback is never called.
     */
    public static void loadInterstitial(Activity activity, LinkedHashMap<String, String> adMap, String placement, boolean retry, InterstitialCallback callback) {
        if (AppUtil.isVip(activity) || AppUtil.isAdsRemoved(activity))
            return;
        AdLoader loader = AdLoader.getInstance();
        String adId = adKeyByPlacement.get(placement);
        // Error retries or reports -1. Completion reports 1, fires any callback stored by
        // showInterstitial and reloads if retry is set. Success resets the retry count and reports
        // 0.
        IAdCaller caller = new IAdCaller() {
                    @Override
                    public void onAdError(int code, String message) {
                        AppUtil.logMessage("loadInterstitial  onAdError:" + adKeyByPlacement.get(placement));
                        // Each retry builds a fresh caller but shares the static counter, which a
                        // successful load resets.
                        if (retry && interstitialRetryCount <= 10) {
                            interstitialRetryCount++;
                            // The recursive call checks VIP, ads removed and loaded state again,
                            // and posts the new request with no delay.
                            loadInterstitial(activity, adMap, placement, retry, callback);
                        } else if (callback != null) {
                            callback.onResult(-1);
                        }
                    }

                    @Override
                    public void onAdCompleted(int code) {
                        AppUtil.logMessage("loadInterstitial  onAdCompleted:" + adKeyByPlacement.get(placement));
                        if (callback != null)
                            callback.onResult(1);

                        // Only the callback stored by showInterstitial starts the 10-second
                        // cooldown. It is cleared afterwards so it fires once.
                        if (interstitialCallback != null) {
                            interstitialCallback.onResult(1);
                            lastInterstitialShownTime = System.currentTimeMillis();
                            interstitialCallback = null;
                        }

                        // Reloads after a shown ad completes, so the same callback will later get
                        // 0 again when the next ad loads.
                        if (retry) {
                            loadInterstitial(activity, adMap, placement, retry, callback);
                        }
                    }

                    @Override
                    public void onAdSuccess() {
                        AppUtil.logMessage("loadInterstitial  onAdSuccess:" + adKeyByPlacement.get(placement));
                        interstitialRetryCount = 0;
                        if (callback != null)
                            callback.onResult(0);
                    }
                };
        // The loader holds one pending interstitial request in these fields; a second call
        // replaces the activity, ID, caller and map set by the first.
        if (activity != null && !loader.loadedAds.containsKey(adId)) {
            loader.interstitialActivity = activity;
            loader.interstitialAdId = adId;
            loader.interstitialCaller = caller;
            loader.interstitialAdMap = adMap;
            // Message 1000 asks the loader to load the interstitial
            loader.handler.sendEmptyMessageDelayed(1000, 0);
        }
    }

    /**
     * Unlike loadInterstitial, only VIP status stops it; the ads-removed flag is not checked here.
     */
    public static void preloadRewardVideo(Activity activity, int delayMillis, boolean retry, String placement) {
        if (AppUtil.isVip(activity))
            return;

        AdLoader loader = AdLoader.getInstance();
        String adId = adKeyByPlacement.get(placement);
        // On error it retries with the same delay; completion only logs.
        IAdCaller caller = new IAdCaller() {
            @Override
            public void onAdCompleted(int code) {
                AppUtil.logMessage("doPreloadingVideoReward  onAdCompleted:" + adKeyByPlacement.get(placement));
            }

            @Override
            public void onAdError(int code, String message) {
                AppUtil.logMessage("doPreloadingVideoReward  onAdError:" + adKeyByPlacement.get(placement));
                if (retry && rewardRetryCount <= 10) {
                    rewardRetryCount++;
                    preloadRewardVideo(activity, delayMillis, retry, placement);
                }
            }

            @Override
            public void onAdSuccess() {
                AppUtil.logMessage("doPreloadingVideoReward  onAdSuccess:" + adKeyByPlacement.get(placement));
                rewardRetryCount = 0;
            }
        };
        // Same single-slot fields as the interstitial path; delayMillis postpones the handler
        // message, for example 2000 ms after a reward is shown.
        if (activity != null && !loader.loadedAds.containsKey(adId)) {
            loader.rewardActivity = activity;
            loader.rewardCaller = caller;
            loader.rewardAdId = adId;
            // Message 1001 asks the loader to load the reward video
            loader.handler.sendEmptyMessageDelayed(1001, delayMillis);
        }
    }

    /**
     * The callback is stored before the loaded check, so when nothing is loaded it stays pending
     * and fires on the next completion seen by any loadInterstitial caller. No caller is passed
     * here: completion reaches the caller given at load time.
     */
    public static void showInterstitial(Activity activity, String placement, InterstitialCallback callback) {
        interstitialCallback = callback;

        AdLoader loader = AdLoader.getInstance();
        String adId = adKeyByPlacement.get(placement);
        if (loader.loadedAds.containsKey(adId)) {
            // Removing before showing stops the same ad from being shown twice; readiness checks
            // return false for this ID until a new load succeeds.
            loader.loadedAds.remove(adId).showInterstitial(activity, adId);
        }
    }

    /**
     * Wraps callback in a new IAdCaller that is passed to the loaded ad, or called at once with an
     * error when none is loaded.
     */
    public static void showRewardVideo(final Activity activity, final String placement, final RewardCallback callback) {

        String adID = adKeyByPlacement.get(placement);
        AdLoader loader = AdLoader.getInstance();
        IAdCaller caller = new IAdCaller() {
                    @Override
                    public void onAdError(int code, String message) {
                        if (callback != null) {
                            AppUtil.logMessage("onAdError:" + adID + ", msg:" + message);
                            callback.onResult(placement, -1, 0);
                        }
                    }

                    @Override
                    public void onAdCompleted(int amount) {
                        if (callback != null) {
                            AppUtil.logMessage("onAdCompleted:" + placement);
                            callback.onResult(placement, 1, amount);
                        }
                    }

                    @Override
                    public void onAdSuccess() {
                        if (callback != null) {
                            AppUtil.logMessage("onAdSuccess:" + placement);
                            callback.onResult(placement, 2, 0);
                            // The next ad is queued 2 s later with retry on, but only when a
                            // callback was given, because this call sits inside the null check.
                            preloadRewardVideo(activity, 2000, true, placement);
                        }
                    }
                };
        if (loader.loadedAds.containsKey(adID)) {
            loader.loadedAds.remove(adID).showRewardVideo(activity, adID, caller);
        } else {
            // Reported synchronously, so callback gets -1 before this method returns, with the
            // message "no " followed by the ID.
            caller.onAdError(-1, "no " + adID);
        }
    }

}
