/*
 * Receives the result of the interstitial that CompletionDialog shows; only result code 1 logs the
 * finish event and opens the completed screen.
 */
package app.dialog;

import app.media.AdManager;
import app.media.EventLogger;

public class AdCloseListener implements AdManager.InterstitialCallback {
    public final CompletionDialog dialog;

    public AdCloseListener(CompletionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int resultCode) {
        if (resultCode == 1) {
            EventLogger.logEvent(dialog.activity, "ad_interstitial_finish");
            dialog.openCompletedScreen();
        }

    }
}
