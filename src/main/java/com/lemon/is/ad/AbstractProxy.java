/*
 * Base class for the ad proxies, plus static startup helpers: initApplication registers adapters,
 * and initApplicationDelay starts the ad-id fetch, sets up SdkConfig and Facebook app events.
 * getInstanceByClassName turns a level-to-ad-id map into a queue of PlatAdapter entries. It
 * resolves each level's class through AdapterRegistry and builds the instance by reflection in
 * newInstance. Subclasses copy that queue into their own and pull adapters from it in order as a
 * fallback chain.
 */
package com.lemon.is.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsLogger;

import app.ads.core.AdIdFetcher;
import app.ads.core.AdapterRegistry;
import app.sdk.SdkConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class AbstractProxy {

    private final Queue<PlatAdapter> mCurrentAdapters = new LinkedBlockingDeque<>();

    public abstract void init(Activity activity, LinkedHashMap<String, String> kVPairs);

    public abstract void showPlatAd();

    public abstract void showPlatAd(boolean isAutoDisplay, IAdCaller adCaller);

    public abstract void showPlatAd(IAdCaller adCaller);

    public abstract void loadReward(Context context, LinkedHashMap<String, String> kVPairs, IAdCaller adCaller);

    public abstract void showReward(Activity activity, IAdCaller adCaller);

    public abstract void showPlatAd(String viewId, boolean isLoop);

    /**
     * Uses the public no-arg constructor by reflection. Any failure, such as a missing
     * constructor, an abstract class or a throwing constructor, is printed and returns null, so
     * callers must null-check.
     */
    public static <T extends AbstractProxy> T get(@NonNull Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getConstructor();
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initActivity(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /**
     * Failures are printed and swallowed, so app startup goes on even if adapter registration
     * throws.
     */
    public static void initApplication(Application application) {
        try {
            AdapterRegistry.getInstance().registerAdapters();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * setEnabled(false) comes last, after SdkConfig.init and event activation. Any exception stops
     * the remaining steps but never reaches the caller.
     */
    public static void initApplicationDelay(Application application) {
        try {
            Context context = application.getBaseContext();
            new AdIdFetcher(context).execute();
            SdkConfig.init(application);
            AppEventsLogger.activateApp(application, null);
            SdkConfig.setEnabled(false);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The returned queue is this object's own field, and it is cleared at the start of every call,
     * so subclasses copy it with addAll. Entries follow the map's insertion order. For example,
     * {"1":"idA","5":"idB"} gives level "1" first, then "5". A level whose class cannot be
     * resolved still gets an entry, with a null instance.
     */
    public Queue<PlatAdapter> getInstanceByClassName(Context context, LinkedHashMap<String, String> kVPairs) {
        mCurrentAdapters.clear();
        for (String level : kVPairs.keySet()) {
            String className = AdapterRegistry.getInstance().getAdapterClass(level);
            PlatAdapter adapter = new PlatAdapter();
            adapter.setIndex(level);
            adapter.setAdId(kVPairs.get(level));
            adapter.setInstance(newInstance(context,className));
            mCurrentAdapters.add(adapter);
        }
        return mCurrentAdapters;
    }

    // Adapter classes expose a static get(Context) factory
    public IAdapter newInstance(Context context,String className) {
        // invoke gets the Class object as receiver, which is ignored for a static method. A null
        // or unknown name, a missing get(Context) or a result that is not an IAdapter is printed
        // and yields null.
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("get", Context.class);
            return (IAdapter) method.invoke(clazz, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
