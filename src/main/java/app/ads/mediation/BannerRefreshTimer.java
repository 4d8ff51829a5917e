/*
 * One-shot countdown used by AdMobAdapter after each successful banner load. Ticks are ignored.
 * When the countdown ends, it cancels the adapter's current timer and clears the adapter's banner
 * activity and container.
 */
package app.ads.mediation;

import android.os.CountDownTimer;

public class BannerRefreshTimer extends CountDownTimer {
    public final AdMobAdapter adapter;

    public BannerRefreshTimer(AdMobAdapter adapter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.adapter = adapter;
    }

    @Override
    public void onTick(long l) {

    }

    // Once the timer runs out, the banner's activity and container are released.
    @Override
    public void onFinish() {
        // The adapter's current timer may be this one, so this cancels it even though it has
        // already finished.
        if (adapter.refreshTimer != null) {
            adapter.refreshTimer.cancel();
        }
        // With both fields null, AdMobAdapter.loadBannerAd returns early until loadBanner sets
        // them again.
        adapter.activity = null;
        adapter.bannerContainer = null;
    }
}
