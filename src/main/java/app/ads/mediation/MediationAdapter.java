/*
 * Declares load and show methods for banner, interstitial and rewarded ads. Argument order differs
 * between methods: loadInterstitial takes adUnitId before showAgain, while loadBanner and
 * loadRewardVideo take showAgain first. The two adapters shown implement IAdapter, not this
 * interface.
 */
package app.ads.mediation;

import android.app.Activity;

import com.lemon.is.ad.IAdCaller;

public interface MediationAdapter {
    void loadBanner(Activity activity, boolean showAgain, String container, String adUnitId, IAdCaller caller);
    void loadInterstitial(Activity activity, String adUnitId, boolean showAgain, IAdCaller caller);
    void loadRewardVideo(Activity activity, boolean showAgain, String adUnitId, IAdCaller caller);
    
    void showInterstitial(Activity activity, String adUnitId);
    void showRewardVideo(Activity activity, String adUnitId, IAdCaller caller);
}
