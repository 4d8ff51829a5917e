/*
 * Renders whichever native ad object it is handed inside this LinearLayout. showNative clears
 * existing children and branches on the object's runtime type: a Facebook NativeAd, a Google
 * NativeAd or a ready-made ViewGroup, each placed in its own inflated layout. Any exception while
 * rendering is caught and printed, so the view may end up empty or partly filled. showCPSNative
 * and loadNoHolder show an AppInfo as a clickable image loaded with Glide.
 */
package com.lemon.is.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lemon.is.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.media.ResourceUtils;
import app.ads.core.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class TmNativeView extends LinearLayout {
    /**
     * Last object passed to showNative; its runtime type picks which builder casts and uses it.
     */
    private Object mPlatNative;
    private Activity activity;
    private final Context ctx;

    public TmNativeView(Context context) {
        super(context);
        ctx = context;
    }

    public TmNativeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }

    public TmNativeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
    }

    private void initAdMobView(LayoutParams params) {
        NativeAd mNative = (NativeAd) mPlatNative;
        LayoutInflater inflater = LayoutInflater.from(ctx);

        View adView = inflater.inflate(R.layout.layout_native_view, null);

        // Added before the lookups below, because findViewById searches this view's descendants
        // and finds the template only once the inflated layout is attached.
        addView(adView, params);

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

        TemplateView template = findViewById(R.id.my_template);
        template.setStyles(styles);
        template.setNativeAd(mNative);
    }

    private void initFacebookView(LayoutParams params) {
        com.facebook.ads.NativeAd mNative = (com.facebook.ads.NativeAd) mPlatNative;
        LayoutInflater inflater = LayoutInflater.from(ctx);

        View adView = inflater.inflate(R.layout.native_ad_layout, null);
        addView(adView, params);

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);

        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        MediaView nativeAdIcon =  findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = findViewById(R.id.native_ad_title);

        TextView nativeAdBody = findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);

        // The choices container is cleared and the options view placed at index 0, so it sits
        // first.
        AdOptionsView adOptionsView = new AdOptionsView(ctx, mNative, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        nativeAdTitle.setText(mNative.getAdvertiserName());
        nativeAdBody.setText(mNative.getAdBodyText());
        nativeAdCallToAction.setText(mNative.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdCallToAction);
        // The whole inflated layout is the interaction container and the icon is passed as the
        // media view. Only the title, icon, body and button respond to clicks.
        mNative.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    private void showCPSNative(AppInfo info){
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Layout and view ids are resolved by name at runtime. If the layout name is missing,
        // getIdentifier returns 0 and inflate throws, and this method has no catch of its own.
        View adView = inflater.inflate(ctx.getResources().getIdentifier("cps_native", "layout", ctx.getPackageName()), null);
        ImageView ivBg = adView.findViewById(ResourceUtils.getViewId(ctx, "cps_banner_image"));

        // info.name is the image source; ivBg serves both as the Glide lifecycle view and as the
        // target.
        loadNoHolder(ivBg, info.name, ivBg);

        // info.type is the link a click opens.
        final String link = info.type;
        ivBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.openLink(ctx, link);
            }
        });

        addView(adView);
    }

    public void closeNative() {
        if(mPlatNative == null) return;
    }

    public void loadNoHolder(View view, String name, ImageView image) {
        RequestBuilder<Drawable> request = Glide.with(view).load(name);
        // Both callbacks return false, which lets Glide carry on with its normal handling: setting
        // the drawable on the target, or its usual failure handling.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

        request.into(image);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showNative(Object object) {
        try {
            mPlatNative = object;
            // Clearing first keeps a single ad on screen when showNative is called again.
            removeAllViews();


            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so the 23 bottom gap does not scale with screen density.
            params.setMargins(0, 0, 0, 23);

            // The Facebook class is named in full because the unqualified NativeAd here is
            // Google's.
            if(mPlatNative instanceof com.facebook.ads.NativeAd) {
                initFacebookView(params);
            } else if(mPlatNative instanceof NativeAd) {
                initAdMobView(params);
            } else if(mPlatNative instanceof ViewGroup) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                // The custom layout's root must be a LinearLayout for this cast. A ViewGroup that
                // already has a parent makes addView throw, which the catch below absorbs.
                LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.layout_native_view_custom, null);
                parent.addView((ViewGroup)mPlatNative);
                addView(parent, params);
            } else {
                // Unknown types build a message but add nothing, leaving the view empty.
                String msg = "Unknown native platform:" + mPlatNative;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
