/*
 * Drives SettingActivity under Robolectric through its switches, its feedback row and its shading
 * picker. Each test builds a fresh activity with start(). A value counts as stored only when a
 * second activity, built in the same test, reads back what the first one wrote to its preferences.
 * The shading test follows one click through ShadingDialog's list of ShadingColors pairs to the
 * ShadingEffectView, both on the open screen and on a restarted one.
 */
package com.velmero.painting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.velmero.painting.Views.ShadingEffectView;
import com.velmero.painting.item.ShadingColors;
import com.velmero.painting.item.ShadingPainter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.media.PrefUtil;
import app.painting.ui.dialogs.ShadingDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so views are laid out
     * and listeners are wired before a test clicks.
     */
    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void switchesPersist() {
        SettingActivity activity = start();
        Switch vibrator = activity.findViewById(R.id.sw_vibrator);
        Switch hideColored = activity.findViewById(R.id.sw_hide_colored);
        Switch autoSwitch = activity.findViewById(R.id.sw_auto_switch_color);
        assertTrue(vibrator.isChecked());
        assertFalse(hideColored.isChecked());
        assertTrue(autoSwitch.isChecked());
        vibrator.performClick();
        hideColored.performClick();
        autoSwitch.performClick();
        assertTrue(((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString().startsWith("v"));

        // Preferences persist within one test, so this new activity must show the three toggled
        // values; the defaults were on, off, on.
        SettingActivity again = start();
        assertFalse(((Switch) again.findViewById(R.id.sw_vibrator)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.sw_hide_colored)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.sw_auto_switch_color)).isChecked());
        assertTrue(PrefUtil.getBoolean(again, "p_hide_colored_open", false));
    }

    @Test
    public void feedbackWithNoEmailAppKeepsSettingsOpen() {
        SettingActivity activity = start();
        // checkActivities(true) makes starting an activity with no matching handler throw, as on a
        // device, so the test passes only if the screen copes with the missing email app and does
        // not finish.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.v_feedback).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shadingPickerStoresAndShowsThePair() {
        SettingActivity activity = start();
        activity.findViewById(R.id.v_shading_exe).performClick();
        // Advances the main looper by 500 ms so that a posted or delayed showing of the dialog has
        // run before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadingDialog dialog = (ShadingDialog) ShadowDialog.getLatestDialog();
        ViewGroup container = dialog.findViewById(R.id.shading_container);
        ShadingPainter pick = ShadingColors.Instance().getList().get(1);
        assertEquals(ShadingColors.Instance().getList().size(), container.getChildCount());
        container.getChildAt(1).performClick();
        dialog.findViewById(R.id.shading_close).performClick();

        // The pair's hex strings become ARGB ints, the form that getColor() returns.
        int[] expected = {Color.parseColor(pick.getFirst()), Color.parseColor(pick.getSecond())};
        assertArrayEquals(expected, ((ShadingEffectView) activity.findViewById(R.id.v_shading_effect)).getColor());
        assertArrayEquals(expected, ((ShadingEffectView) start().findViewById(R.id.v_shading_effect)).getColor());
    }
}
