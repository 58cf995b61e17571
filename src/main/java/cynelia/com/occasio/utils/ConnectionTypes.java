/*
 * Reads the device's active network through the platform ConnectivityManager taken from the
 * application context. Both public queries go through activeNetwork and treat a missing manager
 * the same as a missing network.
 */
package cynelia.com.occasio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cynelia.com.occasio.BaseOccasioApplication;

/**
 * The device's current network connection.
 */
public final class ConnectionTypes {

    private ConnectionTypes() {}

    private static NetworkInfo activeNetwork() {
        final ConnectivityManager manager = (ConnectivityManager) BaseOccasioApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null system service gives null here, which both callers read as no connection.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected() {
        final NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The type name of the active network ("WIFI", "MOBILE"...), or "none" when not connected.
     */
    public static String getConnectionType() {
        final NetworkInfo info = activeNetwork();
        // A network that exists but is not connected reports "none", not its type name.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }
}
