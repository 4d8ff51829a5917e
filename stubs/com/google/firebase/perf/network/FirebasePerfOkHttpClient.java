// Stand-in for Firebase Performance (com.google.firebase.perf.network.FirebasePerfOkHttpClient): not served here.
// Enqueues the call as it is, without tracing.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
