/*
 * Keeps an AdMobAdapter and the activity passed to init; loadReward and showReward return without
 * calling the supplied IAdCaller.
 */
package com.lemon.is.ad;

import android.app.Activity;

import app.ads.mediation.AdMobAdapter;

import java.util.LinkedHashMap;

public class MediationRewardProxy {
    private final AdMobAdapter adMobAdapter = new AdMobAdapter();
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void loadReward(Activity activity, LinkedHashMap<String, String> pairsMap, IAdCaller adCaller) {
    }

    public void showReward(IAdCaller adCaller) {

    }
}
