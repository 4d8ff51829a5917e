/*
 * Click handler that sets the dialog's expanded flag, so later target taps report video as true,
 * and sets the expanded panel hidden and the collapsed panel visible.
 */
package app.share;

import android.view.View;

public class ExpandClickListener implements View.OnClickListener {

    public final ShareDialog dialog;

    public ExpandClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.expanded = true;
        dialog.expandedPanel.setVisibility(View.GONE);
        dialog.collapsedPanel.setVisibility(View.VISIBLE);
    }
}
