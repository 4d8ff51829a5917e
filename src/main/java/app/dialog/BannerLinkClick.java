/*
 * Handles a click on the banner link area by scheduling the dialog's dismissal and then opening
 * the link described in bannerLinks.
 */
package app.dialog;

import android.os.Handler;
import android.view.View;

import app.media.AppUtil;
import app.media.EventLogger;

public class BannerLinkClick implements View.OnClickListener {
    public final BannerDialog dialog;

    public BannerLinkClick(BannerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            (new Handler()).postDelayed(new BannerDismissTask(this.dialog), 2000L);
            // Fields are split on |, so "p|v|u" calls openTargetLink("p", "u") and logs "v"; fewer
            // than three fields only logs an error.
            String[] values = this.dialog.bannerLinks.split("\\|");
            if (values != null && values.length >= 3) {
                this.dialog.openTargetLink(values[0], values[2]);
                EventLogger.logEvent(this.dialog.getContext(), "track_link_click", values[1]);
            } else {
                AppUtil.logMessage("banner url error, please check!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
