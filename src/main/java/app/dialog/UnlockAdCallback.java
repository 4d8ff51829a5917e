/*
 * Reacts to the loading dialog's result when the unlock video has to be fetched on demand. On
 * success it shows the list_unlock_1 reward video, with an UnlockRewardListener for the same
 * dialog and item. On failure it logs, shows a long toast and starts a new preload. A cancel only
 * logs.
 */
package app.dialog;

import android.widget.Toast;

import com.velmero.painting.R;

import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;

public class UnlockAdCallback implements AdLoadingDialog.AdLoadListener {
    public final UnlockDialog dialog;
    public final String itemId;

    public UnlockAdCallback(UnlockDialog dialog, String itemId) {
        this.dialog = dialog;
        this.itemId = itemId;
    }

    public void onLoadFailed() {
        EventLogger.logEvent(this.dialog.activity, "pic_video_fail", "ad load failed:list_unlock_1");
        Toast.makeText(this.dialog.activity, R.string.tips_load_ad_failed, Toast.LENGTH_LONG).show();
        AdManager.preloadUnlockReward(this.dialog.activity);
    }

    public void onAdLoadSuccess() {
        AdManager.showRewardVideo(this.dialog.activity, "list_unlock_1", new UnlockRewardListener(dialog,itemId));
    }

    public void onCancel() {
        AppUtil.logMessage("onCancel");
        EventLogger.logEvent(this.dialog.activity, "pic_video_popclose", "list_unlock_1");
    }
}
