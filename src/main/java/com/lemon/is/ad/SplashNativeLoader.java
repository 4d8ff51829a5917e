/*
 * Keeps one shared loader that loads a Facebook Audience Network native ad and records whether it
 * has loaded. get stores the latest context in a static field and creates the instance on first
 * use, so get must run before loadNative, which builds the ad with that context. getNativeAd then
 * returns the ad only after onAdLoaded has set the flag.
 */
package com.lemon.is.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class SplashNativeLoader {
    private static SplashNativeLoader loader;
    private static Context context;

    private NativeAd nativeAd;

    private boolean hasFillSuccess = false;

    public static SplashNativeLoader get(Context ctx){
        context = ctx;

        if(loader == null) loader = new SplashNativeLoader();
        return loader;
    }

    /**
     * Returns null while the current load is pending or has failed.
     */
    public NativeAd getNativeAd() { return loadSuccess()? nativeAd : null; }

    public void loadNative(String placementId){
        // Each call replaces the previously held ad, which counts as loaded only once it reports.
        hasFillSuccess = false;
        nativeAd = new NativeAd(context, placementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load leaves getNativeAd returning null until a later load succeeds.
                hasFillSuccess = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                hasFillSuccess = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    public boolean loadSuccess(){ return hasFillSuccess; };
}
