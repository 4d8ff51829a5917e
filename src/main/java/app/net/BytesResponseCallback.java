/*
 * Adapts an OkHttp Callback to a ResponseListener. A successful response is passed whole to
 * success. Transport failures, non-success statuses and exceptions thrown by success all go to
 * failed with code -1.
 */
package app.net;

import com.velmero.painting.http.RequestClientFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BytesResponseCallback implements Callback {
    public final RequestClientFactory.ResponseListener handler;

    /**
     * The HttpClient argument is not stored or used.
     */
    public BytesResponseCallback(HttpClient httpClient, RequestClientFactory.ResponseListener handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        handler.failed(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                // The response is closed right after success returns, so its body must be
                // consumed inside it.
                handler.success(response);
            } catch (Exception e) {
                handler.failed(-1, e.getMessage());
            }
        }else {
            handler.failed(-1, response.message());
        }
        // Runs after both branches, so the response is closed whether success or failed was
        // called.
        response.close();
    }
}
