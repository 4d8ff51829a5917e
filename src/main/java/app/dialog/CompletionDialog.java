/*
 * Shows a full-screen completion dialog that scales in and shows a +1 score. Pressing continue
 * then shows the finish interstitial or opens CompletedActivity. uiHandler orders the steps:
 * onCreate posts message 2 after 100 ms to run the open animation, and openCompletedScreen posts
 * message 1 after 200 ms to close the dialog. The interstitial path reaches openCompletedScreen
 * only through AdCloseListener, and only when the ad reports result 1.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads.SdkManager;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.PrefUtil;
import com.velmero.painting.CompletedActivity;
import com.velmero.painting.R;

import java.util.Objects;

public class CompletionDialog extends Dialog {
    public final String itemId;
    public final String category;
    public final Activity activity;
    public final String flag;
    public LinearLayout continueButton;
    public TextView scoreText;
    public ImageView starImage;
    public LinearLayout scaleLayout;

    /**
     * @noinspection all
     */
    @SuppressLint("HandlerLeak")
    public final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Queued 2 or 3 messages are dropped so that no animation runs on a dismissed
                    // dialog.
                    uiHandler.removeCallbacksAndMessages(null);
                    dismiss();
                    break;
                case 2:
                    playOpenAnimation();
                    break;
                case 3:
                    playScoreAnimation();
                    break;
            }
        }

    };

    /**
     * 播放开启动画
     */
    private void playOpenAnimation() {
        try {
            AnimatorSet animatorSet = new AnimatorSet();
            // Both axes grow from half to full size over 1500 ms; with three evenly spaced values,
            // full size is reached at 750 ms and then held.
            animatorSet.playTogether(ObjectAnimator.ofFloat(this.scaleLayout, "scaleX", 0.5f, 1f, 1f).setDuration(1500),
                    ObjectAnimator.ofFloat(this.scaleLayout, "scaleY", 0.5f, 1f, 1f).setDuration(1500));
            animatorSet.start();

            playScoreAnimation();
        } catch (Exception e) {
            // If anything throws, for example because a view was not found, only the score
            // animation is retried, 20 ms later, through message 3.
            uiHandler.sendEmptyMessageDelayed(3, 20);
        }
    }

    /**
     * 播放Score的动画
     */
    public final void playScoreAnimation() {
        scoreText.setText(String.format("+%s", 1));
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.completion_star);
        animation.setInterpolator(new LinearInterpolator());
        starImage.startAnimation(animation);
        // The continue listener is attached only here, so the button does nothing until the score
        // animation has started.
        continueButton.setOnClickListener(v -> {
            boolean isShowAD = AppUtil.isWinAdEnabled(activity);
            if (!isShowAD) {
                // When the flag is off, !isWinAdEnabled is stored under sp:win:ad, but this press
                // still uses the value read before the write, so it skips the ad.
                PrefUtil.putBoolean(activity, "sp:win:ad", !AppUtil.isWinAdEnabled(activity));
            }
            AppUtil.logMessage("goToFinish:" + AdManager.isInterstitialReady("finish", getContext()) + ", isShowAD:" + isShowAD);
            // The ad must be ready and the flag read above must be on; otherwise the completed
            // screen opens directly.
            if (AdManager.isInterstitialReady("finish", getContext()) && isShowAD) {
                AdManager.showInterstitial(activity, "finish", new AdCloseListener(CompletionDialog.this));
            } else {
                openCompletedScreen();
            }
            Objects.requireNonNull(SdkManager.getInstance());
        });
    }

    public final void openCompletedScreen() {
        try {
            // Dismissal is queued before the activity starts, so the dialog still closes 200 ms
            // later if starting the activity throws.
            uiHandler.sendEmptyMessageDelayed(1, 200L);
            Intent openIntent = new Intent(activity, CompletedActivity.class);
            openIntent.putExtra("itemId", itemId);
            openIntent.putExtra("K_CATEGORY", category);
            openIntent.putExtra("g_flag", flag);
            // Request code 1 is the code the activity gets back in onActivityResult.
            activity.startActivityForResult(openIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CompletionDialog(@NonNull Activity activity, String itemId, String category, String flag) {
        super(activity, 2131952441);
        this.activity = activity;
        this.category = category;
        this.itemId = itemId;
        this.flag = flag;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558486);
        try {
            this.setCancelable(false);
            // -1 is MATCH_PARENT for both width and height, which makes the dialog fill the
            // window.
            this.getWindow().setLayout(-1, -1);
            this.starImage = this.findViewById(2131361993);
            this.scoreText = this.findViewById(2131361994);
            this.continueButton = this.findViewById(2131361958);
            this.scaleLayout = this.findViewById(2131362064);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is in finally so the open animation is queued even if a view lookup throws; the
            // fallback in playOpenAnimation then applies.
            uiHandler.sendEmptyMessageDelayed(2, 100L);
        }
    }

}
