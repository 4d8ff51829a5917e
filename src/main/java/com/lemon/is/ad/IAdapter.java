package com.lemon.is.ad;

import android.app.Activity;

import app.ads.mediation.MediationAdapter;

/**
 * An ad network as the proxies reach it: the mediation calls plus native ads and recycling.
 * Implementations also have a public static get(Context), found by reflection.
 */
public interface IAdapter extends MediationAdapter {
    boolean isInterstitialLoaded();

    Object getNative();

    void loadNativeBanner(String adId, IAdCaller caller);

    void loadNative(Activity activity, String adId, IAdCaller caller);

    void showNative(Activity activity, String data, IAdCaller caller);

    void recycle();
}
