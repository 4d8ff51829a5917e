/*
 * Builds the settings screen. initView wires each row to a listener object or a local method and
 * sets the three switches from stored preferences, defaulting to vibration on, hide-colored off
 * and auto-switch on. Sharing the app sets ItemCatalog.sSharingApp, which MainActivity reads to
 * choose the share event name. Clearing the cache deletes two data files one directory below the
 * app's files directory.
 */
package com.velmero.painting;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velmero.painting.Views.ShadingEffectView;

import app.catalog.ItemCatalog;
import app.media.EventLogger;
import app.media.PrefUtil;
import app.painting.ui.AutoSwitchColorListener;
import app.painting.ui.CloseClickListener;
import app.painting.ui.FeedbackClickListener;
import app.painting.ui.HideColoredToggleListener;
import app.painting.ui.OpenLinkClickListener;
import app.painting.ui.RateClickListener;
import app.painting.ui.VibratorToggleListener;
import app.painting.ui.dialogs.BaseFullscreenDialog;
import app.painting.ui.dialogs.ShadingDialog;
import app.share.ShareDialog;
import app.share.ShareHelper;
import app.share.ShareTargetHandler;

import java.io.File;

public class SettingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_settings);
        // Runs after setContentView so every findViewById call inside finds its view.
        initView();
    }

    private void initView() {
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(SettingActivity.this));
        findViewById(R.id.v_shading_exe).setOnClickListener(v -> gotoSelectShadingEffectActivity());
        findViewById(R.id.v_review_us).setOnClickListener(new RateClickListener(SettingActivity.this));
        findViewById(R.id.v_feedback).setOnClickListener(new FeedbackClickListener(SettingActivity.this));
        findViewById(R.id.v_privacy_policy).setOnClickListener(new OpenLinkClickListener(SettingActivity.this));
        findViewById(R.id.v_share_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SettingActivity settingActivity = SettingActivity.this;
                final ShareHelper.ShareCallback callback = new ShareHelper.ShareCallback() {

                };
                // Set before the dialog opens, so a share result that comes back is counted as an
                // app share rather than a picture share.
                ItemCatalog.sSharingApp = true;
                ShareDialog shareDialog = new ShareDialog(settingActivity, true, new ShareTargetHandler(settingActivity, callback));
                shareDialog.show();
            }
        });
        findViewById(R.id.ll_clear_cache).setOnClickListener(v -> clearCache());
        Switch vibratorSwitch = findViewById(R.id.sw_vibrator);
        Switch hideColoredSwitch = findViewById(R.id.sw_hide_colored);
        Switch autoSwitchSwitch = findViewById(R.id.sw_auto_switch_color);

        // Each default applies only while its key has never been stored; the listeners attached
        // below handle later changes.
        vibratorSwitch.setChecked(PrefUtil.getBoolean(this, "p_vibrator_open", true));
        hideColoredSwitch.setChecked(PrefUtil.getBoolean(this, "p_hide_colored_open", false));
        autoSwitchSwitch.setChecked(PrefUtil.getBoolean(this, "p_auto_switch_color", true));

        vibratorSwitch.setOnCheckedChangeListener(new VibratorToggleListener(this));
        hideColoredSwitch.setOnCheckedChangeListener(new HideColoredToggleListener(this));
        autoSwitchSwitch.setOnCheckedChangeListener(new AutoSwitchColorListener(this));
        TextView versionText = findViewById(R.id.tv_version_name);
        // The version name gets a "v" prefix, so "1.2" shows as "v1.2".
        versionText.setText(String.format("v%s", EventLogger.getVersionName(this)));
    }

    private void gotoSelectShadingEffectActivity() {
        ShadingDialog shadingDialog = new ShadingDialog(SettingActivity.this);
        shadingDialog.resultListener = new BaseFullscreenDialog.OnResultListener() {
            @Override
            public void onResult(int count, Object object) {
                // The result must be an int array of at least two colours; anything else throws on
                // the cast or the index.
                int args[] = (int[]) object;
                ShadingEffectView effectView = findViewById(R.id.v_shading_effect);
                effectView.setColors(args[0], args[1]);
                // invalidate() makes the preview redraw with the new pair of colours.
                effectView.invalidate();
            }
        };
        shadingDialog.show();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // 获取文件夹的路径

        File[] listFiles = getFilesDir().listFiles();

        // Scans only one level down: files named 1.data or 2.data inside each direct subdirectory
        // are deleted, while files directly in the files directory, or nested deeper, stay.
        for (File f : listFiles) {
            if (f.isDirectory()) {
                for (File file : f.listFiles()) {
                    if (file.isDirectory()) {
                        // NOP
                    } else {
                        String name = file.getName();
                        if (name.equals("1.data") ||
                                name.equals("2.data")) {
                            // The return value of delete() is ignored, so a failed delete goes
                            // unnoticed.
                            file.delete();
                        }

                    }
                }
            }
        }
        // The toast appears even when no file matched or a delete failed.
        Toast.makeText(this, R.string.tips_clean_cache_finish, Toast.LENGTH_LONG).show();
    }
}
