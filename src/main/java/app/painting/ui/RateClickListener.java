/*
 * Forwards each click on its view to EventLogger.rateApp, passing the settings activity and true
 * as the second argument.
 */
package app.painting.ui;

import android.view.View;

import com.velmero.painting.SettingActivity;

import app.media.EventLogger;

public final class RateClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        EventLogger.rateApp(activity, true);
    }

    public RateClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
