/*
 * Closes the banner dialog on click through BannerDialog.closeBanner, which simply dismisses it.
 */
package app.dialog;

import android.view.View;

public class BannerCloseClick implements View.OnClickListener {
    public final BannerDialog dialog;

    public BannerCloseClick(BannerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        BannerDialog.closeBanner(this.dialog, 0, "");
    }
}
