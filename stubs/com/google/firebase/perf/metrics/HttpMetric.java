// Stand-in for com.google.firebase:firebase-perf: not served by Maven Central in a version whose
// dependencies fit this build (only 22.0.5, which needs androidx.core 1.13).
package com.google.firebase.perf.metrics;

/**
 * One HTTP request's metric. Nothing is recorded or reported.
 */
public class HttpMetric {
    public HttpMetric(String url, String httpMethod) { }

    public void setHttpResponseCode(int responseCode) { }

    public void putAttribute(String attribute, String value) { }

    public void start() { }

    public void stop() { }
}
