/*
 * Consent dialog that cannot be cancelled. The underlined policy text opens the full PolicyDialog.
 * The accept button stores 1 under "sp:privacy:show" and closes the dialog, which is the only
 * close path here.
 */
package app.painting.ui.dialogs;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.velmero.painting.R;

import app.dialog.PolicyDialog;
import app.media.PrefUtil;

public class PrivacyPolicyDialog extends BaseFullscreenDialog {

    public Activity activity;

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_policy_tip);
        // Back presses and outside taps do not dismiss it, so accepting is required.
        setCancelable(false);
    }

    @Override
    public void initViews() {
        try {
            TextView textView = findViewById(R.id.policy);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PolicyDialog dialog = new PolicyDialog(activity);
                    // The policy text itself can be cancelled, which returns the user to this
                    // dialog.
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });

            findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefUtil.putInt(activity, "sp:privacy:show", 1);
                    PrivacyPolicyDialog.this.dismiss();
                }
            });
        } catch (Exception e) {
            // If any view lookup or binding fails, the error is printed and the dialog is still
            // shown.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
