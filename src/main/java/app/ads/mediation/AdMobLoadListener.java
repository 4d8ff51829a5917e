/*
 * Reports native ad load failures from AdMobAdapter.loadNative to the caller as onAdError(-1,
 * message). Successful loads are handled by NativeAdLoadListener instead.
 */
package app.ads.mediation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.lemon.is.ad.IAdCaller;

public class AdMobLoadListener extends AdListener {
    public final IAdCaller caller;

    /**
     * The adapter argument is accepted but not stored.
     */
    public AdMobLoadListener(AdMobAdapter adMobAdapter, IAdCaller caller) {
        this.caller = caller;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        if (caller != null) {
            caller.onAdError(-1, loadAdError.getMessage());
        }
    }
}
