/*
 * Receives push callbacks: each incoming message is logged and its data map is handed to
 * PushMessageUtil with the base context, while a new token is only logged.
 */
package com.velmero.painting.job;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core.push.PushMessageUtil;
import app.media.AppUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        AppUtil.logMessage("MyFirebaseMessagingService onMessageReceived");
        // Any exception from handling is printed and swallowed, so it does not leave the callback.
        try {
            PushMessageUtil.handleMessageData(getBaseContext(),remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        AppUtil.logMessage("MyFirebaseMessagingService onNewToken:" + s);
    }
}
