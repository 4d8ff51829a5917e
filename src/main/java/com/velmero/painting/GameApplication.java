/*
 * Sets up process-wide state when the app starts. On attach it installs multidex; onCreate then
 * fills static ItemCatalog fields (SDK level, version code, a pixel size from resources, the debug
 * flag) and opens the ObjectBox store on the main thread. The rest of the SDK setup goes to a
 * background thread. Exceptions are printed and caught rather than thrown, so none of them aborts
 * startup, but one caught by the outer block skips every step after it.
 */
package com.velmero.painting;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.velmero.painting.orm.ObjectBox;
import com.flurry.android.FlurryAgent;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.lemon.is.LemonApplication;

import app.catalog.ItemCatalog;
import app.media.EventLogger;
import app.net.DataCache;

public class GameApplication extends LemonApplication {

    static {
        // Runs once when the class loads, before any instance exists. It turns on AppCompat's
        // vector-from-resources support only on API levels below 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so the secondary dex files load
        // before any class in them is touched; on pre-Lollipop devices the platform does not load
        // them itself.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ItemCatalog.mSdkInt = Build.VERSION.SDK_INT;
            // Stays 0 if the package lookup fails, so mVersionCode is then 0.
            int versionCode = 0;
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            ItemCatalog.mVersionCode = versionCode;
            // The value is read in pixels from the item_count dimen, so it already reflects the
            // device density.
            ItemCatalog.mCornerRadius = getResources().getDimensionPixelSize(R.dimen.item_count);
            ItemCatalog.setDebugMode(EventLogger.isDebugMode(getApplicationContext()));
            // The store opens here, before any screen reads it. Where ObjectBox has no native
            // library (Linux Arm) it stays closed and the app starts without it.
            try {
                ObjectBox.init(this);
            } catch (LinkageError e) {
                e.printStackTrace();
            }
            // Started last and off the main thread, so onCreate returns without waiting; the
            // cache, analytics and downloader are therefore not guaranteed ready when the first
            // activity starts.
            startSdkInitThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startSdkInitThread() {
        // Each call starts a fresh thread, so a second call would run initSdks again.
        new Thread(this::initSdks).start();
    }

    /**
     * One try covers every step, so an exception while setting up the cache or analytics also
     * skips the downloader configuration that follows.
     */
    private void initSdks() {
        try {
            // 初始化数据缓存
            DataCache.getInstance().init(this);
            // flurry
            new FlurryAgent.Builder()
                    .withCaptureUncaughtExceptions(true)
                    .withLogEnabled(true)
                    .build(this, "YOUR_FLURRY_API_KEY");
            n.a.a.a.c.a().b(this);

            // FileDownloader, with 15 s connect and read timeouts
            DownloadMgrInitialParams.InitCustomMaker initCustomMaker = FileDownloader.setupOnApplicationOnCreate(this);
            FileDownloadUrlConnection.Configuration httpConfigBuilder = new FileDownloadUrlConnection.Configuration();
            httpConfigBuilder.connectTimeout(15 * 1000);
            httpConfigBuilder.readTimeout(15 * 1000);
            FileDownloadUrlConnection.Creator httpConfig = new FileDownloadUrlConnection.Creator(httpConfigBuilder);
            // The creator is attached to the maker returned by setupOnApplicationOnCreate, so
            // connections FileDownloader opens afterwards use the 15 000 ms timeouts.
            initCustomMaker.connectionCreator(httpConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
