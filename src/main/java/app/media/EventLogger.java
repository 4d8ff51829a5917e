package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.GlideException;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velmero.painting.R;
import com.velmero.painting.item.DataResponseEvent;
import com.velmero.painting.orm.OilPaintDBHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.catalog.ItemCatalog;
import app.dialog.AdCountdownTimer;
import app.dialog.AdLoadingDialog;
import app.dialog.RateDialog;
import app.listener.OnDeleteListener;
import app.painting.ui.dialogs.PaintingDialog;

/**
 * Analytics (Firebase Analytics and Flurry) and the small app-wide actions around them.
 */
public class EventLogger {

    public static void logEvent(Context context, String eventName) {
        log(context, eventName, null);
    }

    public static void logEvent(Context context, String eventName, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value == null ? "" : value);
        log(context, eventName, params);
    }

    /**
     * A painting event with the picture, the data section, the stage that failed and its detail.
     */
    public static void logPaintingEvent(Context context, String eventName, String paintingName, String section, String stage, String detail) {
        Map<String, String> params = new HashMap<>();
        params.put("name", paintingName);
        params.put("section", section);
        params.put("stage", stage);
        params.put("detail", detail);
        log(context, eventName, params);
    }

    private static void log(Context context, String eventName, Map<String, String> params) {
        AppUtil.logMessage("event:" + eventName + " " + params);
        if (context == null) {
            return;
        }
        if (ItemCatalog.mAnalytics == null) {
            ItemCatalog.mAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            FlurryAgent.logEvent(eventName, params);
        } else {
            FlurryAgent.logEvent(eventName);
        }
        ItemCatalog.mAnalytics.logEvent(eventName, bundle);
    }

    /**
     * A picture that could not be loaded, with the path and Glide's reason.
     */
    public static void logLoadError(GlideException e, String path, Context context) {
        logEvent(context, "image_load_fail", path + ":" + (e == null ? "" : e.getMessage()));
    }

    /**
     * Posts the action on the event bus as a DataResponseEvent.
     */
    public static void logAction(String action) {
        EventBus.getDefault().post(new DataResponseEvent(action));
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Phones take the adaptive banner, tablets the fixed one.
     */
    public static boolean useAdaptiveBanner(Activity activity) {
        return !isTablet(activity);
    }

    /**
     * A random prefix of the given number of letters and digits.
     */
    public static String randomPrefix(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static Uri getImageUri(Activity activity, String filePath) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
    }

    public static Uri getVideoUri(Activity activity, String filePath) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));
    }

    /**
     * True when the gallery can be written. Otherwise asks for the permission; its result comes
     * back under requestCode (0 download, 1 share) in onRequestPermissionsResult.
     */
    public static boolean hasPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    /**
     * Drops the painting's progress: its stored row and the files drawn from it.
     */
    public static void clearPainting(Activity activity, String itemId) {
        OilPaintDBHelper.deletePaintingItem(itemId);
        AppUtil.deleteFile(AppUtil.getImageFilePath(activity, itemId));
        AppUtil.deleteFile(AppUtil.getPngFilePath(activity, itemId));
        AppUtil.deleteFile(AppUtil.getVideoFilePath(activity, itemId));
    }

    /**
     * Drops the picture's downloaded data, so that it loads again.
     */
    public static void clearPaintingData(Context context, String itemId) {
        AppUtil.deleteFile(AppUtil.getDataFilePath(context, itemId));
        AppUtil.deleteFile(AppUtil.getAltDataFilePath(context, itemId));
    }

    public static void showPaintingDialog(Activity activity, String itemId, boolean resumeMode, OnDeleteListener listener) {
        new PaintingDialog(activity, itemId, resumeMode, listener).show();
    }

    /**
     * Shows the loading dialog while the reward ad of the placement loads; the countdown reports
     * the ad's arrival or its failure to the listener.
     */
    public static void showRewardUnlock(Activity activity, String placement, AdLoadingDialog.AdLoadListener listener) {
        AdLoadingDialog dialog = new AdLoadingDialog(activity);
        dialog.loadListener = listener;
        dialog.show();
        AdManager.preloadRewardVideo(activity, 0, false, placement);
        TextView countdownText = dialog.findViewById(R.id.ad_loading_countdown);
        dialog.countdownTimer = new AdCountdownTimer(dialog, 5000, 1000, countdownText, placement).start();
    }

    /**
     * Shows the rate dialog, from the settings or from the app's own prompt.
     */
    public static void rateApp(Activity activity, boolean fromSettings) {
        logEvent(activity, "rate_show", fromSettings ? "setting" : "auto");
        new RateDialog(activity).show();
    }

    /**
     * Counts the shares; the rate dialog comes at the firstAt-th share and then every interval
     * shares after it, until the user has rated (force shows it at once).
     */
    public static void requestRating(Activity activity, int firstAt, int interval, boolean force) {
        if (!force && PrefUtil.getString(activity, "sp:rate:us") != null) {
            return;
        }
        int count = PrefUtil.getInt(activity, "sp:share:count", 0) + 1;
        PrefUtil.putInt(activity, "sp:share:count", count);
        if (force || (count >= firstAt && (count - firstAt) % interval == 0)) {
            rateApp(activity, false);
        }
    }
}
