/*
 * Closes the purchase dialog once the thanks dialog reports that its assets are loaded. The
 * purchase dialog's listener, if set, gets code 0 first, then the dialog is dismissed. The load
 * code and list are ignored.
 */
package app.painting.ui.dialogs;

import com.velmero.painting.sign.AssetsItem;

import app.listener.OnAssetsLoadedListener;

import java.util.List;

public class VipDialogCallback implements OnAssetsLoadedListener {
    public final VipPurchaseDialog dialog;

    public VipDialogCallback(VipPurchaseDialog vipPurchaseDialog) {
        dialog = vipPurchaseDialog;
    }

    @Override
    public void onAssetsLoaded(int code, List<AssetsItem> list) {
        if (dialog.resultListener != null) {
            dialog.resultListener.onResult(0, null);
        }
        dialog.dismiss();
    }
}
