package cynelia.com.occasio.geofence.client;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.region.geofence.client.broadcast.BroadcastGeofenceClient;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

public interface GeofenceClient
{

    /**
     * The client should do its own scanning, using services or the library
     * {@link com.google.android.gms.location.GeofencingClient} and probably
     * send a {@link android.content.BroadcastReceiver} to receive the geofences.
     */
    void startScan();

    /**
     * Creates one BroadcastGeofenceClient on the first call and returns that same instance on
     * every later call.
     */
    class GeofenceClientFactory
    {

        private static GeofenceClient instance = null;

        private static GeofenceClient createClient()
        {
            // Built from the application context, so the cached client holds no activity.
            GeofencingClient geofencingClient = LocationServices.getGeofencingClient(BaseOccasioApplication.getContext());
            return new BroadcastGeofenceClient(geofencingClient);
        }

        public static GeofenceClient getInstance()
        {
            if (instance == null)
            {
                instance = createClient();
            }
            return instance;
        }
    }
}
