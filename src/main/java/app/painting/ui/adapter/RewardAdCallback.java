/*
 * Handles the result of the list_unlock_1 reward video for one item. A status of 1 with a positive
 * reward records the item as watched, refreshes the library and calls goPaint. A status of 1 with
 * no reward, a status of 2 and any other status are each logged, and the last of these also
 * preloads a new unlock reward.
 */
package app.painting.ui.adapter;

import com.velmero.painting.adapter.PaintCategoryListAdapter;
import com.velmero.painting.item.UIRefreshContainer;

import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;

public class RewardAdCallback implements AdManager.RewardCallback {

    public final PaintCategoryListAdapter.ItemClickListener adapterHolder;
    public final String itemId;
    public final String gameType;

    /**
     * Keeps the click holder, item id and game type so the callback can act on them once the ad
     * finishes.
     */
    public RewardAdCallback(PaintCategoryListAdapter.ItemClickListener adapterHolder, String itemId, String gameType) {
        this.adapterHolder = adapterHolder;
        this.itemId = itemId;
        this.gameType = gameType;
    }

    @Override
    public void onResult(String placement, int status, int reward) {
        if (status == 1) {
            if (reward > 0) {
                // The item is marked unlocked before the refresh and goPaint, so both see it as
                // unlocked.
                AppUtil.recordWatchedVideo(adapterHolder.host.mContext, itemId);
                EventLogger.logEvent(adapterHolder.host.mContext, "enter_by_reward");
                UIRefreshContainer.get().addUI(UIRefreshContainer.UI_LIB);
                adapterHolder.host.goPaint(itemId, gameType, true);
            } else {
                EventLogger.logEvent(adapterHolder.host.mContext, "pic_video_cancel", "list_unlock_1");
            }
        } else if (status == 2) {
            EventLogger.logEvent(adapterHolder.host.mContext, "pic_video_impression", "list_unlock_1");
        } else {
            EventLogger.logEvent(adapterHolder.host.mContext, "pic_video_fail", "ad can not be show:list_unlock_1");
            // Preloading here gives the next unlock attempt an ad to show after this one failed.
            AdManager.preloadUnlockReward(adapterHolder.host.mContext);
        }
    }
}
