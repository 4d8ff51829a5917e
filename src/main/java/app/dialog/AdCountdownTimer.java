/*
 * Counts down for an AdLoadingDialog and closes it as soon as the ad for adKey is loaded or time
 * runs out. It writes straight into the owner's secondsLeft and adLoaded fields, and every success
 * or finish ends in owner.dismiss().
 */
package app.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

import app.media.AdManager;
import app.media.AppUtil;

public class AdCountdownTimer extends CountDownTimer {
    public final String adKey;
    public final TextView countdownText;
    public final AdLoadingDialog owner;

    // 广告倒计数
    public AdCountdownTimer(AdLoadingDialog owner, long millisInFuture, long countDownInterval, TextView countdownText, String adKey) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.countdownText = countdownText;
        this.adKey = adKey;
    }

    @Override
    public void onFinish() {
        AppUtil.logMessage("onFinish");
        // adLoaded is set before dismiss so that dismiss does not also call onCancel; on failure
        // it stays false, so onLoadFailed is followed by onCancel.
        if (this.owner.loadListener != null) {
            if (AdManager.isAdLoaded(this.adKey)) {
                this.owner.adLoaded = true;
                this.owner.loadListener.onAdLoadSuccess();
            } else {
                this.owner.loadListener.onLoadFailed();
            }
        }

        this.owner.dismiss();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        AppUtil.logMessage("onTick:" + millisUntilFinished);
        int seconds = this.owner.secondsLeft;
        // secondsLeft starts at 5 and stops at 0, so the first five ticks show 5, 4, 3, 2, 1 and
        // later ticks leave the text as it is.
        if (seconds != 0) {
            this.countdownText.setText(String.valueOf(seconds));
            this.owner.secondsLeft--;
        }

        if (this.owner.loadListener != null) {
            if (AdManager.isAdLoaded(this.adKey)) {
                this.owner.adLoaded = true;
                this.owner.loadListener.onAdLoadSuccess();
                this.owner.dismiss();
            }
        }

    }
}
