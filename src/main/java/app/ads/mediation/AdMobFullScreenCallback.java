/*
 * Forwards the dismissal of an AdMob interstitial to the IAdCaller given at load time as
 * onAdCompleted(1). Show failure, impression and shown events only reach the superclass, so the
 * caller hears nothing of them.
 */
package app.ads.mediation;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.lemon.is.ad.IAdCaller;

public class AdMobFullScreenCallback extends FullScreenContentCallback {
    public final IAdCaller caller;

    public AdMobFullScreenCallback(IAdCaller caller) {
        this.caller = caller;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        // Dismissal counts as completion whether or not the ad was watched through.
        if (caller != null) {
            caller.onAdCompleted(1);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }
}
