/*
 * Receives a native ad loaded by AdMobAdapter.loadNative, stores it in the adapter so getNative
 * returns it, then reports success to the caller.
 */
package app.ads.mediation;

import com.google.android.gms.ads.nativead.NativeAd;
import com.lemon.is.ad.IAdCaller;

public class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {
    public final AdMobAdapter adapter;
    public final IAdCaller caller;

    public NativeAdLoadListener(AdMobAdapter adapter, IAdCaller caller) {
        this.adapter = adapter;
        this.caller = caller;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Stored before notifying, so the caller can call getNative from inside onAdSuccess.
        adapter.nativeAd = nativeAd;

        if (caller != null) {
            caller.onAdSuccess();
        }
    }
}
