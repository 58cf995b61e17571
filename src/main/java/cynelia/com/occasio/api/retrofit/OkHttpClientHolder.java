/*
 * Lazily builds one shared OkHttpClient from the application's builder on the first synchronized
 * call; getBuilder returns a builder from the application on each call.
 */
package cynelia.com.occasio.api.retrofit;

import cynelia.com.occasio.OccasioApplication;

import okhttp3.OkHttpClient;

public class OkHttpClientHolder {

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = getBuilder().build();
        }
        return client;
    }

    public static OkHttpClient.Builder getBuilder() {
        return OccasioApplication.getOkHttpClientBuilder();
    }

    private static OkHttpClient client;
}
