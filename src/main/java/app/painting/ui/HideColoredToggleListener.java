/*
 * Saves the hide-colored switch state under p_hide_colored_open and queues the UI_LIB, UI_EXP,
 * UI_TOPIC and UI_DAILY screens in UIRefreshContainer, so they can be redrawn under the new
 * setting.
 */
package app.painting.ui;

import android.widget.CompoundButton;

import com.velmero.painting.SettingActivity;
import com.velmero.painting.item.UIRefreshContainer;

import app.media.PrefUtil;

public final class HideColoredToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefUtil.putBoolean(activity, "p_hide_colored_open", isChecked);
        // The flag is written first, so screens refreshed from the queue read the new value.
        UIRefreshContainer.get().addUI(UIRefreshContainer.UI_LIB);
        UIRefreshContainer.get().addUI(UIRefreshContainer.UI_EXP);
        UIRefreshContainer.get().addUI(UIRefreshContainer.UI_TOPIC);
        UIRefreshContainer.get().addUI(UIRefreshContainer.UI_DAILY);
    }

    public HideColoredToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
}
