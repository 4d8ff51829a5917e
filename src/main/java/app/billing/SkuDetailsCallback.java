/*
 * Turns a SKU details response directly into a purchase. A null or empty list is reported as an
 * error to the manager's listener. Otherwise the billing flow is launched on the stored activity
 * for the first details entry, and the launch code is reported. It relies on the manager's client
 * having been built by init.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class SkuDetailsCallback implements SkuDetailsResponseListener {
    public final BillingManager manager;
    public final Activity activity;

    public SkuDetailsCallback(BillingManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            if (this.manager.listener != null) {
                this.manager.listener.onError("code=" + billingResult.getResponseCode());
            }
            return;
        }
        if (skuDetailsList.isEmpty()) {
            if (this.manager.listener != null) {
                this.manager.listener.onError("sku is empty");
            }
            return;
        }

        // Only the first entry is bought; any further details in the list are ignored.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList.get(0))
                .build();
        BillingResult result = this.manager.billingClient.launchBillingFlow(activity, params);
        int responseCode = result.getResponseCode();
        if (this.manager.listener != null) {
            this.manager.listener.onLaunchResult(responseCode);
        }
    }
}
