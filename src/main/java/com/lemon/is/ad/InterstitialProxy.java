/*
 * Interstitial fallback chain. init copies the level queue using the activity's base context and
 * installs a default caller that does nothing. Each showPlatAd variant stores a caller and starts
 * showPlatAdByQueue, which polls adapters one at a time, skips null instances and loads the rest.
 * Success clears the queue, and errors move to the next adapter. The queue is refilled only by
 * init, so after one full run another init is needed before the chain can start again. mAdapter
 * holds the last adapter polled, which the load check, showInterstitial and getAdapter read.
 */
package com.lemon.is.ad;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class InterstitialProxy extends AbstractProxy {
    private Activity activity;

    private IAdCaller mCaller;
    private final Queue<PlatAdapter> mCurrentAdapters = new LinkedBlockingDeque<>();
    private PlatAdapter mAdapter;

    @Override
    public void init(Activity activity, LinkedHashMap<String, String> pairsMap) {
        this.activity = activity;
        mCurrentAdapters.clear();
        mCurrentAdapters.addAll(getInstanceByClassName(activity.getBaseContext(), pairsMap));
        // This no-op caller is used by showPlatAd(); the variants that take a caller replace it
        // for all later calls.
        mCaller = new IAdCaller() {
            @Override
            public void onAdSuccess() {

            }

            @Override
            public void onAdCompleted(int result) {
            }

            @Override
            public void onAdError(int code, String error) {

            }
        };
    }

    /**
     * Reads the last polled adapter, which after a run with no success is the last one that
     * failed.
     */
    public boolean isInterstitialLoaded() {
        if (mAdapter != null && (mAdapter.getInstance() != null)) {
            return mAdapter.getInstance().isInterstitialLoaded();
        }
        return false;
    }

    public void recycle() {
        if (mAdapter != null) {
            mAdapter.getInstance().recycle();
        }
        // After this, loads pass a null activity to adapters until init runs again.
        activity = null;
    }

    /**
     * The adapter last taken from the queue: after a success, the one that loaded.
     */
    public IAdapter getAdapter() {
        return mAdapter != null ? mAdapter.getInstance() : null;
    }

    /**
     * Uses the activity passed here, not the stored one, along with the stored ad id.
     */
    public void showInterstitial(Activity activity) {
        if (mAdapter != null && (mAdapter.getInstance() != null)) {
            mAdapter.getInstance().showInterstitial(activity, mAdapter.getAdId());
        }
    }

    @Override
    public void showPlatAd() {
        showPlatAdByQueue(true);
    }

    @Override
    public void showPlatAd(IAdCaller adCaller) {
        this.mCaller = adCaller;
        showPlatAdByQueue(true);
    }

    @Override
    public void showPlatAd(boolean isAutoDisplay, IAdCaller adCaller) {
        this.mCaller = adCaller;
        showPlatAdByQueue(isAutoDisplay);
    }

    /**
     * An empty queue on entry reports onAdCompleted(0), not an error. For example, an empty map
     * from init gives an immediate onAdCompleted(0). If only null instances remain, the last one
     * reports onAdError(-1, "no adapter for level X").
     */
    private void showPlatAdByQueue(final boolean isAutoDisplay) {
        if (mCurrentAdapters.isEmpty()) {
            if (mCaller != null) {
                mCaller.onAdCompleted(0);
            }
            return;
        }
        mAdapter = mCurrentAdapters.poll();
        if (mAdapter == null) {
            if (mCaller != null) {
                mCaller.onAdCompleted(0);
            }
            return;
        }
        // A level whose adapter class is missing, or not yet registered, counts as a failed one.
        if (mAdapter.getInstance() == null) {
            if (mCurrentAdapters.isEmpty()) {
                if (mCaller != null) {
                    mCaller.onAdError(-1, "no adapter for level " + mAdapter.getIndex());
                }
            } else {
                showPlatAdByQueue(isAutoDisplay);
            }
            return;
        }

        mAdapter.getInstance().loadInterstitial(activity, mAdapter.getAdId(), isAutoDisplay, new IAdCaller() {
            @Override
            public void onAdSuccess() {
                // Clearing stops further fallbacks: a later error from this load finds the queue
                // empty and goes straight to the caller.
                if(mCurrentAdapters != null)
                         mCurrentAdapters.clear();
                if (mCaller != null) {
                    mCaller.onAdSuccess();
                }
            }

            @Override
            public void onAdCompleted(int result) {
                // Completion is forwarded as is and leaves the queue alone.
                if (mCaller != null) {
                    mCaller.onAdCompleted(result);
                }
            }

            @Override
            public void onAdError(int code, String error) {
                // Example with A, B, C: A fails and B loads; B fails and C loads; C fails with the
                // queue empty, so the caller gets C's code and message.
                if (mCurrentAdapters != null && mCurrentAdapters.isEmpty()) {
                    if (mCaller != null) {
                        mCaller.onAdError(code, error);
                    }
                } else {
                    showPlatAdByQueue(isAutoDisplay);
                }
            }
        });
    }

    /**
     * Rewarded and view-id entry points are no-ops for interstitials.
     */
    @Override
    public void loadReward(Context context, LinkedHashMap<String, String> pairsMap, IAdCaller adCaller) {
    }

    @Override
    public void showReward(Activity activity, IAdCaller adCaller) {

    }

    @Override
    public void showPlatAd(String viewId,boolean loop) {

    }
}
