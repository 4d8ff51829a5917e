/*
 * Reads the advertising ID off the main thread with AdvertisingIdClient, then writes the result
 * into AdIdCache.adId on the main thread. Any exception yields an empty string, which leaves the
 * cache empty, so the next AdIdCache.getAdId call tries again.
 */
package app.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

@SuppressLint("StaticFieldLeak")
public class AdIdFetcher extends AsyncTask<Void, Void, String> {
    /**
     * Held for the task's lifetime and used only to query the advertising ID.
     */
    public final Context context;

    public AdIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return idInfo.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onPostExecute(String adId) {
        // The ID is published only from onPostExecute, so AdIdCache.adId is written on the main
        // thread.
        AdIdCache.adId = adId;
    }
}
