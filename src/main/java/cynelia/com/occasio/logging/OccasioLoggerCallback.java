/*
 * Implemented by the application and reached only through Logger, which calls the method of the
 * same signature once the application supplies a logger.
 */
package cynelia.com.occasio.logging;

import java.util.Map;

/**
 * The application's log and crash reporter, to which Logger forwards.
 */
public interface OccasioLoggerCallback {
    void leaveBreadcrumb(String message);

    void leaveBreadcrumb(String message, Map<String, ?> metadata);

    void logDebugWithTag(String tag, String message);

    void logVerboseWithTag(String tag, String message);

    void logError(String message);

    void logErrorWithTag(String tag, String message);

    /**
     * The first parameter is a message, not a tag; Logger's fallback logs it under its own tag.
     */
    void logErrorWithTag(String message, Map<String, String> metadata);

    void logException(Throwable throwable);

    void printExceptionToConsole(String tag, Throwable throwable);
}
