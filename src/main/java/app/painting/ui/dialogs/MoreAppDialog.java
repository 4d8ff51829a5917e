/*
 * Promotes another app. The icon is fetched by Glide from a URL built from the app name, and the
 * title is shown. Tapping the link row launches the app if it is installed, or else opens its link
 * in the embedded WebView.
 */
package app.painting.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velmero.painting.R;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.MoreData;

import app.ads.core.AdIdCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class MoreAppDialog extends BaseFullscreenDialog {

    public LinearLayout linkContainer;
    public WebView webView;
    public ImageView iconView;
    public TextView titleView;
    public MoreData moreData;

    public MoreAppDialog(@NonNull Activity context, MoreData data) {
        super(context);
        // The layout is set here, before onCreate runs initViews, so the findViewById calls there
        // resolve.
        setContentView(R.layout.dialog_more_app);
        this.moreData = data;
    }

    @Override
    public void initViews() {
        linkContainer = findViewById(R.id.link_container);
        webView = findViewById(R.id.more_app_webview);
        iconView = findViewById(R.id.more_app_icon);
        titleView = findViewById(R.id.more_app_title);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreAppDialog.this.dismiss(); }
        });
    }

    @Override
    public void initData() {
        // The icon file name comes from the display name: "Ocean Coloring Book" drops "Coloring
        // Book", trims to "Ocean", is lowercased and becomes "ocean_logo.png".
        String imgUrl = RequestClientFactory.getMoreAppImage
                (moreData.getName().replace("Coloring Book", "").trim().toLowerCase() + "_logo.png");
        RequestBuilder<Drawable> requestBuilder = Glide.with(iconView).load(imgUrl);
        requestBuilder.listener(new IconLoadListener(this));
        // The bundled app icon shows while loading and replaces the image if the load fails.
        // Corners are rounded with an 80 px radius.
        requestBuilder.placeholder(R.drawable.app_icon)
                .transform(new RoundedCorners(80))
                .error(R.drawable.app_icon).into(iconView);
        titleView.setText(moreData.getName());
        linkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = moreData.getPackageName();
                // The {mt_gaid} token in the link is replaced by the cached advertising id.
                String link = moreData.getLink().replace("{mt_gaid}",
                        AdIdCache.getAdId(MoreAppDialog.this.getContext()));
                try {
                    // An empty package name, or the store package com.android.vending, falls back
                    // to a fixed package name.
                    String pkname = ("com.android.vending".equals(packageName) || "".equals(packageName)) ? "com.color.palette.oil.painting" : packageName;
                    Intent intent = MoreAppDialog.this.getContext().getPackageManager().getLaunchIntentForPackage(pkname);
                    // getLaunchIntentForPackage gives null when the package is not installed or
                    // has no launcher entry, so the link is loaded in the WebView instead.
                    if (intent == null) {
                        if (MoreAppDialog.this.webView != null) {
                            MoreAppDialog.this.webView.loadUrl(link);
                        }
                    } else {
                        MoreAppDialog.this.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    // A failed launch is only printed, and the dialog stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }
}
