/*
 * Loads a reward video by trying a queue of ad adapters one at a time until one succeeds, then
 * shows the video through the adapter tried last. init fills the queue and builds the internal
 * callback mCaller. loadReward polls one adapter and hands it mCaller. On error, mCaller calls
 * loadReward again; on success, it empties the queue and forwards to the outside caller. Before
 * init the queue is empty, so loadReward does nothing.
 */
package com.lemon.is.ad;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class RewardProxy extends AbstractProxy {
    private PlatAdapter mAdapter;

    /**
     * Adapters not yet tried, in the order getInstanceByClassName returned them; each poll removes
     * one.
     */
    private final Queue<PlatAdapter> mCurrentAdapters = new LinkedBlockingDeque<>();

    /**
     * mCaller is handed to every adapter; toInvoker is the outside listener that finally hears
     * success or failure.
     */
    private IAdCaller mCaller, toInvoker;

    private Activity activity;
    /**
     * Outcome of the most recent adapter callback; volatile so a read sees the latest write from
     * whichever thread delivered it.
     */
    private volatile boolean isIncludeSuccess = false;

    @Override
    public void init(Activity activity, LinkedHashMap<String, String> pairsMap) {
        this.activity = activity;

        mCurrentAdapters.clear();
        mCurrentAdapters.addAll(getInstanceByClassName(activity, pairsMap));
        mCaller = new IAdCaller() {
            @Override
            public void onAdCompleted(int result) {}

            // Example with queue [A, B]: A fails and B remains, so B is loaded; B fails, the queue
            // is now empty, and toInvoker gets -1.
            @Override
            public void onAdError(int code, String msg) {
                isIncludeSuccess = false;

                // every adapter has failed, report the error to the caller
                if (mCurrentAdapters != null && mCurrentAdapters.isEmpty()) {
                    if (toInvoker != null) {
                        toInvoker.onAdError(-1, "");
                    }
                    return;
                }
                // try the next adapter in the queue
                loadReward(null, null, null);
            }

            @Override
            public void onAdSuccess() {
                isIncludeSuccess = true;
                // With the queue emptied, a later loadReward reports this success again.
                if(mCurrentAdapters != null)  mCurrentAdapters.clear();

                if(toInvoker != null) toInvoker.onAdSuccess();
            }
        };

    }

    public boolean isIncludeSuccess(){
        return isIncludeSuccess;
    }

    @Override
    public void showPlatAd(IAdCaller adCaller) {

    }

    @Override
    public void showPlatAd(boolean isAutoDisplay, IAdCaller adCaller) {

    }

    @Override
    public void showPlatAd() {}

    @Override
    public void showPlatAd(String viewId, boolean isLoop) {
    }

    @Override
    public void loadReward(Context context, LinkedHashMap<String, String> pairsMap, IAdCaller adCaller) {
        // The latest non-null caller is kept; the fallback below passes null.
        if(adCaller != null)
            toInvoker = adCaller;

        // With nothing left to try, the caller hears the outcome of the last load.
        if (mCurrentAdapters.isEmpty()) {
            if (mCaller != null) {
                if (isIncludeSuccess) mCaller.onAdSuccess(); else mCaller.onAdError(-1, "");
            }

            return;
        }
        mAdapter = mCurrentAdapters.poll();
        if (mAdapter == null) {
            if (mCaller != null) {
                mCaller.onAdError(-1, "mAdapter is NULL");
            }
            return;
        }
        // The adapter reports back through mCaller, so the next step happens in those callbacks
        // rather than here.
        mAdapter.getInstance().loadRewardVideo(activity, false, mAdapter.getAdId(), mCaller);
    }

    @Override
    public void showReward(Activity activity, IAdCaller adCaller) {
        // mAdapter is the adapter polled last; adCaller must be non-null because errors go
        // straight to it.
        if (mAdapter == null || mAdapter.getInstance() == null) {
            adCaller.onAdError(-1, "ad is empty");
            return;
        }
        mAdapter.getInstance().showRewardVideo(activity, mAdapter.getAdId(), adCaller);
    }

}
