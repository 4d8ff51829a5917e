/*
 * Works as the step between the loading dialog and the reward outcome when a list item is unlocked
 * by video. A failure logs, shows a long toast and preloads again, while a cancel only logs.
 */
package app.painting.ui.adapter;

import android.widget.Toast;

import com.velmero.painting.R;
import com.velmero.painting.adapter.PaintCategoryListAdapter;

import app.dialog.AdLoadingDialog;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;

/**
 * Reacts to the loading dialog for the "list_unlock_1" reward ad. On success it shows the ad and
 * passes the item id and game type on to RewardAdCallback.
 */
public class UnlockAdCallback implements AdLoadingDialog.AdLoadListener {

    public final PaintCategoryListAdapter.ItemClickListener adapterHolder;
    public final String itemId;
    public final String gameType;

    public UnlockAdCallback(PaintCategoryListAdapter.ItemClickListener adapterHolder, String itemId, String gameType) {
        this.adapterHolder = adapterHolder;
        this.itemId = itemId;
        this.gameType = gameType;
    }

    @Override
    public void onLoadFailed() {
        EventLogger.logEvent(adapterHolder.host.mContext, "pic_video_fail", "ad load failed:list_unlock_1");
        Toast.makeText(adapterHolder.host.mContext, R.string.tips_load_ad_failed, Toast.LENGTH_LONG).show();
        // Preloading right after a failure lets a later unlock tap find an ad that is ready.
        AdManager.preloadUnlockReward(adapterHolder.host.mContext);
    }

    @Override
    public void onAdLoadSuccess() {
        // The same holder, item id and game type go into the reward callback, so the unlock
        // applies to the item that was tapped.
        AdManager.showRewardVideo(adapterHolder.host.mContext, "list_unlock_1", new RewardAdCallback(adapterHolder, itemId, gameType));
    }

    @Override
    public void onCancel() {
        AppUtil.logMessage("onCancel");
        // A cancel is logged under pic_video_popclose and unlocks nothing.
        EventLogger.logEvent(adapterHolder.host.mContext, "pic_video_popclose", "list_unlock_1");
    }
}
