// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd): not served here.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
