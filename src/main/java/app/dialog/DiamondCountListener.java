/*
 * Refreshes the diamond count shown in an UnlockDialog after a shop result; only retCode 1 rereads
 * the count from UserAssetsBox, and any other code leaves the view unchanged.
 */
package app.dialog;

import app.shop.ShopDialog;
import com.velmero.painting.orm.UserAssets;
import com.velmero.painting.orm.UserAssetsBox;

import java.util.Objects;

public class DiamondCountListener implements ShopDialog.ResultListener {
    public final UnlockDialog owner;

    public DiamondCountListener(UnlockDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int retCode, String desc) {
        if (retCode == 1) {
            Objects.requireNonNull(owner);
            UserAssets userAssets = UserAssetsBox.getUserAssets();
            owner.diamondCountView.setText(String.valueOf(userAssets.getDiamond()));
        }

    }
}
