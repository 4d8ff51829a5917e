/*
 * Banner fallback chain bound to one activity and view id. init stores the activity and the level
 * map, marks large or extra-large screens as pad, gets the CPS adapter and fills the queue.
 * showPlatAd always loads a CPS banner first, then loads the next queued adapter. On error it
 * moves to the next one, or refills and retries after 15 s. On success it releases the CPS banner,
 * empties the queue and, when looping, arms a 60 s timer that recycles, refills and shows again.
 * gcBanner releases the adapters and timer.
 */
package com.lemon.is.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;

import com.lemon.is.ad.plat.CPSAdapter;

import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class BannerProxy extends AbstractProxy {


    /**
     * Separate from the base class's private queue, which getInstanceByClassName hands back;
     * resetBannerQueue copies it here.
     */
    private final Queue<PlatAdapter> mCurrentAdapters = new LinkedBlockingDeque<>();
    private PlatAdapter mCurrentAdapter;
    private Activity activity;
    private boolean isPad;
    private IAdapter cpsAdapter;
    private LinkedHashMap<String, String> adPlatCache;
    private String mViewId;
    private CountDownTimer refreshTimer;

    private void countDown() {
        // Only onFinish matters: one refresh 60 000 ms after each successful looped load, while
        // the one-second ticks do nothing.
        refreshTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                recycle();
                resetBannerQueue();
                // Passing true keeps the refreshed banner in the loop, so each success arms the
                // next timer.
                showPlatAd(mViewId,true);
            }
        };
        refreshTimer.start();
    }

    private void recycle() {
        if (mCurrentAdapter != null) {
            mCurrentAdapter.getInstance().recycle();
        }
    }

    /**
     * Nulling activity makes later showPlatAd calls return at once, including a pending 15 s
     * retry, which is not cancelled here.
     */
    public void gcBanner() {
        if (mCurrentAdapter != null) {
            mCurrentAdapter.getInstance().recycle();
            mCurrentAdapter = null;
        }
        activity = null;
        if (cpsAdapter != null) {
            cpsAdapter.recycle();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Needs init first, since it reads the stored activity and the cached map.
     */
    private void resetBannerQueue() {
        mCurrentAdapters.clear();
        mCurrentAdapters.addAll(getInstanceByClassName(activity, adPlatCache));
    }

    @Override
    public void init(Activity activity, LinkedHashMap<String, String> pairsMap) {
        this.activity = activity;
        this.adPlatCache = pairsMap;
        // Masking screenLayout gives the size class, and LARGE or XLARGE counts as pad.
        int layout = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isPad = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        cpsAdapter = CPSAdapter.get(activity);
        resetBannerQueue();
    }

    @Override
    public void showPlatAd(String viewId, boolean isLoop) {
        this.mViewId = viewId;
        if (activity == null) {
            return;
        }
        if (cpsAdapter == null) {
            return;
        }
        // Runs on every call, retries included, with an empty id and no callback, so its result
        // never affects the chain.
        cpsAdapter.loadBanner(activity, isPad, viewId, "", null);
        // An empty queue ends the call silently, and no retry is scheduled from this point.
        if (mCurrentAdapters.isEmpty()) {
            return;
        }
        mCurrentAdapter = mCurrentAdapters.poll();
        if (mCurrentAdapter == null) {
            return;
        }
        mCurrentAdapter.getInstance().loadBanner(activity, isPad, viewId, mCurrentAdapter.getAdId(),
                new IAdCaller() {
                    @Override
                    public void onAdCompleted(int result) {
                    }

                    @Override
                    public void onAdError(int code, String error) {
                        // Example with levels A and B: A fails and B is tried at once; B fails,
                        // the queue is empty, so it refills to A, B and tries A after 15 s. The
                        // new Handler needs the callback to arrive on a looper thread.
                        if (mCurrentAdapters.isEmpty()) {
                            resetBannerQueue();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showPlatAd(viewId, isLoop);
                                }
                            }, 15000L);
                        } else {
                            showPlatAd(viewId, isLoop);
                        }
                    }

                    @Override
                    public void onAdSuccess() {
                        // The winning banner replaces the CPS one. Clearing the queue means the
                        // next refresh starts again from the first level after resetBannerQueue.
                        if (cpsAdapter != null)
                            cpsAdapter.recycle();

                        mCurrentAdapters.clear();

                        if (isLoop) {
                            // Any running timer is cancelled first so only one refresh cycle is
                            // pending at a time.
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                            }
                            countDown();
                        }
                    }
                });
    }

    /**
     * Banners are driven only by showPlatAd(String, boolean); these other entry points do nothing.
     */
    @Override
    public void showPlatAd() {
    }

    @Override
    public void showPlatAd(boolean isAutoDisplay, IAdCaller adCaller) {
    }

    @Override
    public void showPlatAd(IAdCaller adCaller) {
    }

    @Override
    public void loadReward(Context context, LinkedHashMap<String, String> pairsMap, IAdCaller adCaller) {

    }

    @Override
    public void showReward(Activity activity, IAdCaller adCaller) {
    }
}
