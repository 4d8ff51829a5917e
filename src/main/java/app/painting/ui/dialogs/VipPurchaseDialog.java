/*
 * Non-cancellable dialog that sells the "vip" product. Its price comes from SKU details cached in
 * ShopData or, failing that, from a BillingManager query. The buy button starts the purchase flow,
 * and billingListener receives every billing result. A successful or restored purchase unlocks VIP
 * and shows a thanks dialog, whose callback reports code 0 and closes this one; the close button
 * reports code 1.
 */
package app.painting.ui.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.velmero.painting.R;

import app.billing.BillingListener;
import app.billing.BillingManager;
import app.dialog.RewardDialog;
import app.media.AppUtil;
import app.media.EventLogger;
import app.shop.ShopData;

import java.util.ArrayList;
import java.util.List;

public class VipPurchaseDialog extends BaseFullscreenDialog {

    public OnResultListener resultListener;

    public Activity activity;
    public TextView priceView;
    public SkuDetails skuDetails;

    public VipPurchaseDialog(@NonNull Activity context) {
        super(context);
        activity = context;
        setCancelable(false);
        setContentView(R.layout.dialog_vip_purchase);
    }

    @Override
    public void initViews() {
        priceView = findViewById(R.id.purchase_price);
        // Cached details are used when present. Otherwise a query is sent and the price is filled
        // in by onSkuDetailsLoaded.
        skuDetails = ShopData.getInstance().findSkuDetails(ShopData.getInstance().skuDetailsList,
                "vip");
        if (skuDetails == null) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add("vip");
            BillingManager.getInstance().querySkuDetails(skuList, billingListener);
        } else {
            priceView.setText(skuDetails.getPrice());
        }

        View buy = findViewById(R.id.btn_buy);
        View clickClose = findViewById(R.id.clickClose);
        clickClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null)
                    resultListener.onResult(1, null);
                VipPurchaseDialog.this.dismiss();
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whatever skuDetails holds at tap time, either the cached entry or the one
                // set by the query.
                BillingManager.getInstance().launchPurchaseFlow(
                        activity, skuDetails, billingListener);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * The RewardDialog's listener is a VipDialogCallback, so loading its assets closes this dialog
     * with code 0.
     */
    public static void showThanks(VipPurchaseDialog dialog) {
        RewardDialog thanksDialog = new RewardDialog(dialog.getContext(), null, false);
        thanksDialog.listener = new VipDialogCallback(dialog);
        thanksDialog.show();
    }

    /**
     * Field initializers run during construction, before onCreate calls initViews, so this
     * listener exists when initViews passes it to BillingManager.
     */
    public final BillingListener billingListener = new BillingListener() {
        @Override
        public void onLaunchResult(int result) {
            if (result == BillingClient.BillingResponseCode.OK) {
                EventLogger.logEvent(getContext(), "pay_open");
            }
        }

        @Override
        public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
            // Only "vip" was requested, so the first entry is taken as its details.
            skuDetails = skuDetailsList.get(0);
            priceView.setText(skuDetails.getPrice());
        }

        @Override
        public void onPurchaseUpdated(int state) {
            try {
                // An already-owned item is treated as a restore and is only acted on when VIP is
                // not yet unlocked, so repeated reports do not show the thanks dialog again.
                if (state == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (!AppUtil.isVip(getContext())) {
                        AppUtil.unlockVip(getContext());
                        showThanks(VipPurchaseDialog.this);
                        EventLogger.logEvent(getContext(), "pay_restore");
                        Toast.makeText(getContext(), R.string.purchase_success,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (state == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancelled purchase is only logged; other states fall through with no
                    // action.
                    EventLogger.logEvent(getContext(), "pay_cancel");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String reason) {
            // Logs the failure reason and shows a toast; the dialog stays open.
            EventLogger.logEvent(getContext(), "pay_error",  reason);
            Toast.makeText(activity, R.string.bill_failed, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onConsumed(int responseCode, String purchaseToken) {
            try {
                // VIP is unlocked once the purchase is consumed with an OK code. Any other code
                // only shows a failure toast.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    AppUtil.unlockVip(getContext());
                    showThanks(VipPurchaseDialog.this);
                    Toast.makeText(getContext(), R.string.purchase_success,
                            Toast.LENGTH_LONG).show();
                    EventLogger.logEvent(getContext(), "pay_success", "vip");
                } else {
                    Toast.makeText(getContext(), R.string.purchase_failed,
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
