/*
 * Writes the vibration switch state to the p_vibrator_open preference on every toggle and does
 * nothing else, so code that reads that preference sees the change.
 */
package app.painting.ui;

import android.widget.CompoundButton;

import com.velmero.painting.SettingActivity;

import app.media.PrefUtil;

public final class VibratorToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefUtil.putBoolean(activity, "p_vibrator_open", isChecked);
    }

    public VibratorToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
