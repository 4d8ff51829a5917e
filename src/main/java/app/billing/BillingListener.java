/*
 * Callback contract through which billing results reach the app: load errors, SKU details, launch
 * codes, purchase updates and consume or acknowledge outcomes.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingListener {
    void onError(String debugMsg);

    void onSkuDetailsLoaded(List<SkuDetails> skuDetails);

    void onLaunchResult(int code);

    void onPurchaseUpdated(int code);

    void onConsumed(int code, String sku);
}
