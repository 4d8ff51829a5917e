/*
 * Offers a locked painting through an ad or the spend of one diamond, and starts it once either
 * path succeeds. onCreate wires the close, unlock and exchange views to their listener classes and
 * shows the current diamond balance. Those listeners end in proceed, which dismisses the dialog
 * and then either hands the item to the callback or starts GameActivity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmero.painting.GameActivity;
import com.velmero.painting.R;
import com.velmero.painting.adapter.PaintCategoryListAdapter;
import com.velmero.painting.orm.UserAssets;
import com.velmero.painting.orm.UserAssetsBox;

import app.media.AdManager;

public class UnlockDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Passed on unchanged, as g_flag in the intent or to the callback.
     */
    public String flag;
    public final String itemId;
    public ImageView closeButton;
    public LinearLayout exchangeLayout;
    public LinearLayout unlockLayout;
    public TextView diamondCountView;
    /**
     * When set, it receives the item and no GameActivity is started.
     */
    public PaintCategoryListAdapter.PaintItemClickListener callback;
    public final Activity activity;
    public Context context;


    /**
     * context holds the application context, not the activity.
     */
    public UnlockDialog(Activity ctx, PaintCategoryListAdapter.PaintItemClickListener listener, String flag, String itemId) {
        super(ctx);
        this.activity = ctx;
        this.itemId = itemId;
        this.flag = flag;
        this.callback = listener;
        this.context = ctx.getApplicationContext();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_unlock_temporary);
        // Back presses and outside taps do not close the dialog; only the close button or a path
        // that calls dismiss does.
        this.setCancelable(false);
        this.exchangeLayout = this.findViewById(R.id.ll_exchange);
        this.unlockLayout = this.findViewById(R.id.ll_unlock);
        this.diamondCountView = this.findViewById(R.id.cost_diamond);
        TextView costHintView = this.findViewById(R.id.cost_hint);
        TextView costBucketView = this.findViewById(R.id.cost_bucket);
        this.closeButton = this.findViewById(R.id.btn_close);
        this.closeButton.setOnClickListener(new UnlockDismissClickListener(this));
        this.unlockLayout.setOnClickListener(new UnlockClickListener(this));
        this.exchangeLayout.setOnClickListener(new ExchangeClickListener(this));
        UserAssets assets = UserAssetsBox.getUserAssets();
        this.diamondCountView.setText(String.valueOf(assets.getDiamond()));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Because context becomes null here, listeners log with it before they call proceed.
        this.context = null;
    }

    /**
     * Dismisses first, then chooses a route. If entry did not come from an ad and the enter
     * interstitial is ready, the game starts only after that interstitial reports event 1;
     * otherwise it starts at once.
     */
    public final void proceed(boolean fromAds) {
        this.dismiss();
        if (!fromAds && AdManager.isInterstitialReady("enter", this.activity)) {
            AdManager.showInterstitial(this.activity, "enter", new AdManager.InterstitialCallback() {
                @Override
                public void onResult(int event) {
                    if (event == 1) {
                        launchGame(false);
                    }
                }
            });
        } else {
            this.launchGame(fromAds);
        }
    }

    /**
     * With no callback, starts GameActivity for a result with request code 1111. It tags src as
     * src_ad_video or src_normal and passes g_flag and itemId.
     */
    public final void launchGame(boolean fromAds) {
        if(this.callback != null){
            this.callback.onPaintSelected(this.itemId, this.flag);
        } else {
            Intent intent = new Intent(this.activity, GameActivity.class);
            intent.putExtra("src", fromAds ? "src_ad_video" : "src_normal");
            intent.putExtra("g_flag", this.flag);
            intent.putExtra("itemId", this.itemId);
            this.activity.startActivityForResult(intent, 1111);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public void show() {
        super.show();
    }

}
