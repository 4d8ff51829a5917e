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

import k.x;
import k.y;

/**
 * Process-wide holder of one configured client, reached through getInstance.
 */
public class HttpClient {
    static {
        x.b("application/json; charset=utf-8");
    }

    public y client = null;
    public static HttpClient instance = null;
    /**
     * Empty array used only as the monitor for lazy creation.
     */
    public static final byte[] lock = new byte[0];

    /**
     * Checks instance before and inside the lock, so the client is built only once.
     */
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
        y.b builder = new y.b();

        builder.a(20, TimeUnit.SECONDS);
        builder.x = k.h0.e_2.c("timeout", 60, TimeUnit.SECONDS);

        SSLContext sslcontext = null;
        SSLSocketFactory sslSocketFactory = null;

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, trustManagers, new SecureRandom());
            sslSocketFactory = sslcontext.getSocketFactory();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // the custom socket factory is only installed below API 29
        if (sslSocketFactory != null && Build.VERSION.SDK_INT < 29) {
            builder.l = sslSocketFactory;

            k.h0.k.f_2 trustManager = k.h0.k.f_2.a_4;
            X509TrustManager x509TrustManager = trustManager.q(sslSocketFactory);
            if (x509TrustManager == null) {
                // This exception leaves the constructor, so getInstance throws and instance stays
                // null.
                throw new IllegalStateException("Unable to extract the trust manager on " + trustManager
                        + ", sslSocketFactory is " + sslSocketFactory.getClass());
            }

            builder.m = trustManager.c(x509TrustManager);
        }

        builder.z = k.h0.e_2.c("timeout", 30, TimeUnit.SECONDS);

        client = new y(builder);
    }
}
