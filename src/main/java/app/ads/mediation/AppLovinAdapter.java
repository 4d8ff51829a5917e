/*
 * Implements IAdapter on the AppLovin MAX SDK for banner, interstitial and rewarded ads, and
 * leaves the native methods empty. Each load builds the SDK object and its listener. Interstitial
 * events all go to the caller given at load time. Rewarded load events go to the load caller,
 * while display, hide and display-failure events go to the static rewardCaller that
 * showRewardVideo sets. Banners start auto-refresh after their first successful load and retry 50
 * seconds after a failure.
 */
package app.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.IAdapter;
import com.velmero.painting.R;

import app.media.ResourceUtils;

public class AppLovinAdapter implements IAdapter {
    public MaxAdView bannerView;

    public MaxInterstitialAd interstitialAd;
    public MaxRewardedAd rewardedAd;
    public boolean rewardEarned = false;
    
    /**
     * Static, so it is shared by all instances. Whichever showRewardVideo ran last receives
     * display and hide events from any rewarded listener.
     */
    public static IAdCaller rewardCaller;

    public static IAdapter get(Context context) {
        return new AppLovinAdapter();
    }

    @Override
    public boolean isInterstitialLoaded() {
        // Requires both that a load has been started and that the SDK reports the ad ready.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public Object getNative() {
        // Native ads are not supported, so this always returns null.
        return null;
    }

    @Override
    public void loadNativeBanner(String adId, IAdCaller caller) {
    }

    @Override
    public void loadNative(Activity activity, String adId, IAdCaller caller) {
    }

    @Override
    public void showNative(Activity activity, String data, IAdCaller caller) {
    }

    @Override
    public void recycle() {
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId, boolean showAgain, IAdCaller caller) {
        // 插屏
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        // Each load replaces the interstitial object and its listener, so callbacks go only to the
        // latest caller.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (caller != null) {
                    caller.onAdSuccess();
                }

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Hiding the ad counts as completion, reported as onAdCompleted(1).
                if (caller != null) {
                    caller.onAdCompleted(1);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (caller != null) {
                    // Failures are reported with code -1 and an empty message. The MaxError is not
                    // forwarded.
                    caller.onAdError(-1, "");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void loadRewardVideo(Activity activity, boolean showAgain, String adUnitId, IAdCaller caller) {
        //激励视频
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        // Each load sets a new listener on the SDK's instance for this ad unit, replacing the
        // previous one.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                // Reset by showRewardVideo and read when the ad is hidden.
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {

            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (caller != null) {
                    caller.onAdSuccess();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Uses rewardCaller rather than the load caller, so show-time events reach whoever
                // called showRewardVideo.
                if (rewardCaller != null) {
                    rewardCaller.onAdSuccess();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // Completion is reported only if onUserRewarded fired before the ad was hidden. A
                // user who closes early triggers no callback.
                if (rewardEarned && rewardCaller != null) {
                    rewardCaller.onAdCompleted(1);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (caller != null) {
                    caller.onAdError(-1, maxError.getMessage());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (rewardCaller != null) {
                    rewardCaller.onAdError(-1, maxError.getMessage());
                }
            }
        });
        rewardedAd.loadAd();
    }

    @Override
    public void loadBanner(Activity activity, boolean showAgain, String container, String adUnitId, IAdCaller caller) {
        try {
            // A new MaxAdView is created and added on every call. Earlier banner views are not
            // removed from the container.
            bannerView = new MaxAdView(adUnitId, activity);
            bannerView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    bannerView.setVisibility(View.VISIBLE);
                    // The view becomes visible and starts auto-refresh only after its first
                    // successful load.
                    bannerView.startAutoRefresh();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Retries the same view after 50000 ms (50 s). The Handler uses the looper of
                    // the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bannerView != null) {
                                bannerView.loadAd();
                            }
                        }
                    }, 50000);
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }
            });

            // banner height from the app's dimension resources
            int heightPx = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
            // The view is given full container width and the app's banner_height dimension as its
            // height, in pixels.
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));

            ((ViewGroup)activity.findViewById(ResourceUtils.getViewId(activity, container))).addView(bannerView);

            // The load starts only after the view is attached to the container found by resource
            // name.
            if (bannerView != null) {
                bannerView.loadAd();
            }

        } catch (Exception e) {
            // Any setup failure, including a missing container view, is printed here. The caller
            // is never notified, because loadBanner does not use it.
            e.printStackTrace();
        }
    }

    @Override
    public void showInterstitial(Activity activity, String adUnitId) {
        // A no-op when the interstitial is missing or not ready.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void showRewardVideo(Activity activity, String adUnitId, IAdCaller caller) {
        rewardEarned = false;
        // Set before showing so that the listener's display, hide and failure events reach this
        // caller.
        rewardCaller = caller;

        // Dereferences rewardedAd, so loadRewardVideo must have run first. When the ad is not
        // ready, nothing is shown and no callback is made.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd(adUnitId);
        }
    }
}
