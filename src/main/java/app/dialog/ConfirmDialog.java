/*
 * Shows a cancelable dialog as wide as the display, whose confirm button, pressed through
 * TouchScaleListener, dismisses it with DismissAction.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.painting.ui.touch.TouchScaleListener;

public class ConfirmDialog extends Dialog {

    public final Activity activity;
    public Button confirmButton;

    public ConfirmDialog(@NonNull Activity activity) {
        super(activity, 2131952441);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558474);
        this.setCancelable(true);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // The width in pixels comes from the default display of the activity's window manager, so
        // the dialog spans the whole screen width.
        layoutParams.width = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        this.getWindow().setAttributes(layoutParams);
        this.confirmButton = this.findViewById(2131362056);
        (new TouchScaleListener()).bind(this.confirmButton, new DismissAction(this));
    }
}
