package app.ads.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.lemon.is.ad.AbstractProxy;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.IAdapter;
import com.lemon.is.ad.InterstitialProxy;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ads.SdkManager;

/**
 * Loads the ads that AdManager asks for, and keeps each loaded one under its ad id until it is
 * shown: message 1000 the interstitial, down the waterfall of its ad id map (level to placement),
 * 1001 the reward video, through the mediation's adapter.
 */
public class AdLoader {
    public static AdLoader instance;

    public final Map<String, IAdapter> loadedAds = new HashMap<>();
    /** Ad id to the unit id that is loaded for it. */
    public final Map<String, String> adUnitIds = new HashMap<>();

    public Activity interstitialActivity;
    public String interstitialAdId;
    public IAdCaller interstitialCaller;
    public LinkedHashMap<String, String> interstitialAdMap;

    public Activity rewardActivity;
    public String rewardAdId;
    public IAdCaller rewardCaller;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1000) {
                InterstitialProxy proxy = AbstractProxy.get(InterstitialProxy.class);
                proxy.init(interstitialActivity, interstitialAdMap);
                proxy.showPlatAd(true, new LoadCaller(null, proxy, interstitialAdId, interstitialCaller));
            } else if (msg.what == 1001) {
                IAdapter adapter = SdkManager.getInstance().newAdapter();
                adapter.loadRewardVideo(rewardActivity, true, unitId(rewardAdId),
                        new LoadCaller(adapter, null, rewardAdId, rewardCaller));
            }
        }
    };

    public static AdLoader getInstance() {
        if (instance == null) instance = new AdLoader();
        return instance;
    }

    private String unitId(String adId) {
        String unitId = adUnitIds.get(adId);
        return unitId != null ? unitId : adId;
    }

    /**
     * Keeps the adapter under its ad id once it has loaded, and passes every report on.
     */
    private class LoadCaller implements IAdCaller {
        private final IAdapter adapter;
        private final InterstitialProxy proxy;
        private final String adId;
        private final IAdCaller caller;

        LoadCaller(IAdapter adapter, InterstitialProxy proxy, String adId, IAdCaller caller) {
            this.adapter = adapter;
            this.proxy = proxy;
            this.adId = adId;
            this.caller = caller;
        }

        @Override
        public void onAdSuccess() {
            loadedAds.put(adId, proxy != null ? proxy.getAdapter() : adapter);
            if (caller != null) caller.onAdSuccess();
        }

        @Override
        public void onAdError(int code, String msg) {
            if (caller != null) caller.onAdError(code, msg);
        }

        @Override
        public void onAdCompleted(int result) {
            if (caller != null) caller.onAdCompleted(result);
        }
    }
}
