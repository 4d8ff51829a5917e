/*
 * Records purchased SKUs in private shared preferences through a lazily created singleton. The
 * preferences file is opened on the first markPurchased call that has a non-null context, and it
 * is then reused.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PurchaseStore {
    public static PurchaseStore instance = null;
    public SharedPreferences preferences;

    public static PurchaseStore getInstance() {
        if (instance == null) {
            instance = new PurchaseStore();
        }
        return instance;
    }

    public void markPurchased(Context context, String sku) {
        if(context == null){
            return;
        }
        if (preferences == null) {
            preferences = context.getSharedPreferences("gpb_preference", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the SKU's URL-safe Base64 encoding without padding or wrapping, so a repeat
        // purchase of the same SKU overwrites a single entry.
        editor.putString(Base64.encodeToString(sku.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), "spc");
        editor.apply();
    }
}
