/*
 * Turns the result of the list_unlock_1 reward video into an unlock decision for the dialog's
 * item.
 */
package app.dialog;

import com.velmero.painting.item.UIRefreshContainer;

import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;

public class UnlockRewardListener implements AdManager.RewardCallback {
    public final  UnlockDialog dialog;
    public final String itemId;

    public UnlockRewardListener(UnlockDialog dialog, String itemId) {
        this.dialog = dialog;
        this.itemId = itemId;
    }

    @Override
    public void onResult(String unitId, int event, int reward) {
        // Event 1 with a positive reward records the item as watched, adds 1 to UIRefreshContainer
        // and proceeds with fromAds true. Event 1 with no reward only logs a cancel. Event 2 logs
        // an impression, and any other event counts as a failure that logs and preloads the next
        // reward.
        if(event == 1){
            if(reward > 0){
                AppUtil.recordWatchedVideo(this.dialog.activity,this.itemId);
                UIRefreshContainer.get().addUI(1);
                this.dialog.proceed(true);
            } else {
                EventLogger.logEvent(this.dialog.activity, "pic_video_cancel", "list_unlock_1");
            }
        }
        else if(event == 2){
            EventLogger.logEvent(this.dialog.activity, "pic_video_impression", "list_unlock_1");
        }
        else {
            EventLogger.logEvent(this.dialog.activity, "pic_video_fail", "ad can not be show:list_unlock_1");
            AdManager.preloadUnlockReward(this.dialog.activity);
        }
    }
}
