// Stand-in for com.google.firebase:firebase-perf: not served by Maven Central in a version whose
// dependencies fit this build (only 22.0.5, which needs androidx.core 1.13).
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Enqueues the call unchanged; no trace is recorded.
 */
public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() { }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
