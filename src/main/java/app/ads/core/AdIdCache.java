/*
 * Keeps the device advertising ID in a static string and fills it in through AdIdFetcher. The
 * first call returns an empty string while the fetch runs in the background, and every call made
 * while the value is still empty starts another fetch.
 */
package app.ads.core;

import android.content.Context;

public class AdIdCache {
    public static String adId = "";

    public static String getAdId(Context context) {
        if ("".equals(adId)) {
            new AdIdFetcher(context).execute();
        }
        return adId;
    }
}
