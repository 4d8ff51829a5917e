/*
 * Base for full-screen dialogs: subclasses set their layout in their constructor, and onCreate
 * then calls initViews before initData, so data binding can use views already found.
 */
package app.painting.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.velmero.painting.R;

public abstract class BaseFullscreenDialog extends Dialog {

    public BaseFullscreenDialog(@NonNull Activity context) {
        super(context, R.style.dialog_fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    public abstract void initViews();
    public abstract void initData();

    @Override
    public void show() {
        // The window is kept unfocusable while it is shown, so gaining focus does not bring back
        // the system bars. Immersive flags are applied to the decor view, then focus is allowed
        // again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Callback that subclasses use to report an int result code plus optional data to their
     * caller.
     */
    public interface OnResultListener {
        void onResult(int code, Object data);
    }
}
