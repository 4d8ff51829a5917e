/*
 * Shows a yes/no exit prompt whose buttons TouchScaleListener binds to ImmersiveExitAction and
 * ExitCancelAction. Both actions read actionHandler, which this class never sets, and both post a
 * DismissTask.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.listener.Disposable;
import app.painting.ui.touch.TouchScaleListener;

public class ExitPromptDialog extends Dialog implements View.OnClickListener {
    public Disposable actionHandler;
    public Button yesButton;
    public Button noButton;

    public ExitPromptDialog(Context context, String tipType) {
        super(context, 2131952441);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // dismiss clears the buttons and actionHandler, so any press handled after dismissal sees
        // a null handler and skips the activity calls.
        this.yesButton = null;
        this.noButton = null;
        this.actionHandler = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558487);
        this.yesButton = this.findViewById(2131362130);
        this.noButton = this.findViewById(2131362129);
        (new TouchScaleListener()).bind(this.yesButton, new ImmersiveExitAction(this));
        (new TouchScaleListener()).bind(this.noButton, new ExitCancelAction(this));
    }

    @Override
    public void show() {
        super.show();
    }
}
