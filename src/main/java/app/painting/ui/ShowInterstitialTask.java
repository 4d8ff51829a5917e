/*
 * When run, asks AdManager to load an interstitial for the ad_inter_others placement, using a
 * fresh ad-id map from createAdIdMap, true and no callback.
 */
package app.painting.ui;

import com.velmero.painting.GameActivity;

import app.media.AdManager;

public final class ShowInterstitialTask implements Runnable {
    public final GameActivity activity;

    @Override
    public final void run() {
        AdManager.loadInterstitial(activity, AdManager.createAdIdMap(), "ad_inter_others", true, null);
    }

    public ShowInterstitialTask(GameActivity activity) {
        this.activity = activity;
    }
}
