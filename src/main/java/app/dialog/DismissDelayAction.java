/*
 * Dismisses the RewardOfferDialog 10 ms after a press by posting a DismissRunnable to a Handler on
 * the calling thread's looper.
 */
package app.dialog;

import android.os.Handler;

import app.painting.ui.touch.TouchScaleListener;

import java.util.Objects;

// 右侧按钮 点击事件监听
public final class DismissDelayAction implements TouchScaleListener.OnPressListener {
    public final RewardOfferDialog dialog;

    @Override
    public final void onPressed() {
        Objects.requireNonNull(this.dialog);
        Handler handler = new Handler();
        handler.postDelayed(new DismissRunnable(this.dialog), 10L);
    }

    public DismissDelayAction(RewardOfferDialog dialog) {
        this.dialog = dialog;
    }
}
