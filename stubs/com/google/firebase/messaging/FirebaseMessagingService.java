// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService): not served here.
// Nothing delivers messages here; a test may call onMessageReceived on the service directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
