/*
 * Shows a non-cancelable banner whose link area either launches an installed app or loads a URL in
 * the dialog's WebView. BannerLinkClick splits bannerLinks and passes its first and third fields
 * to openTargetLink. openTargetLink relies on webView having been found in onCreate; if it was
 * not, the URL is dropped.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.ads.core.AdIdCache;
import app.media.AppUtil;

public class BannerDialog extends BaseDialog {

    public final Context context;
    public final String bannerLinks;
    public WebView webView;
    public View bannerView;
    public LinearLayout linkLayout;

    public BannerDialog(Context context, String bannerLinks) {
        super(context);
        this.bannerLinks = bannerLinks;
        this.context = context;
    }

    /**
     * Static entry point used by BannerCloseClick; it only dismisses the dialog.
     */
    public static void closeBanner(BannerDialog dialog, int retCode, String value) {
        dialog.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void openTargetLink(String pkg, String linkFormat) {
        if (this.context == null) {
            return;
        }

        // Each {mt_gaid} placeholder is replaced with the id from AdIdCache, so "u?id={mt_gaid}"
        // becomes "u?id=" followed by that id.
        String url = linkFormat.replace("{mt_gaid}", AdIdCache.getAdId(this.context));
        AppUtil.logMessage("url:" + url);

        try {
            String target = pkg;
            // When pkg is com.android.vending, the launch target becomes the fixed package
            // instead.
            if ("com.android.vending".equals(pkg)) {
                target = "com.color.palette.oil.painting";
            }

            Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(target);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity; in that case the URL is loaded in the WebView if one was found.
            if (launchIntent == null) {
                if (this.webView != null) {
                    this.webView.loadUrl(url);
                }
            } else {
                this.context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558473);
        this.setCancelable(false);
        this.bannerView = this.findViewById(2131362070);
        this.webView = this.findViewById(2131362314);
        this.linkLayout = this.findViewById(2131362068);
        this.bannerView.setOnClickListener(new BannerCloseClick(this));
        this.linkLayout.setOnClickListener(new BannerLinkClick(this));
    }

    @Override
    public void show() {
        super.show();
    }
}
