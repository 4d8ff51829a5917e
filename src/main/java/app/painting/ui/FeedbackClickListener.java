/*
 * Opens an email app with a prefilled feedback message when clicked. The body starts with blank
 * lines for the user's own text, then a marked block of diagnostics: app name, SDK level, device
 * model, version name, the id from AdIdCache, language and the stored install time.
 */
package app.painting.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.velmero.painting.SettingActivity;
import com.velmero.painting.R;

import app.ads.core.AdIdCache;
import app.media.EventLogger;
import app.media.PrefUtil;

import java.util.Locale;

public final class FeedbackClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        // SENDTO with a mailto URI limits the matching apps to ones that handle email.
        Intent localIntent = new Intent("android.intent.action.SENDTO");
        localIntent.setData(Uri.parse("mailto:feedback@support.example"));
        localIntent.putExtra("android.intent.extra.SUBJECT", "Feedback");
        // The install time falls back to notime when that preference was never stored; the marker
        // lines ask the user to leave this block intact.
        localIntent.putExtra("android.intent.extra.TEXT", "\n\n\n\n\n" + "-----------please\u00a0don't\u00a0delete\u00a0this\u00a0text below-----------\n" + "AppName:" + activity.getResources().getString(R.string.app_name) + "\n" + "Platform:" + "Android" + "\n" + "System Version:" + Build.VERSION.SDK_INT + "\n" + "Brand:" + Build.MODEL + "\n" + "AppVersion:" + EventLogger.getVersionName(activity) + "\n" + "UserId:" + AdIdCache.getAdId(activity) + "\n" + "Language:" + Locale.getDefault().getLanguage() + "\n" + "InstallData:" + PrefUtil.getString(activity, "p_app_install_time", "notime") + "\n" + "-----------please\u00a0don't\u00a0delete\u00a0this\u00a0text above-----------\n");
        // Without an email app nothing opens.
        try {
            activity.startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public FeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
