/*
 * Shows a five-star rating prompt where the stars light up to the tapped count, and opens the Play
 * Store listing only when five stars are chosen. onCreate must run first: it fills the star map,
 * creates the handler and starts the pulsing animation that dismiss later cancels. Every close
 * goes through a 200 ms delayed message handled by RateHandler, and dismiss empties the handler's
 * queue so no queued message outlives the dialog.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.velmero.painting.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.media.PrefUtil;

public class RateDialog extends Dialog implements View.OnClickListener {

    public final Activity activity;

    /**
     * Last count passed to setRating; it stays 0 until a star is tapped, so tapping rate first
     * takes the toast path.
     */
    public int rating;

    /**
     * Keys 1 to 5 map to the star views and are filled in onCreate; setRating compares each key
     * with the chosen count.
     */
    public final Map<Integer,ImageView> starViews = new HashMap<>();

    public ImageView star1;

    public ImageView star2;

    public ImageView star3;

    public ImageView star4;

    public ImageView star5;

    public View laterView;

    public Button rateButton;

    /**
     * Created in onCreate and set to null in dismiss.
     */
    public RateHandler handler;

    public AnimatorSet starAnimation;

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which is the UI
     * thread in onCreate. What 0 closes the dialog. What 1 is a tick chain: a tick carrying arg1 n
     * posts n+1 after 300 ms until arg1 exceeds 5. Starting from 1 at 1000 ms, ticks 1 to 6 run,
     * and the last one lands about 1000 + 5*300 = 2500 ms after creation.
     */
    public class RateHandler extends Handler {

        public RateHandler() {
        }

        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    dismiss();
                    break;
                case 1:
                    int flag = message.arg1;
                    if (flag > 5) {
                        removeMessages(1);
                    } else {
                        Message newMsg = Message.obtain();
                        newMsg.arg1 = flag + 1;
                        newMsg.what = 1;
                        handler.sendMessageDelayed(newMsg, 300);
                    }
                    break;
            }
        }

    }

    /**
     * Closing goes through the handler, so it happens 200 ms after the tap and not inside the
     * click callback.
     */
    public final void scheduleDismiss(){
        handler.sendEmptyMessageDelayed(0,200);
    }

    public RateDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
    }

    public final Intent buildMarketIntent(String marketPrefix){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s",marketPrefix,activity.getPackageName())));
        int flags =  Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Lights each star whose key is at most count and dims the rest; for count 3, stars 1 to 3
     * turn on and 4 and 5 turn off. Any tap stores "1" under sp:rate:us, whatever the count.
     */
    public final void setRating(int count){
        rating = count;
        Iterator<Integer> ir = starViews.keySet().iterator();
        while(ir.hasNext()){
            int next = ir.next();
            if(next <= count){
                starViews.get(next).setImageResource(R.drawable.home_main_star_on);
            } else {
                starViews.get(next).setImageResource(R.drawable.home_main_star_off);
            }
        }
        PrefUtil.putString(activity,"sp:rate:us","1");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending dismiss and tick messages are dropped so none fires after close, and the star
        // animation stops.
        handler.removeCallbacksAndMessages(null);
        starAnimation.cancel();
        handler = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.tv_star1){
            setRating(1);
        } else if(id == R.id.tv_star2){
            setRating(2);
        } else if(id == R.id.tv_star3){
            setRating(3);
        } else if(id == R.id.tv_star4){
            setRating(4);
        } else if(id == R.id.tv_star5){
            setRating(5);
        } else if(id == R.id.btn_later){
            scheduleDismiss();
        } else if(id == R.id.btn_rate){
            // Only five stars leads to the store. Lower ratings show a toast and close. The
            // dismiss is queued before the store is opened.
            if(rating >= 5){
                scheduleDismiss();
                Intent intent;
                try{
                    intent = buildMarketIntent("market://details");
                    // When the intent is pinned to the Play Store app, startActivity throws
                    // ActivityNotFoundException if that app is missing, and the catch falls back
                    // to the web listing.
                    intent.setPackage("com.android.vending");
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = buildMarketIntent("https://play.google.com/store/apps/details");
                    activity.startActivity(intent);
                }
            } else {
                Toast.makeText(activity, R.string.how_do_you_like,Toast.LENGTH_SHORT).show();
                scheduleDismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        setCancelable(true);
        star1 = findViewById(R.id.tv_star1);
        star2 = findViewById(R.id.tv_star2);
        star3 = findViewById(R.id.tv_star3);
        star4 = findViewById(R.id.tv_star4);
        star5 = findViewById(R.id.tv_star5);

        starViews.put(1, star1);
        starViews.put(2, star2);
        starViews.put(3, star3);
        starViews.put(4, star4);
        starViews.put(5, star5);

        laterView = findViewById(R.id.btn_later);
        rateButton = findViewById(R.id.btn_rate);

        handler = new RateHandler();
        // The first tick arrives after 1000 ms with arg1 set to 1.
        Message newMsg = Message.obtain();
        newMsg.arg1 = 1;
        newMsg.what = 1;
        handler.sendMessageDelayed(newMsg,1000);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        laterView.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        // The 18 evenly spaced keyframes over 2000 ms come about 118 ms apart. The fifth star
        // pulses to 1.5x three times, then rests at 1.0 for roughly 1.2 s. A repeat count of -1
        // loops it until dismiss cancels it.
        AnimatorSet set = starAnimation = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(star5,
                "scaleX", 1.0f,1.5f,1f,1f,1.5f,1f,1f,1.5f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(star5,
                "scaleY", 1.0f,1.5f,1f,1f,1.5f,1f,1f,1.5f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f);
        scaleXAnimator.setRepeatCount(-1);
        scaleYAnimator.setRepeatCount(-1);
        set.setDuration(2000);
        // with() runs the X and Y animators together, so the star scales evenly.
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.start();
    }
}
