package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

/**
 * Shows an image while an ad loads. The countdown timer and load listener are assigned from
 * outside.
 */
public class AdLoadingDialog extends Dialog {
    public final Activity activity;
    public ImageView adImage;
    public CountDownTimer countdownTimer;
    public AdLoadListener loadListener;
    /**
     * Once true, dismiss no longer reports onCancel.
     */
    public boolean adLoaded = false;
    public int secondsLeft = 5;

    public AdLoadingDialog(Activity activity) {
        super(activity, 2131952441);
        this.activity = activity;
    }


    @Override
    public void dismiss() {
        // Cancelling first stops further ticks from calling back after dismissal.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }

        // Any dismiss before a success reports onCancel. That includes the timer finishing without
        // an ad, which reports onLoadFailed first.
        if (this.loadListener != null && !this.adLoaded) {
            this.loadListener.onCancel();
        }

        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558477);
        this.setCancelable(false);
        this.adImage = this.findViewById(2131362307);
    }

    @Override
    public void show() {
        super.show();
        Activity activity = this.activity;
        // Loading needs an attached activity; a null activity throws with this message.
        Objects.requireNonNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        e.d.a.h_2 requestManager = e.d.a.b.b(activity).f.e(activity);
        Integer resourceId = 2131231056;
        e.d.a.g_2 requestBuilder = requestManager.i();
        requestBuilder.F = resourceId;
        requestBuilder.I = true;
        Context context = requestBuilder.A;
        int versionFlag = e.d.a.r.a.d;
        ConcurrentMap<String, e.d.a.m.m_2> keyCache = e.d.a.r.b.a;
        String packageName = context.getPackageName();
        // Keys are cached per package name in a static map, so the package lookup runs once per
        // name while the map lives.
        e.d.a.m.m_2 versionKey = e.d.a.r.b.a.get(packageName);
        if (versionKey == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
                packageInfo = null;
            }
            // Without package info, a random UUID is used, which makes the cached key unique to
            // this process.
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            e.d.a.r.d_2 signature = new e.d.a.r.d_2(version);
            // putIfAbsent keeps a key another thread stored first. This signature is used only if
            // none existed.
            versionKey = e.d.a.r.b.a.putIfAbsent(packageName, signature);
            if (versionKey == null) {
                versionKey = signature;
            }
        }
        // night-mode bits of the current configuration
        int uiMode = context.getResources().getConfiguration().uiMode & 0x30;
        e.d.a.r.a combinedKey = new e.d.a.r.a(uiMode, versionKey);
        requestBuilder.a((e.d.a.q.e_2) new e.d.a.q.e_2().n(combinedKey)).x(this.adImage);
    }

    public interface AdLoadListener {
        void onCancel();

        void onAdLoadSuccess();

        void onLoadFailed();
    }
}
