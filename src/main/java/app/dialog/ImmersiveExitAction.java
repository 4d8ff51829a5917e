/*
 * Handles the exit press of an ExitPromptDialog: when an action handler is set, it restores
 * immersive full screen, passes 6 to UIRefreshContainer.addUI and leaves the gameplay UI.
 */
package app.dialog;

import android.os.Handler;

import app.listener.Disposable;
import app.painting.ui.touch.TouchScaleListener;
import com.velmero.painting.GameActivity;
import com.velmero.painting.item.UIRefreshContainer;

//"退出"按钮点击事件监听
public final class ImmersiveExitAction implements TouchScaleListener.OnPressListener {
    public final ExitPromptDialog dialog;

    @Override
    public final void onPressed() {
        ExitPromptDialog exitDialog = this.dialog;
        Disposable handler = exitDialog.actionHandler;
        // The dismissal below is posted after these calls, and it is posted even when no handler
        // is set.
        if (handler != null) {
            GameActivity.ExitCallback handlerProxy = (GameActivity.ExitCallback) handler;
            handlerProxy.activity.fullScreenImmersive();
            UIRefreshContainer.get().addUI(6);
            handlerProxy.activity.exitGamePlayUI();
        }

        (new Handler()).postDelayed(new DismissTask(exitDialog), 100L);
    }

    public ImmersiveExitAction(ExitPromptDialog dialog) {
        this.dialog = dialog;
    }
}
