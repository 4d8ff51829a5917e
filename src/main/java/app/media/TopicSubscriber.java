/*
 * A Runnable that initializes Firebase and asks Firebase Messaging for a topic subscription. The
 * result arrives later in a completion listener. On success the listener writes "s" under
 * sp:firebase:sub and logs an event; on failure it only logs.
 */
package app.media;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class TopicSubscriber implements Runnable {

    public final Context context;

    public TopicSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {

            // initializeApp has to run before FirebaseApp.getInstance(), which needs a default app
            // to exist.
            FirebaseApp.initializeApp(context);
            // Subscribes this device to the "base" messaging topic.
            FirebaseMessaging.getInstance(FirebaseApp.getInstance()).subscribeToTopic("base")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (!task.isSuccessful()) {
                                AppUtil.logMessage("subscribeToTopic fail");
                                return;
                            }
                            AppUtil.logMessage("subscribeToTopic success");
                            PrefUtil.putString(context, "sp:firebase:sub", "s");
                            EventLogger.logEvent(context, "firebase_subscribe_success");
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here; a failed subscription
            // is reported to the listener instead.
            e.printStackTrace();
        }

    }
}
