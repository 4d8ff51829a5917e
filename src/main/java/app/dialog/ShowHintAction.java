/*
 * Handles the offer button of a RewardOfferDialog: it shows the reward video for the chosen slot
 * if that ad is loaded, and a toast otherwise; any exception is swallowed.
 */
package app.dialog;

import android.os.Handler;
import android.widget.Toast;

import app.media.AdManager;
import app.painting.ui.touch.TouchScaleListener;

import java.util.Objects;

public final class ShowHintAction implements TouchScaleListener.OnPressListener {
    public final RewardOfferDialog dialog;

    @Override
    public final void onPressed() {
        Objects.requireNonNull(this.dialog);
        try {
            // The slot is hint3 when shouldShowHint is true and bucket otherwise, and the same
            // choice is made again for the show call.
            boolean adNotLoaded = !AdManager.isAdLoaded(this.dialog.shouldShowHint ? "hint3" : "bucket");
            if (adNotLoaded) {
                Toast.makeText(this.dialog.activity, 2131886459, Toast.LENGTH_LONG).show();
            } else {
                // The dialog is dismissed 500 ms after the video is requested; when no ad is
                // loaded it stays open.
                AdManager.showRewardVideo(this.dialog.activity, this.dialog.shouldShowHint ? "hint3" : "bucket", this.dialog.callback);
                (new Handler()).postDelayed(new DismissRunnable(dialog), 500L);
            }
        } catch (Exception e) {
        }

    }

    public ShowHintAction(RewardOfferDialog dialog) {
        this.dialog = dialog;
    }
}
