// Stand-in for the Play Billing client 4 (com.android.billingclient.api.ConsumeResponseListener): not served here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
