/*
 * Click handler that clears the dialog's expanded flag, so later target taps report video as
 * false, and shows the collapsed panel in place of the expanded one.
 */
package app.share;

import android.view.View;

public class CollapseClickListener implements View.OnClickListener {

    public final ShareDialog dialog;

    public CollapseClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.expanded = false;
        dialog.expandedPanel.setVisibility(View.GONE);
        dialog.collapsedPanel.setVisibility(View.VISIBLE);
    }
}
