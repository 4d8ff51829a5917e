/*
 * Builds the app's content URLs by joining path segments with slashes, and fetches them with
 * asynchronous GET requests. Both get overloads take the client from HttpClient.getInstance() and
 * enqueue through FirebasePerfOkHttpClient, which lets Firebase Performance record the call. A
 * callback then reports the response to the given listener, either as text or as the raw OkHttp
 * Response. The URL fields are fixed when the class loads, so the painting.content.server property
 * has to be set before the class is first touched.
 */
package com.velmero.painting.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.net.BytesResponseCallback;
import app.net.HttpClient;
import app.net.StringResponseCallback;

import android.os.Environment;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public class RequestClientFactory {
    private final static boolean BuildPro = false;
    private final static String APP_ID = "22";
    /**
     * The system property "painting.content.server" (e.g. "http://127.0.0.1:8765", the content
     * server stand-in in stubs/server) replaces both hosts; without it they stay as they are.
     */
    public final static String CONTENT_SERVER = System.getProperty("painting.content.server");
    public final static String CDN_BASE = CONTENT_SERVER != null ? CONTENT_SERVER : "https://cdn.example/op_dev";
    public final static String CDN_URL = CDN_BASE + "/22";
    public static String STORAGE_BASE = CONTENT_SERVER != null ? CONTENT_SERVER : "https://storage.example/op_dev";

    /**
     * These are computed once at class load from the non-final STORAGE_BASE, so they must stay declared
     * below it; reassigning STORAGE_BASE later does not change them.
     */
    private final static String URL_MAIN_BANNER = create(new String[]{STORAGE_BASE, APP_ID, "cfg", "banner.json"});
    private final static String URL_MAIN_LIST = create(new String[]{STORAGE_BASE, APP_ID, "cfg", "all.json"});
    private final static String URL_CONFIG = create(new String[]{STORAGE_BASE, APP_ID, "cfg", "config.json"});

    /**
     * Unlike the cfg URLs, this one has no app id segment: it resolves to STORAGE_BASE/more.json.
     */
    public final static String URL_MORE = create(new String[]{STORAGE_BASE, "more.json"});

    /**
     * Appends each segment followed by a slash, then cuts off the last slash, e.g. {base, "22",
     * "cfg", "all.json"} gives base/22/cfg/all.json. Segments are not trimmed, so one that ends in
     * a slash yields a double slash. An empty array makes the end index -1 and throws.
     */
    private static String create(String[] paths) {
        StringBuilder sb = new StringBuilder();
        for (String f : paths) {
            sb.append(f).append("/");
        }
        return sb.subSequence(0, sb.length() - 1).toString();
    }

    /**
     * Enqueues the call and returns at once. An exception while building or enqueuing, such as the
     * IllegalArgumentException OkHttp throws for a malformed URL, is only printed here and is not
     * passed to the listener.
     */
    public static void get(final String url, final StringListener listener) {
        try {
            HttpClient httpClient = HttpClient.getInstance();
            Request.Builder builder = new Request.Builder();
            builder.get();
            builder.url(url);
            Request request = builder.build();
            FirebasePerfOkHttpClient.enqueue(httpClient.client.newCall(request), new StringResponseCallback(httpClient, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the string overload, but the response goes through BytesResponseCallback to a
     * ResponseListener, which receives the OkHttp Response itself.
     */
    public static void get(final String url, final ResponseListener listener) {
        try {
            HttpClient httpClient = HttpClient.getInstance();
            Request.Builder builder = new Request.Builder();
            builder.get();
            builder.url(url);
            Request request = builder.build();
            FirebasePerfOkHttpClient.enqueue(httpClient.client.newCall(request), new BytesResponseCallback(httpClient, listener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves under CDN_URL, which carries the app id segment; getMoreAppImage uses CDN_BASE without
     * it.
     */
    public static String getImages(String pic) {
        return create(new String[]{CDN_URL, pic});
    }

    public static String getMoreAppImage(String pic) {
        return create(new String[]{CDN_BASE, pic});
    }

    /**
     * getMainBanner, getConfig and getAll differ only in which cfg file under STORAGE_BASE/APP_ID
     * they fetch as text.
     */
    public static void getMainBanner(StringListener listener) {
        get(URL_MAIN_BANNER, listener);
    }

    /**
     * Archive URL for one item, e.g. tag abc gives CDN_URL/items/abc/data.zip; getCover uses the
     * same folder for cover.jpg.
     */
    public static String getData(String tag) {
        return create(new String[]{CDN_URL, "items", tag, "data.zip"});
    }

    public static String getCover(String tag) {
        return create(new String[]{CDN_URL, "items", tag, "cover.jpg"});
    }

    /**
     * Puts the external storage root, a fixed folder, then filename plus .zip, so callers pass the
     * name without an extension.
     */
    public static String getTempPath(String filename) {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "chrismasbook" + File.separator + filename + ".zip";
    }

    /**
     * Listener for the string overload of get; StringResponseCallback decides which method fires
     * and with what code.
     */
    public interface StringListener {
        void failed(int responseCode, String msg);

        void success(String resp);
    }

    public interface ResponseListener {
        void success(Response response);

        void failed(int responseCode, String msg);
    }

    public static void getConfig(StringListener listener) {
        get(URL_CONFIG, listener);
    }

    public static void getAll(StringListener listener) {
        get(URL_MAIN_LIST, listener);
    }
}
