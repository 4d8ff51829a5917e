/*
 * Adapts an OkHttp Callback to a StringListener. A successful body is read line by line into one
 * string and passed to success. Transport failures, non-success statuses and exceptions from
 * reading or from the listener go to failed with code -1. The response is closed after either
 * branch.
 */
package app.net;

import com.velmero.painting.http.RequestClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringResponseCallback implements Callback {
    public final RequestClientFactory.StringListener listener;

    public StringResponseCallback(HttpClient httpClient, RequestClientFactory.StringListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.failed(-1, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            try {
                ResponseBody responseBody = response.body();
                InputStream is = responseBody.byteStream();
                // No charset is given, so the bytes are decoded with the platform default.
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so a body of a and b on two lines becomes ab.
                    sb.append(line);
                }
                listener.success(sb.toString());
            } catch (Exception e) {
                listener.failed(-1, e.getMessage());
            }
        }else {
            listener.failed(-1, response.message());
        }
        response.close();
    }
}
