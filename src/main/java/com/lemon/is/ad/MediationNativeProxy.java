/*
 * Loads one AdMob native ad through AdLoader, using the ad unit id stored under key "5" in the
 * map. Both AdMob listeners share one AdMobAdapter and report to an IAdCaller, which turns results
 * into OnNativeListener calls. A success sends 1 with adMobAdapter.nativeAd, and an error sends -1
 * with the message.
 */
package com.lemon.is.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import app.ads.mediation.AdMobLoadListener;
import app.ads.mediation.AdMobAdapter;
import app.ads.mediation.NativeAdLoadListener;

import java.util.LinkedHashMap;

public class MediationNativeProxy {
    private final AdMobAdapter adMobAdapter = new AdMobAdapter();

    public interface OnNativeListener {
        void onCall(int result, Object data);
    }

    private void doNativeLoad(Activity activity, LinkedHashMap<String, String> pairsMap, final OnNativeListener listener) {
        // A null activity returns without calling the listener, so the caller never hears back.
        if (activity == null) {
            return;
        }
        IAdCaller adCaller = new IAdCaller() {

            @Override
            public void onAdSuccess() {
                // The listener is not null-checked here, so it must be non-null.
                listener.onCall(1, adMobAdapter.nativeAd);
            }

            @Override
            public void onAdError(int code, String error) {
                listener.onCall(-1, error);
            }

            @Override
            public void onAdCompleted(int result) {

            }
        };
        // Only key "5" is read and other entries are ignored; if that key is missing, the ad unit
        // id is null.
        AdLoader adLoader = new AdLoader.Builder(activity, pairsMap.get("5"))
                .forNativeAd(new NativeAdLoadListener(adMobAdapter, adCaller))
                .withAdListener(new AdMobLoadListener(adMobAdapter, adCaller))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void load(Activity activity, LinkedHashMap<String, String> pairsMap, final OnNativeListener listener) {
        doNativeLoad(activity, pairsMap, listener);
    }
}
