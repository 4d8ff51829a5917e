// Stand-in for the Play Billing client 4 (com.android.billingclient.api.AcknowledgePurchaseResponseListener): not served here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
