/*
 * Handles the result of acknowledging one purchase. It forwards the response code and the
 * purchase's first SKU to the manager's listener, and records that SKU in PurchaseStore only when
 * the result is OK.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final BillingManager manager;
    public final Purchase purchase;

    public AcknowledgeCallback(BillingManager manager, Purchase purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        // The listener hears the outcome whether or not acknowledgement succeeded, through the
        // same onConsumed callback that consumption uses.
        if (manager.listener != null) {
            manager.listener.onConsumed(billingResult.getResponseCode(), purchase.getSkus().get(0));
        }

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (this.manager.context != null) {
                PurchaseStore.getInstance().markPurchased(this.manager.context, this.purchase.getSkus().get(0));
            }
        }
    }
}
