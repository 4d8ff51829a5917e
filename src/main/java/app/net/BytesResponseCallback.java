package app.net;

import com.velmero.painting.http.RequestClientFactory;

import java.io.IOException;

import k.d0;
import k.h_2;
import k.i_2;

/**
 * Hands the raw response to a ResponseListener, reporting every failure as -1.
 */
public class BytesResponseCallback implements i_2 {
    public final RequestClientFactory.ResponseListener handler;

    public BytesResponseCallback(HttpClient httpClient, RequestClientFactory.ResponseListener handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(h_2 call, IOException e) {
        handler.failed(-1, e.getMessage());
    }

    @Override
    public void onResponse(h_2 call, d0 response) {
        if (response.f()) {
            try {
                // The response is closed right after success2 returns, so its body must be
                // consumed inside it.
                handler.success2(response);
            } catch (Exception e) {
                handler.failed(-1, e.getMessage());
            }
        }else {
            handler.failed(-1, response.d);
        }
        response.close();
    }
}
