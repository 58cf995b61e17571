package cynelia.com.occasio.beacon.client.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BeaconService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onDestroy()
    {
        // Broadcasts this action every time the service is destroyed, before the superclass
        // teardown.
        Intent broadcastIntent = new Intent("cynelia.com.occasio.region.base.receiver.RegionStartReceiver");
        // Addressed to this app, as Android 8 and later deliver no implicit broadcast to a
        // receiver declared in the manifest.
        broadcastIntent.setPackage(getPackageName());
        sendBroadcast(broadcastIntent);
        super.onDestroy();
    }
}
