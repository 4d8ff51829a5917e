/*
 * Builds one shared OkHttpClient with a 20 s connect timeout, a 60 s read timeout and a 30 s write
 * timeout. getInstance creates the holder lazily with double-checked locking on a private lock
 * object, and the volatile field makes other threads see the fully built object. Below API level
 * 29 it installs a TLS socket factory built from the platform's default trust managers. On later
 * levels, or if building that factory fails, OkHttp's own default is kept.
 */
package app.net;

import android.os.Build;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class HttpClient {
    static {
        MediaType.get("application/json; charset=utf-8");
    }

    public OkHttpClient client = null;
    public static volatile HttpClient instance = null;
    /**
     * Zero-length array used only as the monitor for instance creation.
     */
    public static final byte[] lock = new byte[0];

    public static HttpClient getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);

        SSLContext sslcontext = null;
        SSLSocketFactory sslSocketFactory = null;
        TrustManager[] trustManagers = null;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore initialises the factory with the system's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            trustManagers = trustManagerFactory.getTrustManagers();

            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslcontext.getSocketFactory();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // the custom socket factory is only installed below API 29
        if (sslSocketFactory != null && Build.VERSION.SDK_INT < 29) {
            // OkHttp needs the X509TrustManager that matches the factory, so a first trust manager
            // of any other kind aborts construction.
            if (!(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unable to extract the trust manager, sslSocketFactory is "
                        + sslSocketFactory.getClass());
            }

            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
        }

        builder.writeTimeout(30, TimeUnit.SECONDS);

        client = builder.build();
    }
}
