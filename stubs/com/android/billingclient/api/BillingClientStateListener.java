// Stand-in for the Play Billing client 4 (com.android.billingclient.api.BillingClientStateListener): not served here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
