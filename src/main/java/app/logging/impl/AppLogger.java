/*
 * Sends every message to the Android log and keeps a bounded queue of the most recent breadcrumbs,
 * shared across threads. Only leaveBreadcrumb adds to that queue. logException prints the whole
 * queue, oldest first, ahead of the throwable's stack trace.
 */
package app.logging.impl;

import android.util.Log;

import cynelia.com.occasio.logging.OccasioLoggerCallback;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * The application's logger: writes to the Android log and keeps the latest breadcrumbs, which are
 * printed with each reported exception.
 */
public class AppLogger implements OccasioLoggerCallback {
    private static final String TAG = "Occasio";
    private static final int MAX_BREADCRUMBS = 50;

    /**
     * The oldest breadcrumb is at the head and the newest at the tail; both helpers below lock the
     * logger, so crumbs left from different threads are not lost.
     */
    private final Deque<String> breadcrumbs = new ArrayDeque<>();

    public void initialise() {
        Log.i(TAG, "Logger initialised");
    }

    private synchronized void addBreadcrumb(String crumb) {
        // Once the queue is full, the oldest crumb is dropped before the new one is added, so it
        // never exceeds 50: the 51st crumb evicts the first.
        if (breadcrumbs.size() == MAX_BREADCRUMBS) {
            breadcrumbs.removeFirst();
        }
        breadcrumbs.addLast(crumb);
    }

    private synchronized String breadcrumbTrail() {
        return String.join("\n", breadcrumbs);
    }

    @Override
    public void leaveBreadcrumb(String message) {
        addBreadcrumb(message);
        Log.d(TAG, message);
    }

    @Override
    public void leaveBreadcrumb(String message, Map<String, ?> metadata) {
        // The metadata's toString is appended, so message and metadata become one queue entry.
        leaveBreadcrumb(message + " " + metadata);
    }

    @Override
    public void logDebugWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void logVerboseWithTag(String tag, String message) {
        Log.v(tag, message);
    }

    @Override
    public void logError(String message) {
        Log.e(TAG, message);
    }

    @Override
    public void logErrorWithTag(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void logErrorWithTag(String message, Map<String, String> metadata) {
        Log.e(TAG, message + " " + metadata);
    }

    @Override
    public void logException(Throwable throwable) {
        Log.e(TAG, "Breadcrumbs:\n" + breadcrumbTrail(), throwable);
    }

    @Override
    public void printExceptionToConsole(String tag, Throwable throwable) {
        Log.e(tag, "Exception", throwable);
    }
}
