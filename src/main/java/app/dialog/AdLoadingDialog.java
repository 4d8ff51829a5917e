/*
 * Shows a non-cancelable dialog with an image loaded by Glide while an ad loads. Its public fields
 * hold the state that AdCountdownTimer reads and writes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AdLoadingDialog extends Dialog {
    public final Activity activity;
    public ImageView adImage;
    public CountDownTimer countdownTimer;
    public AdLoadListener loadListener;
    public boolean adLoaded = false;
    /**
     * This is the number shown by the countdown; the timer lowers it by one each tick until it
     * reaches 0.
     */
    public int secondsLeft = 5;

    public AdLoadingDialog(Activity activity) {
        super(activity, 2131952441);
        this.activity = activity;
    }


    @Override
    public void dismiss() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }

        // Any dismissal without a loaded ad, including the timer running out, is reported to the
        // listener as a cancel.
        if (this.loadListener != null && !this.adLoaded) {
            this.loadListener.onCancel();
        }

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558477);
        this.setCancelable(false);
        this.adImage = this.findViewById(2131362307);
    }

    @Override
    public void show() {
        // The image is loaded after super.show() because adImage is only looked up in onCreate,
        // which runs during the first show.
        super.show();
        // the loading image (a drawable resource)
        Glide.with(this.activity).load(2131231056).into(this.adImage);
    }

    public interface AdLoadListener {
        void onCancel();

        void onAdLoadSuccess();

        void onLoadFailed();
    }
}
