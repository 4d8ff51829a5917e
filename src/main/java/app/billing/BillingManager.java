/*
 * Wraps one Play Billing client behind a lazily created singleton. init must run first, because it
 * stores the context, builds the client with this class's purchase-update listener and starts the
 * connection. Each query or launch replaces the stored listener, so later update, consume and
 * acknowledge results go to the most recent caller. Each successful purchase update is split per
 * purchase into consumption or acknowledgement. Only acknowledgement, and the already-owned case,
 * write to PurchaseStore.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class BillingManager {
    public static BillingManager instance = null;
    public BillingClient billingClient;

    /**
     * Set by querySkuDetails and launchPurchaseFlow, and read later by the update listener and by
     * both purchase callbacks.
     */
    public BillingListener listener;
    public Context context;
    /**
     * Recorded as purchased when an update reports ITEM_ALREADY_OWNED; nothing is written while it
     * is null.
     */
    public String pendingSku;

    public static BillingManager getInstance(){
        if(instance == null){
            instance = new BillingManager();
        }

        return instance;
    }

    public void init(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Both connection outcomes only make sure the PurchaseStore singleton exists.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                PurchaseStore.getInstance();
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PurchaseStore.getInstance();
                }
            }
        });
    }

    // Query product details (including price)
    public void querySkuDetails(List<String> list, final BillingListener listener) {
        // Returns silently before init has built the client, and also when no listener is given,
        // since results can only be delivered through one.
        if (billingClient == null) {
            return;
        }

        if (listener == null) {
            return;
        }
        this.listener = listener;
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null list reports the response code as the error; an empty list means
                        // no details came back for the requested SKUs.
                        if (skuDetailsList == null) {
                            listener.onError("code=" + billingResult.getResponseCode());
                            return;
                        }
                        if (skuDetailsList.isEmpty()) {
                            listener.onError("sku is empty");
                            return;
                        }

                        listener.onSkuDetailsLoaded(skuDetailsList);
                    }
                });
    }

    /**
     * Reports only the immediate launch code; the purchase outcome arrives later through
     * purchasesUpdatedListener.
     */
    public void launchPurchaseFlow(Activity activity, final SkuDetails skuDetails, final BillingListener listener) {
        try {
            this.listener = listener;
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
            if (this.listener != null) {
                this.listener.onLaunchResult(result.getResponseCode());
            }
        } catch (Exception e) {
            // Any exception, including one from a client not yet built by init, is printed and
            // swallowed, so the listener may hear nothing.
            e.printStackTrace();
        }
    }

    public final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int respCode = billingResult.getResponseCode();

            // The listener sees the raw code before any consume or acknowledge request is sent.
            if (listener != null) {
                listener.onPurchaseUpdated(respCode);
            }

            if (respCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase p : purchases) {
                    // Purchases whose first SKU is "vip" are acknowledged, so they stay owned;
                    // every other SKU is consumed, so it can be bought again.
                    if (!"vip".equals(p.getSkus().get(0))) {
                        consumePurchase(p);
                    } else {
                        acknowledgePurchase(p);
                    }
                }

            } else if (respCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // This branch does not inspect the purchases; it records pendingSku, but only when
                // both it and the context are set.
                if (context != null && pendingSku != null) {
                    PurchaseStore.getInstance().markPurchased(context, pendingSku);
                }
            }
        }
    };

    private void acknowledgePurchase(Purchase purchase) {
        // Only completed purchases that are not yet acknowledged are sent, so pending or already
        // acknowledged ones trigger no callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgeCallback(this, purchase));
            }
        }
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeCallback consumeCallback = new ConsumeCallback(this, purchase);
        billingClient.consumeAsync(consumeParams, consumeCallback);
    }
}
