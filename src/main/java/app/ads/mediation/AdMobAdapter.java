/*
 * Implements IAdapter on the Google Mobile Ads SDK for banner, interstitial, rewarded and native
 * ads. Each load method keeps the loaded ad in a field, and the matching show or get method reads
 * that field. A banner is loaded by loadBanner, which stores the activity and container and then
 * calls loadBannerAd. If loading fails, it retries after 50 seconds. If it succeeds, it starts a
 * 60-second BannerRefreshTimer, whose finish clears the activity and container, so later
 * loadBannerAd calls return early until loadBanner runs again. A rewarded show reports completion
 * only when the SDK granted a reward before the ad was dismissed.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.IAdapter;

import app.media.ResourceUtils;

public class AdMobAdapter implements IAdapter {
    /**
     * Set by loadBanner, read by loadBannerAd, and cleared by BannerRefreshTimer.onFinish.
     */
    public Activity activity;
    public NativeAd nativeAd;
    /**
     * Replaced on every successful banner load after the previous timer is cancelled, so at most
     * one timer from this adapter is running.
     */
    public CountDownTimer refreshTimer;
    public RewardedAd rewardedAd;

    public String adUnitId;
    public LinearLayout bannerContainer;
    /**
     * Reset at the start of each rewarded show and set by the reward listener. The dismiss
     * callback checks it to decide whether to report completion.
     */
    public boolean rewardEarned = false;

    public InterstitialAd interstitialAd;

    /**
     * Ignores the context and returns a new instance on each call, so no loaded-ad state is shared
     * between callers.
     */
    public static IAdapter get(Context context) {
        return new AdMobAdapter();
    }

    /**
     * Starts the Mobile Ads SDK. Completion is reported asynchronously to AdMobInitListener.
     */
    public static void init(Context context) {
        MobileAds.initialize(context, new AdMobInitListener());
    }

    @Override
    public boolean isInterstitialLoaded() {
        // True once onAdLoaded stores the ad and false after a failed load. Showing the ad does
        // not clear the field.
        return interstitialAd != null;
    }

    @Override
    public Object getNative() {
        // Null until NativeAdLoadListener stores a loaded ad.
        return nativeAd;
    }

    @Override
    public void loadNativeBanner(String adId, IAdCaller caller) {
    }

    @Override
    public void loadNative(Activity activity, String adId, IAdCaller caller) {
        try {
            // Success goes to NativeAdLoadListener, which stores the ad and notifies the caller,
            // and failure goes to AdMobLoadListener. If building or starting the request throws,
            // the exception is printed and the caller gets no callback.
            new com.google.android.gms.ads.AdLoader.Builder(activity, adId)
                    .forNativeAd(new NativeAdLoadListener(this, caller))
                    .withAdListener(new AdMobLoadListener(this, caller))
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNative(Activity activity, String data, IAdCaller caller) {
    }

    @Override
    public void recycle() {
        // Drops the rewarded ad and destroys any native ad. The interstitial and banner are left
        // as they are.
        rewardedAd = null;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void loadBanner(Activity activity, boolean showAgain, String container, String adUnitId, IAdCaller caller) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        // The container is a view resource name resolved through ResourceUtils. If no view
        // matches, bannerContainer is null and loadBannerAd returns without loading.
        bannerContainer = activity.findViewById(ResourceUtils.getViewId(activity, container));
        loadBannerAd();
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId, boolean showAgain, IAdCaller caller) {
        try {
            InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitialAd = null;

                            if (caller != null) {
                                // Load failures are reported with code -1 and an empty message.
                                // The SDK error is not passed on.
                                caller.onAdError(-1, "");
                            }
                        }

                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            AdMobAdapter.this.interstitialAd = interstitialAd;
                            // The full-screen callback is attached before success is reported, so
                            // a later dismissal reaches the same caller as onAdCompleted(1).
                            interstitialAd.setFullScreenContentCallback(new AdMobFullScreenCallback(caller));

                            if (caller != null) {
                                caller.onAdSuccess();
                            }
                        }
                    });
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, boolean showAgain, String adUnitId, IAdCaller caller) {
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (caller != null) {
                            // Unlike the interstitial path, the SDK's error message is forwarded
                            // here.
                            caller.onAdError(-1, loadAdError.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Stored for showRewardVideo. The caller is told only that loading
                        // succeeded.
                        AdMobAdapter.this.rewardedAd = rewardedAd;

                        if (caller != null) {
                            caller.onAdSuccess();
                        }
                    }
                }
        );
    }

    public final void loadBannerAd() {
        try {
            // Also taken after BannerRefreshTimer has finished, because its onFinish nulls both
            // fields.
            if (activity == null || bannerContainer == null) {
                return;
            }

            // A new AdView is built on each attempt. The removeAllViews call below makes it
            // replace the previous view instead of stacking.
            BaseAdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Retries after 50000 ms (50 s) by calling this method again, which builds
                    // another AdView. The Handler is bound to the looper of the thread running
                    // this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd();
                        }
                    }, 50000);
                }

                @Override
                public void onAdLoaded() {
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    // Counts down 60000 ms in 1000 ms ticks. Ticks do nothing, and on finish the
                    // timer releases the adapter's banner activity and container.
                    refreshTimer = new BannerRefreshTimer(AdMobAdapter.this, 60000, 1000);
                    refreshTimer.start();
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdOpened() {
                }
            });

            adView.setAdUnitId(adUnitId);
            adView.loadAd(new AdRequest.Builder().build());

            if (bannerContainer == null) {
                return;
            }

            // The view is attached right after loadAd, so it sits in the container while the
            // request is still in flight.
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInterstitial(Activity activity, String adUnitId) {
        // A no-op when nothing is loaded, and no callback is made in that case.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void showRewardVideo(Activity activity, String adUnitId, IAdCaller caller) {
        // Cleared before each show so a reward from an earlier show cannot count for this one.
        rewardEarned = false;

        if (rewardedAd != null && activity != null) {
            // Installed on every show so that dismiss, show and failure events go to this call's
            // caller.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    // Completion is reported only if the reward listener fired before dismissal.
                    // For example, a user who closes the ad early causes no callback at all on
                    // dismiss.
                    if (caller != null && rewardEarned) {
                        caller.onAdCompleted(1);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    if (caller != null) {
                        caller.onAdError(-1, adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                    if (caller != null) {
                        // For rewarded ads, onAdSuccess means the ad was shown, not that it
                        // loaded.
                        caller.onAdSuccess();
                    }
                }
            });

            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    rewardEarned = true;
                }
            });
        } else {
            // The activity is checked first, so when both the activity and the ad are null the
            // message names the activity. These branches call caller without a null check.
            if (activity == null) {
                caller.onAdError(-1, "MediationAdMob:activity is null");
            } else if (rewardedAd == null){
                caller.onAdError(-1, "MediationAdMob:adRewardLoader is null");
            } else {
                caller.onAdError(-1, "MediationAdMob:others");
            }
        }
    }
}
