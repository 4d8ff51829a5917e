/*
 * Re-runs the cached request that matches an event's target: it looks the request up in DataCache
 * by target and calls the public static RequestClientFactory method named in it, passing the
 * stored callback.
 */
package app.painting.ui;

import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.DataResponseEvent;

import app.net.DataCache;
import app.net.DataRequest;

public final class DataResponseTask implements Runnable {
    public final DataResponseEvent event;

    @Override
    public final void run() {
        DataCache cache = DataCache.getInstance();
        String target = this.event.getTarget();
        try {
            // If there is no entry for the target, request is null; that exception, like a missing
            // method, is caught and printed below.
            DataRequest request = cache.requests.get(target);
            // Invoke the registered static request method with its callback
            RequestClientFactory.class.getMethod(request.requestMethod, RequestClientFactory.StringListener.class)
                    .invoke(RequestClientFactory.class, request.callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DataResponseTask(DataResponseEvent event) {
        this.event = event;
    }
}
