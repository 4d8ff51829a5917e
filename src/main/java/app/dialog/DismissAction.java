/*
 * Dismisses a ConfirmDialog at once when its bound button is pressed through TouchScaleListener.
 */
package app.dialog;

import app.painting.ui.touch.TouchScaleListener;

public class DismissAction implements TouchScaleListener.OnPressListener {
    public final ConfirmDialog dialog;

    public DismissAction(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPressed() {
        this.dialog.dismiss();
    }
}
