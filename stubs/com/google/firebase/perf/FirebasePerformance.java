// Stand-in for com.google.firebase:firebase-perf: not served by Maven Central in a version whose
// dependencies fit this build (only 22.0.5, which needs androidx.core 1.13).
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

/**
 * Hands out HTTP metrics; nothing is reported.
 */
public class FirebasePerformance {
    private static FirebasePerformance instance;

    private FirebasePerformance() { }

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public HttpMetric newHttpMetric(String url, String httpMethod) {
        return new HttpMetric(url, httpMethod);
    }
}
