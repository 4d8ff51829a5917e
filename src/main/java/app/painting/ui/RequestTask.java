package app.painting.ui;

import com.velmero.painting.http.RequestClientFactory;

import app.net.DataCache;
import app.net.DataRequest;

import java.util.Iterator;

public final class RequestTask implements Runnable {
    public static final RequestTask instance = new RequestTask();

    @Override
    public final void run() {
        DataCache cache = DataCache.getInstance();
        // Each request has its own try, so a failing request does not stop the remaining ones from
        // running that pass.
        Iterator<String> iterator = cache.requests.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Requests run in the map's key iteration order.
            DataRequest request = cache.requests.get(key);
            try {
                // Invoke each registered static request method with its callback
                RequestClientFactory.class.getMethod(request.requestMethod, RequestClientFactory.StringListener.class)
                        .invoke(RequestClientFactory.class, request.callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
