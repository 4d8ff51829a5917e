/*
 * When run on a GameActivity, shows and loads the banner ad unless ads are removed, then starts
 * preloading a reward video for the hint3 placement in either case.
 */
package app.painting.ui;

import android.view.View;

import com.velmero.painting.GameActivity;
import com.velmero.painting.R;

import app.ads.core.AdsController;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;

public final class BannerLoadTask implements Runnable {
    public final GameActivity activity;

    @Override
    public final void run() {
        if (!AppUtil.isAdsRemoved(activity.getApplicationContext())) {
            // banner container
            View bannerView = activity.findViewById(R.id.banner_container);
            // The container may be absent from the current layout; then no banner load is
            // requested, yet the reward preload below still runs.
            if (bannerView != null) {
                if (bannerView.getVisibility() != View.VISIBLE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                AdsController controller = AdsController.getInstance();
                // The adaptive flag comes from EventLogger and is passed straight on to the banner
                // loader.
                boolean adaptive = EventLogger.useAdaptiveBanner(activity);
                String bannerId = AdManager.bannerAdUnitId;
                controller.getBannerLoader().loadBanner(activity, adaptive, "ads_banner", bannerId, null);
            }
        }
        AdManager.preloadRewardVideo(activity, 0, true, "hint3");
    }

    public BannerLoadTask(GameActivity activity) {
        this.activity = activity;
    }
}
