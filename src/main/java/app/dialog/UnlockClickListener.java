/*
 * Handles the watch-to-unlock tap by trying ad paths in order: a loaded list_unlock_1 reward
 * video, then a ready ad_inter_bench unit shown as an interstitial, and otherwise a load of the
 * reward through UnlockAdCallback. Any exception closes the unlock dialog half a second later.
 */
package app.dialog;

import android.os.Handler;
import android.view.View;

import app.media.AdManager;
import app.media.EventLogger;

public class UnlockClickListener implements View.OnClickListener {
    public final UnlockDialog dialog;

    public UnlockClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            if(AdManager.isAdLoaded("list_unlock_1")){
                AdManager.showRewardVideo(this.dialog.activity, "list_unlock_1", new UnlockRewardListener(dialog,this.dialog.itemId));
            } else {
                // The bench ad lets the user in only on event 1; other results leave the dialog
                // open.
                if(AdManager.isRewardReady("ad_inter_bench", this.dialog.activity)){
                    AdManager.showInterstitial(this.dialog.activity, "ad_inter_bench", new AdManager.InterstitialCallback() {
                        @Override
                        public void onResult(int event) {
                            if (event == 1) {
                                EventLogger.logEvent(dialog.activity, "ad_interstitial_enter");
                                EventLogger.logEvent(dialog.activity, "pic_video_bench");
                                // proceed dismisses the dialog before the game launches.
                                dialog.proceed(true);
                            }
                        }
                    });
                    return;
                }
                EventLogger.showRewardUnlock(this.dialog.activity, "list_unlock_1", new UnlockAdCallback(dialog,this.dialog.itemId));
            }
        } catch(Exception e){
            e.printStackTrace();
            // The new Handler binds to the current thread's looper, which is the UI thread for a
            // click.
            new Handler().postDelayed(new UnlockDismissTask(dialog), 500L);
        }
    }
}
