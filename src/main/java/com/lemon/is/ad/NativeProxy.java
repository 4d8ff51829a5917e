/*
 * Native-ad fallback chain with its own reflective adapter lookup, matching AbstractProxy's. load
 * rebuilds the queue from the level map, polls the first adapter and calls loadNative. On error,
 * the shared loadCaller polls the next adapter and passes itself as the callback again. On success
 * it reports result 1 with the adapter's getNative() and clears the queue. caller, queue and
 * mAdapter are fields, so a new load on the same object drops the remaining adapters of an earlier
 * one and redirects its reports.
 */
package com.lemon.is.ad;

import android.app.Activity;
import android.content.Context;

import app.ads.core.AdapterRegistry;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class NativeProxy {
    private PlatAdapter mAdapter;
    private final Queue<PlatAdapter> mCurrentAdapters = new LinkedBlockingDeque<>();
    private OnNativeListener caller;

    public NativeProxy() {
        init();
    }

    private void init() {
    }

    /**
     * Same contract as AbstractProxy.newInstance: the class's static get(Context) result, or null
     * after printing any failure.
     */
    public IAdapter newInstance(Context context, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("get", Context.class);
            return (IAdapter) method.invoke(clazz, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clearing first discards whatever an earlier load left queued. Entries follow the map's
     * insertion order, and an unresolved class gives a null instance.
     */
    private void add(Context context, LinkedHashMap<String, String> kvPairs) {
        mCurrentAdapters.clear();
        for (String level : kvPairs.keySet()) {
            String className = AdapterRegistry.getInstance().getAdapterClass(level);
            PlatAdapter adapter = new PlatAdapter();
            adapter.setIndex(level);
            adapter.setAdId(kvPairs.get(level));
            adapter.setInstance(newInstance(context, className));
            mCurrentAdapters.add(adapter);
        }
    }


    private void doNativeLoad(Activity newActivity, LinkedHashMap<String, String> kvPairs, OnNativeListener listener) {
        try {
            add(newActivity, kvPairs);
            this.caller = listener;
            // An empty map gives -1 with "Ad platform is empty1" before any adapter is tried.
            if (mCurrentAdapters.isEmpty()) {
                if(listener != null){
                    listener.onCall(-1, "Ad platform is empty1");
                }
                return;
            }
            mAdapter = mCurrentAdapters.poll();
            if (mAdapter == null) {
                if(listener != null){
                    listener.onCall(-1, "Ad platform is empty2");
                }
                return;
            }
            // The final copy lets the anonymous callback pass the same activity to every fallback
            // adapter.
            final Activity activity = newActivity;
            IAdCaller loadCaller = new IAdCaller() {
                @Override
                public void onAdSuccess() {
                    if (caller != null) {
                        // mAdapter is read when the callback fires, so it names the adapter polled
                        // most recently. The queue is cleared even when no caller is set.
                        caller.onCall(1, mAdapter.getInstance().getNative());
                    }
                    mCurrentAdapters.clear();
                }

                @Override
                public void onAdError(int code, String error) {
                    // When nothing is left, the listener gets -1 with the last adapter's error
                    // message.
                    if (mCurrentAdapters.isEmpty()) {
                        if (caller != null) {
                            caller.onCall(-1, error);
                        }
                        return;
                    }
                    mAdapter = mCurrentAdapters.poll();
                    if (mAdapter == null) {
                        if (caller != null) {
                            caller.onCall(-1, "mAdapter is null");
                        }
                        return;
                    }
                    // An adapter whose class could not be resolved counts as failed.
                    if (mAdapter.getInstance() == null) {
                        // The recursion passes on the earlier code and message, so if all
                        // remaining instances are null the listener still gets the last real
                        // error.
                        onAdError(code, error);
                        return;
                    }
                    // Passing this makes the same callback handle the next adapter's result.
                    mAdapter.getInstance().loadNative(activity, mAdapter.getAdId(), this);
                }

                @Override
                public void onAdCompleted(int result) {

                }
            };

            // A null instance falls through to the next adapter.
            if (mAdapter != null && (mAdapter.getInstance() != null)) {
                mAdapter.getInstance().loadNative(activity, mAdapter.getAdId(), loadCaller);
            } else {
                // A null first instance is handled as an error, so with one level the listener
                // gets -1 and "mAdapter instance is null".
                loadCaller.onAdError(-1, "mAdapter instance is null");
            }
        } catch (Exception e) {
            // Only exceptions thrown during this call are caught. A null message produces
            // "err:null" because StringBuilder appends null as that text.
            e.printStackTrace();
            if (listener != null) {
                listener.onCall(-1, new StringBuilder("err:").append((e.getMessage())).toString());
            }
        }
    }

    public void load(Activity activity, LinkedHashMap<String, String> kvPairs, OnNativeListener listener) {
        doNativeLoad(activity, kvPairs, listener);

    }

    /**
     * result is 1 with the native ad object on success, or -1 with a String message on failure.
     */
    public interface OnNativeListener {
        void onCall(int result, Object data);
    }
}
