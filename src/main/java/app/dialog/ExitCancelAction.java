/*
 * Handles the cancel press of an ExitPromptDialog: it schedules the dismissal, restores immersive
 * full screen through the activity and logs the cancel event.
 */
package app.dialog;

import android.os.Handler;

import app.listener.Disposable;
import app.media.EventLogger;
import app.painting.ui.touch.TouchScaleListener;
import com.velmero.painting.GameActivity;

import java.util.Objects;

//"取消"按钮点击事件监听
public final class ExitCancelAction implements TouchScaleListener.OnPressListener {
    public final ExitPromptDialog dialog;

    @Override
    public final void onPressed() {
        Objects.requireNonNull(this.dialog);
        (new Handler()).postDelayed(new DismissTask(this.dialog), 100L);
        // actionHandler is read now, before the posted dismiss clears it 100 ms later; it must be
        // a GameActivity.ExitCallback, or the cast throws.
        Disposable handler = this.dialog.actionHandler;
        if (handler != null) {
            GameActivity.ExitCallback handlerProxy = (GameActivity.ExitCallback) handler;
            handlerProxy.activity.fullScreenImmersive();

            EventLogger.logEvent(handlerProxy.activity.getApplicationContext(), "exit_cancel");
        }
    }

    public ExitCancelAction(ExitPromptDialog dialog) {
        this.dialog = dialog;
    }
}
