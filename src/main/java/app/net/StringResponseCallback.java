package app.net;

import com.velmero.painting.http.RequestClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import k.d0;
import k.e0;
import k.h_2;
import k.i_2;

/**
 * Collects the whole response body as one string for a StringListener.
 */
public class StringResponseCallback implements i_2 {
    public final RequestClientFactory.StringListener listener;

    public StringResponseCallback(HttpClient httpClient, RequestClientFactory.StringListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(h_2 call, IOException e) {
        // Every failure path reports -1 as the error number, network errors included.
        listener.failed(-1, e.getMessage());
    }

    @Override
    public void onResponse(h_2 call, d0 response) {
        if (response.f()) {
            try {
                e0 responseBody = response.g;
                InputStream is = responseBody.byteStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators, so a body of "a\nb" arrives as "ab".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                listener.success(sb.toString());
            } catch (Exception e) {
                listener.failed(-1, e.getMessage());
            }
        }else {
            listener.failed(-1, response.d);
        }
        // Closed after either branch, once the listener has returned.
        response.close();
    }
}
