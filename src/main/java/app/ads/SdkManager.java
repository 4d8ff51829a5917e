package app.ads;

import com.lemon.is.ad.IAdapter;

import app.ads.mediation.AdMobAdapter;
import app.ads.mediation.AppLovinAdapter;

/**
 * The mediation the app runs its ads through, as AppConfig names it: 2 is AppLovin MAX, any other
 * value AdMob.
 */
public class SdkManager {
    public static SdkManager instance;
    public static int mediation = 1;

    public static SdkManager getInstance() {
        if (instance == null) instance = new SdkManager();
        return instance;
    }

    /**
     * A new adapter of the current mediation; each holds one ad of each kind.
     */
    public IAdapter newAdapter() {
        return mediation == 2 ? new AppLovinAdapter() : new AdMobAdapter();
    }
}
