/*
 * Retry helpers: a random UUID string, and a Retry-After value converted to milliseconds.
 */
package cynelia.com.occasio.api.retrofit;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RetryUtils {
	public static String randomUuid() {
		UUID key = UUID.randomUUID();
		return key.toString();
	}

	public static long parseRetryAfter(String retry_after_header_value) {
		long retry_after_time_in_millis;

		int retry_after_time_in_seconds;

		if (retry_after_header_value != null) {
			// Only whole seconds parse; a non-numeric value throws NumberFormatException. A
			// missing header means 10 s, which gives 10000 ms.
			retry_after_time_in_seconds = Integer.parseInt(retry_after_header_value);
		} else {
			retry_after_time_in_seconds = 10;
		}

		retry_after_time_in_millis = TimeUnit.SECONDS.toMillis(retry_after_time_in_seconds);
		return retry_after_time_in_millis;
	}
}
