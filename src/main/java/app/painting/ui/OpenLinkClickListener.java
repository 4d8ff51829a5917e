package app.painting.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velmero.painting.SettingActivity;

public final class OpenLinkClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        // Opens the privacy policy, the page PolicyDialog shows, in a browser. Without one nothing
        // opens.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy/")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OpenLinkClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}
