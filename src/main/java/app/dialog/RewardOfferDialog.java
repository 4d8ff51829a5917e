/*
 * Offers a reward video in a cancelable dialog: the left button layout runs ShowHintAction, and
 * the right one runs DismissDelayAction to close the dialog. shouldShowHint decides which ad slot
 * ShowHintAction uses, and callback is passed on to AdManager.showRewardVideo.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.painting.ui.touch.TouchScaleListener;
import com.velmero.painting.GameActivity;

public class RewardOfferDialog extends Dialog implements View.OnClickListener {
    public GameActivity.AdCallback callback;
    public Activity activity;
    public LinearLayout rightButtonsLayout;
    public LinearLayout leftButtonsLayout;
    /**
     * true selects the hint3 slot and false the bucket slot; the constructor always replaces this
     * default.
     */
    public boolean shouldShowHint = true;

    public RewardOfferDialog(Activity activity, boolean showHint, GameActivity.AdCallback callback) {
        super(activity, 2131952441);
        this.activity = activity;
        this.shouldShowHint = showHint;
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The two layouts are released on dismiss; the bound press actions only use the dialog's
        // activity, callback and shouldShowHint.
        this.leftButtonsLayout = null;
        this.rightButtonsLayout = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558624);
        this.setCancelable(true);
        this.leftButtonsLayout = this.findViewById(2131362703);
        this.rightButtonsLayout = this.findViewById(2131362702);
        (new TouchScaleListener()).bind(this.leftButtonsLayout, new ShowHintAction(this));
        (new TouchScaleListener()).bind(this.rightButtonsLayout, new DismissDelayAction(this));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void show() {
        super.show();
    }
}
