/*
 * Finishes the settings activity when the view this listener is attached to is clicked, closing
 * that screen.
 */
package app.painting.ui;

import android.view.View;

import com.velmero.painting.SettingActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    public CloseClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
