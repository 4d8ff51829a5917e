/*
 * Startup wiring for the app process: billing is connected first, then a handler on the main
 * thread starts two timed ad-setup calls. Message 1 runs initAdsDelayed after 50 ms, and message 2
 * runs initAds after 3.5 s.
 */
package com.lemon.is;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.ads.core.AdsInitializer;
import app.billing.BillingManager;

public class LemonApplication extends Application {
    public final MessageHandler messageHandler = new MessageHandler();

    @Override
    public void onCreate() {
        super.onCreate();
        // Billing is connected before any shop, VIP or remove-ads screen can open.
        BillingManager.getInstance().init(this);
        messageHandler.sendEmptyMessageDelayed(1, 50L);
        messageHandler.sendEmptyMessageDelayed(2, 3500L);
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Any what value other than 1 takes the initAds branch, not just 2.
            if (msg.what == 1) {
                AdsInitializer.getInstance().initAdsDelayed(LemonApplication.this);
            } else {
                AdsInitializer.getInstance().initAds(LemonApplication.this);
            }
        }
    }
}
