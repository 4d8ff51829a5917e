package app.dialog;

import android.os.Handler;

import app.painting.ui.touch.TouchScaleListener;

import java.util.Objects;

// 右侧按钮 点击事件监听
public final class DismissDelayAction implements TouchScaleListener.OnPressListener {
    public final ExitConfirmDialog dialog;

    @Override
    public final void onPressed() {
        ExitConfirmDialog confirmDialog = this.dialog;
        Objects.requireNonNull(confirmDialog);
        Handler handler = new Handler();
        // Posted rather than done inline, so the dismiss runs 10 ms after the press callback
        // returns.
        handler.postDelayed(new DismissRunnable(confirmDialog), 10L);
    }

    public DismissDelayAction(ExitConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
