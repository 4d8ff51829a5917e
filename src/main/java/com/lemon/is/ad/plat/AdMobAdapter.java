package com.lemon.is.ad.plat;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.IAdapter;

/**
 * Wraps the Google Mobile Ads SDK. It holds at most one interstitial, one rewarded and one native
 * ad, and each successful load replaces the one held before.
 */
public class AdMobAdapter implements IAdapter {

    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;
    private boolean isEarnedReward = false;
    private NativeAd unifiedNativeAd;

    public AdMobAdapter() {
    }

    public static IAdapter get(Context context) {
        return new AdMobAdapter();
    }

    /**
     * Starts the Mobile Ads SDK. Completion is reported asynchronously, and the listener ignores
     * the status.
     */
    public static void init(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initializationStatus.toString();
            }
        });
    }

    @Override
    public boolean isInterstitialLoaded() {
        return false;
    }

    @Override
    public Object getNative() {
        return unifiedNativeAd;
    }

    @Override
    public void loadBanner(Activity act, boolean isPad, String viewId, String advertId, IAdCaller caller) {
    }

    @Override
    public void loadInterstitial(Context context, String adId, boolean isPad, IAdCaller caller) {
        try {
            // The result arrives later through the callback, not on return. A failed load clears
            // the held interstitial, so showInterstitial then does nothing.
            InterstitialAd.load(context, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mInterstitialAd = null;
                    if (caller != null) caller.onAdError(-1, "");
                }

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    mInterstitialAd = interstitialAd;
                    if (caller != null) caller.onAdSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadRewardVideo(Context act, boolean canScreenNotify, String adId, IAdCaller caller) {
        if (act == null) return;
        try {
            // A failed load reports the SDK message to the caller. It leaves any earlier rewarded
            // ad in place.
            RewardedAd.load(act, adId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (caller != null) caller.onAdError(-1, loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                    if (caller != null) caller.onAdSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNativeBanner(String adId, IAdCaller caller) {
    }

    @Override
    public void loadNative(Activity act, String adId, IAdCaller caller) {
        try {
            // Only the native-ad listener is registered, so the caller hears only of success.
            AdLoader adLoader = new AdLoader.Builder(act, adId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            unifiedNativeAd = nativeAd;
                            if (caller != null) caller.onAdSuccess();
                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNative(Activity activity, String data, IAdCaller caller) {
    }

    /**
     * Releases the rewarded ad and destroys the native ad. The interstitial is left as it is.
     */
    @Override
    public void recycle() {
        if (rewardedAd != null) {
            rewardedAd = null;
        }
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

    @Override
    public void showInterstitial(Activity act, String pid) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(act);
        }
    }

    /**
     * The caller gets onAdCompleted(1) only when the SDK reports that the user earned the reward.
     * Closing the ad early reports nothing.
     */
    @Override
    public void showRewardVideo(final Activity act, String pid, IAdCaller caller) {
        isEarnedReward = false;
        if (rewardedAd != null && act != null) {
            // Showing is posted to the UI thread, so this method can be called from any thread.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.show(act, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            if (caller != null) caller.onAdCompleted(1);
                        }
                    });
                }
            });
        } else {
            caller.onAdError(-1, "admob:ad not load or activity is null");
        }
    }

}
