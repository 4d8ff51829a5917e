/*
 * Closes the unlock dialog when its close button is tapped, and launches nothing.
 */
package app.dialog;

import android.view.View;

public class UnlockDismissClickListener implements View.OnClickListener {
    public final UnlockDialog dialog;

    public UnlockDismissClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
