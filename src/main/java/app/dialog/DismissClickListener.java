/*
 * Dismisses a PolicyDialog on click; PolicyDialog attaches it to one of its views in onCreate.
 */
package app.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final PolicyDialog dialog;

    public DismissClickListener(PolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
