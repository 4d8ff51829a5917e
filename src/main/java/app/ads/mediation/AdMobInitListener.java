/*
 * Receives the initialization result that AdMobAdapter.init requests and ignores the status.
 * Nothing here waits for it before loading ads.
 */
package app.ads.mediation;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
