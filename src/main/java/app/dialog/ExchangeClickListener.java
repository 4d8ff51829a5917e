/*
 * Spends one diamond to enter the painting from the unlock dialog, or opens the shop when the
 * balance is below one. On a spend, the balance drops and the events are logged before proceed
 * dismisses the dialog and starts the game. The item is then recorded as watched.
 */
package app.dialog;

import android.view.View;

import com.velmero.painting.orm.UserAssets;
import com.velmero.painting.orm.UserAssetsBox;

import app.media.AppUtil;
import app.media.EventLogger;
import app.shop.ShopDialog;

public class ExchangeClickListener implements View.OnClickListener {
    public final UnlockDialog dialog;

    public ExchangeClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        UserAssets assets = UserAssetsBox.getUserAssets();
        int diamondCount = assets.getDiamond();
        // A zero or negative balance never spends; it opens a cancelable shop with a
        // DiamondCountListener bound to this dialog.
        if(diamondCount < 1){
            EventLogger.logEvent(this.dialog.context, "shop_open_from_game");
            ShopDialog shopDialog = new ShopDialog(dialog.activity);
            shopDialog.setCancelable(true);
            shopDialog.listener = new DiamondCountListener(dialog);
            shopDialog.show();
        } else {
            UserAssetsBox.updateDiamond(-1);
            EventLogger.logEvent(dialog.context,"exchange_hint");
            EventLogger.logEvent(dialog.context,"enter_by_token");
            // Passing true skips the entry interstitial in proceed and tags a direct launch as
            // src_ad_video.
            dialog.proceed(true);
            AppUtil.recordWatchedVideo(dialog.activity,dialog.itemId);
        }
    }
}
