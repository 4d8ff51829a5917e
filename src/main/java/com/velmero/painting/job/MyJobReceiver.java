/*
 * Logs the action of every broadcast it receives; an exception while logging is printed and not
 * rethrown.
 */
package com.velmero.painting.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.AppUtil;

public class MyJobReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AppUtil.logMessage("onReceive:" + intent.getAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
