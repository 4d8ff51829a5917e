/*
 * Passes a failure reported through ResultListener to a Handler as a Message, with what -10011 and
 * the failure object as obj, so the handler's thread deals with it.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.cache.listener.ResultListener;

public class FailureCallback implements ResultListener {

    public final Handler handler;
    public final Context context;
    public final String label;
    public final String key;

    public FailureCallback(Context context, Handler handler, String key, String label) {
        this.label = label;
        this.context = context;
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void onFailure(Object throwable) {
        AppUtil.logMessage("onFailure:"+throwable);
        // Message.obtain reuses a pooled message when one is free.
        Message message = Message.obtain();
        message.what = -10011;
        message.obj = throwable;
        handler.sendMessage(message);
    }
}
