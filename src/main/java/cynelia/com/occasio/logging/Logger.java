/*
 * Every static method looks up the application's logger afresh through callback() and forwards the
 * call to it. When there is no logger, the call goes to the Android log instead, at a matching
 * level, under the given tag or TAG.
 */
package cynelia.com.occasio.logging;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;

import java.util.Map;

/**
 * Static entry to the application's logger (BaseOccasioApplication.getOccasioLogger). Before the
 * application exists, messages go to the Android log.
 */
public final class Logger {
    private static final String TAG = "Occasio";

    private Logger() {}

    /**
     * A RuntimeException from the lookup is read as the application not being up yet, so null is
     * returned and the caller falls back.
     */
    private static OccasioLoggerCallback callback() {
        try {
            return BaseOccasioApplication.getContext().getOccasioLogger();
        } catch (RuntimeException notStarted) {
            return null;
        }
    }

    public static void leaveBreadcrumb(String message) {
        final OccasioLoggerCallback logger = callback();
        // A null logger returned by the application also takes the Android log branch.
        if (logger != null) logger.leaveBreadcrumb(message);
        else Log.d(TAG, message);
    }

    public static void leaveBreadcrumb(String message, Map<String, ?> metadata) {
        final OccasioLoggerCallback logger = callback();
        // The fallback appends the metadata's string form to the message.
        if (logger != null) logger.leaveBreadcrumb(message, metadata);
        else Log.d(TAG, message + " " + metadata);
    }

    public static void logDebugWithTag(String tag, String message) {
        final OccasioLoggerCallback logger = callback();
        if (logger != null) logger.logDebugWithTag(tag, message);
        else Log.d(tag, message);
    }

    public static void logVerboseWithTag(String tag, String message) {
        final OccasioLoggerCallback logger = callback();
        if (logger != null) logger.logVerboseWithTag(tag, message);
        else Log.v(tag, message);
    }

    public static void logError(String message) {
        final OccasioLoggerCallback logger = callback();
        if (logger != null) logger.logError(message);
        else Log.e(TAG, message);
    }

    public static void logErrorWithTag(String tag, String message) {
        final OccasioLoggerCallback logger = callback();
        if (logger != null) logger.logErrorWithTag(tag, message);
        else Log.e(tag, message);
    }

    /**
     * Despite the name, the first argument is a message; the fallback logs it under TAG.
     */
    public static void logErrorWithTag(String message, Map<String, String> metadata) {
        final OccasioLoggerCallback logger = callback();
        if (logger != null) logger.logErrorWithTag(message, metadata);
        else Log.e(TAG, message + " " + metadata);
    }

    public static void logException(Throwable throwable) {
        final OccasioLoggerCallback logger = callback();
        // The fallback prints the throwable's stack trace under a fixed message.
        if (logger != null) logger.logException(throwable);
        else Log.e(TAG, "Exception", throwable);
    }

    public static void printExceptionToConsole(String tag, Throwable throwable) {
        final OccasioLoggerCallback logger = callback();
        if (logger != null) logger.printExceptionToConsole(tag, throwable);
        else Log.e(tag, "Exception", throwable);
    }
}
