/*
 * Receives the outcome of consuming one purchase. Only when the outcome is OK does it tell the
 * manager's current listener the code and the purchase's first SKU.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public class ConsumeCallback implements ConsumeResponseListener {
    public final BillingManager manager;
    public final Purchase purchase;

    public ConsumeCallback(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // Failed consumptions are dropped silently, and unlike acknowledgement, nothing is written
        // to PurchaseStore.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (manager.listener != null) {
                manager.listener.onConsumed(billingResult.getResponseCode(), purchase.getSkus().get(0));
            }
        }
    }
}
