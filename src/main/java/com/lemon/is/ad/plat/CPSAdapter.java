/*
 * Shows rotating image banners and picks native items from a list read through CpsConfig, keeping
 * only entries whose url is "global" or contains the device's country code. loadBanner stores the
 * activity, view id and caller, then shows a banner if at least 30 seconds have passed since the
 * last one. showBanner takes the first matching item out of a shared queue, inflates the
 * cps_banner layout into the target bar and starts a 20-second timer whose onFinish calls
 * showBanner again, so banners keep rotating until recycle cancels the timer. loadNative picks a
 * random match from the same queue without removing it.
 */
package com.lemon.is.ad.plat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lemon.is.ad.IAdCaller;
import com.lemon.is.ad.IAdapter;

import app.media.AppUtil;
import app.media.ResourceUtils;
import app.ads.CpsConfig;
import app.ads.core.AppInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingDeque;

public class CPSAdapter implements IAdapter {

    /**
     * Items waiting to be shown; showBanner removes each item it displays, and the queue is
     * refilled from CpsConfig once empty, so items cycle before repeating.
     */
    private final Queue<AppInfo> mItems = new LinkedBlockingDeque<>();
    private final String country;
    /**
     * Starts at 0 so the first loadBanner call always passes the 30-second check.
     */
    private long mBannerDisplayTime = 0;
    private AppInfo mNative;
    /**
     * Kept so the timer's onFinish can call showBanner again with the same arguments.
     */
    private Activity activity;
    private CountDownTimer countDownTimer;
    private boolean isPad;
    private String viewId;
    private IAdCaller caller;

    /**
     * Fills the queue first, so showBanner and loadNative have candidates on their first call.
     */
    private CPSAdapter() {
        resetBannerQueue();
        country = Locale.getDefault().getCountry();
    }

    /**
     * The context is ignored; each call builds a separate adapter with its own queue and timer.
     */
    public static IAdapter get(Context context) {
        return new CPSAdapter();
    }

    public static void init(Context context) {
    }

    @Override
    public void loadBanner(Activity act, boolean isPad, String viewId, String advertId, IAdCaller caller) {
        try {
            this.activity = act;
            this.isPad = isPad;
            this.viewId = viewId;
            this.caller = caller;
            long curr = System.currentTimeMillis();
            // The fields above are stored before this check, so a call made 25 seconds after the
            // last banner returns here, yet the running timer still uses the new activity and view
            // id.
            long sec = (curr - mBannerDisplayTime) / 1000;
            // A new banner is shown at most every 30 seconds
            if (sec < 30) {
                return;
            }
            showBanner(act, isPad, viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Queue<AppInfo> initQueue() {
        Queue<AppInfo> items = new LinkedBlockingDeque<>();
        try {
            // A null list from getCpsItems makes requireNonNull throw; the catch then leaves the
            // queue empty.
            items.addAll(Objects.requireNonNull(CpsConfig.getCpsItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private void showBanner(final Activity act, boolean isPad, String viewId) {
        if (act == null) {
            return;
        }
        try {
            LinearLayout bar = act.findViewById(ResourceUtils.getViewId(act, viewId));
            if (bar == null) return;
            // Height is 90 dp on a pad and 50 dp otherwise, anchored to the bottom.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    AppUtil.dpToPx(act, isPad ? 90.0F : 50.0F)
            );
            layoutParams.gravity = Gravity.BOTTOM;
            bar.setLayoutParams(layoutParams);
            // Old views are removed before a match is found, so the bar stays empty if no item
            // matches.
            bar.removeAllViews();

            if (mItems.isEmpty()) {
                resetBannerQueue();
            }
            AppInfo target = null;
            // Takes the first match in queue order; items for other countries stay queued.
            for (AppInfo item : mItems) {
                String url = item.url;
                if ("global".equals(url) || url.contains(country)) {
                    target = item;
                    break;
                }
            }
            if (target == null) {
                return;
            }
            mItems.remove(target);
            // The item's type is opened as the click link and its code is loaded as the image url.
            final String link = target.type;
            View bannerView = LayoutInflater.from(act).inflate(act.getResources().getIdentifier("cps_banner", "layout", act.getPackageName()), null);
            ImageView picture = bannerView.findViewById(ResourceUtils.getViewId(act, "cps_banner_image"));
            loadNoHolder(picture, target.code, picture);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResourceUtils.openLink(act, link);
                }
            });
            bar.addView(bannerView);
            // Restarts the timer after each display so only one 20-second countdown runs at a
            // time.
            mBannerDisplayTime = System.currentTimeMillis();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBannerQueue() {
        mItems.clear();
        mItems.addAll(initQueue());
    }

    @Override
    public boolean isInterstitialLoaded() {
        return false;
    }

    @Override
    public Object getNative() {
        return mNative;
    }

    @Override
    public void loadInterstitial(Activity activity, String adId, boolean showAgain, IAdCaller caller) {

    }

    @Override
    public void loadRewardVideo(Activity act, boolean showAgain, String adId, IAdCaller caller) {

    }

    @Override
    public void loadNativeBanner(String adId, IAdCaller caller) {
    }

    @Override
    public void loadNative(Activity act, String adId, IAdCaller caller) {
        try {
            // Refilling here also affects the queue showBanner rotates through.
            if (mItems.isEmpty()) {
                resetBannerQueue();
            }
            ArrayList<AppInfo> matches = new ArrayList<>();
            for (AppInfo item : mItems) {
                String url = item.url;
                if ("global".equals(url)) {
                    matches.add(item);
                } else if (url.contains(country)) {
                    matches.add(item);
                }
            }
            if (matches.size() == 0) {
                return;
            }
            // With 3 matches, nextInt(3) yields 0, 1 or 2; if nothing matches, mNative keeps its
            // earlier value.
            mNative = matches.get(new Random().nextInt(matches.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNative(Activity activity, String data, IAdCaller caller) {
    }

    /**
     * Cancelling the timer ends the showBanner loop started by countDown.
     */
    @Override
    public void recycle() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void showInterstitial(Activity act, String adId) {
    }

    @Override
    public void showRewardVideo(final Activity act, String adId, IAdCaller caller) {
    }

    /**
     * Both listener callbacks return false, so Glide applies its own default handling on success
     * and on failure; parent sets the lifecycle Glide ties the request to.
     */
    public void loadNoHolder(View parent, String url, final ImageView imageView) {
        Glide.with(parent)
                .asDrawable()
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    private void countDown() {
        // onFinish calls showBanner directly, skipping loadBanner's 30-second check, so banners
        // change every 20 seconds.
        countDownTimer = new CountDownTimer(20 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showBanner(activity, isPad, viewId);
            }
        }.start();
    }

}
