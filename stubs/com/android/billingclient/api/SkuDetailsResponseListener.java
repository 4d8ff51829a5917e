// Stand-in for the Play Billing client 4 (com.android.billingclient.api.SkuDetailsResponseListener): not served here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
