/*
 * Full-screen dialog that renders a Facebook NativeAd. onCreate binds the layout views and makes
 * both close views dismiss the dialog, then showFacebook fills the text fields from the ad. It
 * also adds the AdOptionsView, registers the clickable views with the ad and starts a one-second
 * countdown. CountDownHandler counts adCloseCountDown down on tvClose and hides the label at zero.
 * A second message type counts down adBackTime with no visible effect.
 */
package com.lemon.is.ad;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.lemon.is.R;

import app.media.AppUtil;
import app.media.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AdfbActivity extends Dialog {
    public static final String ACTION_NATIVE_FACEBOOK = "action:native:facebook";
    private static final int WHAT_CLOSE_CD = 1;
    private static final int WHAT_BACK_CD = 2;
    /**
     * Delay in milliseconds between countdown ticks, so each tick is one second.
     */
    private static final int COUNT_DOWN_TIMER = 1000;

    private NativeAdLayout nativeAdLayout;
    private ImageView ivClose;
    private TextView tvClose;
    private LinearLayout llChoice;
    private MediaView mediaView;
    private TextView tvSponsored;
    private final NativeAd mNativeAd;
    private TextView tvTitle;
    private TextView tvBody;
    private TextView tvSocial;
    private Button btnAction;
    private final Context context;

    private final CountDownHandler cdHandler = new CountDownHandler();
    /**
     * Seconds shown on tvClose; it starts at 3 and goes to 0, when the label is hidden.
     */
    private int adCloseCountDown = 3;
    private int adBackTime = 3;


    public AdfbActivity(@NonNull Context context, NativeAd nativeAd) {
        // The context is kept for building the AdOptionsView and for dp conversions.
        super(context, R.style.fullscreen_dialog);
        this.context = context;
        this.mNativeAd = nativeAd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_ad);
        Window window = getWindow();
        // Set after setContentView so the window fills the whole screen rather than wrapping the
        // content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nativeAdLayout = findViewById(R.id.native_ad_container);
        ivClose = findViewById(R.id.iv_close);
        tvClose = findViewById(R.id.tv_close);
        llChoice= findViewById(R.id.ad_choice_container);
        mediaView = findViewById(R.id.native_ad_media);
        tvSponsored = findViewById(R.id.native_ad_sponsored_label);
        tvTitle = findViewById(R.id.native_ad_title);
        tvBody = findViewById(R.id.native_ad_body);
        tvSocial = findViewById(R.id.native_ad_social_context);
        btnAction = findViewById(R.id.native_ad_call_to_action);
        ivClose.setOnClickListener(new AdViewOnClick());
        // The countdown label is itself a close target, so tapping it dismisses the dialog even
        // while it is still counting.
        tvClose.setOnClickListener(new AdViewOnClick());
        // showFacebook already catches its own exceptions, so this outer catch only adds a second
        // guard.
        executeTask();
    }

    private void closeBtnScale() {
        ViewGroup.LayoutParams layoutParams  = ivClose.getLayoutParams();
        layoutParams.height = AppUtil.dpToPx(context,35.0f);
        layoutParams.width = AppUtil.dpToPx(context,35.0f);
        ivClose.setLayoutParams(layoutParams);

        layoutParams  = ivClose.getLayoutParams();
        layoutParams.height = AppUtil.dpToPx(context,35.0f);
        layoutParams.width = AppUtil.dpToPx(context,35.0f);
        tvClose.setTextSize(24.0f);
        tvClose.setLayoutParams(layoutParams);
    }

    private void executeTask() {
        try {
            showFacebook();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showFacebook() {
        try {
            // The starting value is shown at once, before the first tick arrives one second later.
            tvClose.setText(String.valueOf(adCloseCountDown));
            tvSponsored.setText(mNativeAd.getSponsoredTranslation());
            tvTitle.setText(mNativeAd.getAdvertiserName());
            tvBody.setText(mNativeAd.getAdBodyText());
            tvSocial.setText(mNativeAd.getAdSocialContext());
            btnAction.setText(mNativeAd.getAdCallToAction());
            // The AdOptionsView is tied to the NativeAdLayout. The container is emptied first so
            // that running this again does not stack a second options view.
            AdOptionsView adOptionsView = new AdOptionsView(context, mNativeAd, nativeAdLayout);
            llChoice.removeAllViews();
            llChoice.addView(adOptionsView, 0);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(tvTitle);
            clickableViews.add(tvBody);
            clickableViews.add(mediaView);
            clickableViews.add(btnAction);

            // Only title, body, media and call-to-action become click targets; the sponsored label
            // and social text do not. The media view is passed so the ad can render its media
            // there.
            mNativeAd.registerViewForInteraction(nativeAdLayout, mediaView, clickableViews);
            // If anything above throws, the error is printed and no countdown is started, so
            // tvClose keeps showing its first value.
            cdHandler.sendEmptyMessageDelayed(WHAT_CLOSE_CD, COUNT_DOWN_TIMER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class AdViewOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @SuppressLint("HandlerLeak")
    public class CountDownHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CLOSE_CD:
                    // Trace from 3: the first tick shows "2" and reschedules, the second shows
                    // "1", and the third reaches 0 and hides the label about three seconds after
                    // showFacebook.
                    adCloseCountDown--;
                    if (adCloseCountDown <= 0) {
                        tvClose.setVisibility(View.GONE);
                    } else {
                        tvClose.setText(String.valueOf(adCloseCountDown));
                        cdHandler.sendEmptyMessageDelayed(WHAT_CLOSE_CD, COUNT_DOWN_TIMER);
                    }
                    break;
                case WHAT_BACK_CD:
                    // Reschedules only while adBackTime stays positive, so from 3 it fires three
                    // times and stops; no view is changed.
                    adBackTime--;
                    if(adBackTime>0){
                        cdHandler.sendEmptyMessageDelayed(WHAT_BACK_CD, COUNT_DOWN_TIMER);
                    }
                    break;
            }
        }
    }
}
