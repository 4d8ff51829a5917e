/*
 * Forwards a press detected by TouchScaleListener to the shop dialog, closing it with result 0 and
 * an empty id.
 */
package app.shop;

import app.painting.ui.touch.TouchScaleListener;

public class ShopDialogCallbackAdapter implements TouchScaleListener.OnPressListener {
    public final ShopDialog dialog;

    public ShopDialogCallbackAdapter(ShopDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPressed() {
        dialog.dismissWithResult(0, "");
    }
}
