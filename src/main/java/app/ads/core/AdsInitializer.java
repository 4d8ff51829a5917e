package app.ads.core;

import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.lemon.is.ad.AbstractProxy;
import com.lemon.is.ad.plat.CPSAdapter;

import app.ads.mediation.AdMobAdapter;
import app.ads.mediation.AppLovinInitListener;

/**
 * The ad set-up that LemonApplication runs at start.
 */
public class AdsInitializer {
    public static AdsInitializer instance;

    public static AdsInitializer getInstance() {
        if (instance == null) instance = new AdsInitializer();
        return instance;
    }

    /**
     * The advertising id, the Facebook SDK and its app events.
     */
    public void initAdsDelayed(Application application) {
        AbstractProxy.initApplicationDelay(application);
    }

    /**
     * The adapter registry and the ad SDKs.
     */
    public void initAds(Application application) {
        AbstractProxy.initApplication(application);
        try {
            AdMobAdapter.init(application);
            AppLovinSdk.getInstance(application).initializeSdk(new AppLovinInitListener());
            CPSAdapter.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
