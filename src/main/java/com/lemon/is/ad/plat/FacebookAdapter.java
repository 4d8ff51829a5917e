/*
 * Serves Facebook Audience Network interstitials, and every other format it receives is ignored.
 * loadInterstitial builds and loads one ad and reports to the caller through the SDK listener.
 * isInterstitialLoaded and showInterstitial then read that same stored ad, and recycle destroys
 * it. The adapter holds a single ad at a time in one field, and every load replaces it.
 */
package com.lemon.is.ad.plat;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.IAdapter;

/**
 * Facebook Audience Network, level 1 of the waterfalls: interstitials. It holds one at a time.
 */
public class FacebookAdapter implements IAdapter {
    /**
     * Null until the first loadInterstitial, then the most recently built ad.
     */
    private InterstitialAd interstitialAd;

    /**
     * Gives a fresh adapter each time it is called, with no ad loaded yet.
     */
    public static IAdapter get(Context context) {
        return new FacebookAdapter();
    }

    @Override
    public boolean isInterstitialLoaded() {
        // False before any load, or while the SDK has not yet reported the stored ad as loaded.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public Object getNative() {
        // No native ad is ever held, so callers get null here.
        return null;
    }

    /**
     * Banners, reward videos and native ads are not served here: those calls return at once and
     * never notify the caller.
     */
    @Override
    public void loadBanner(Activity activity, boolean isPad, String viewId, String adId, IAdCaller caller) {
    }

    /**
     * The caller hears of the load, then of completion (1) when the ad is dismissed.
     */
    @Override
    public void loadInterstitial(Activity activity, String adId, boolean showAgain, final IAdCaller caller) {
        // Replaces any earlier ad, so the listener below reports only on this new one.
        interstitialAd = new InterstitialAd(activity, adId);
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Completion with 1 arrives only when the user dismisses the ad, not when it is
                // displayed.
                if (caller != null) caller.onAdCompleted(1);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Every SDK failure reaches the caller as code -1 with the SDK's message.
                if (caller != null) caller.onAdError(-1, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Success here means the ad has loaded, not that it was shown.
                if (caller != null) caller.onAdSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    @Override
    public void loadRewardVideo(Activity activity, boolean showAgain, String adId, IAdCaller caller) {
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
        // Nothing is destroyed when no ad has been loaded yet.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void showInterstitial(Activity activity, String adId) {
        // When no ad is ready this does nothing, and the caller hears nothing.
        if (isInterstitialLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void showRewardVideo(Activity activity, String adId, IAdCaller caller) {
    }
}
