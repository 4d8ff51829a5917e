/*
 * Stores the state of the settings switch it is attached to under the preference key
 * p_auto_switch_color each time the switch is checked or unchecked.
 */
package app.painting.ui;

import android.widget.CompoundButton;

import com.velmero.painting.SettingActivity;

import app.media.PrefUtil;

public final class AutoSwitchColorListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefUtil.putBoolean(activity, "p_auto_switch_color", isChecked);
    }

    public AutoSwitchColorListener(SettingActivity activity) {
        this.activity = activity;
    }
}
