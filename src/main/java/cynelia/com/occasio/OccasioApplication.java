/*
 * Adds a static factory that hands each caller a new OkHttp client builder.
 */
package cynelia.com.occasio;

import okhttp3.OkHttpClient;

public abstract class OccasioApplication extends BaseOccasioApplication {
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
