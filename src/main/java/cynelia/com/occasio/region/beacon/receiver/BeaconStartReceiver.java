/*
 * Broadcast receiver that, without checking the intent's action, logs the call and asks the shared
 * client from BeaconClient.BeaconClientFactory to start beacon scanning.
 */
package cynelia.com.occasio.region.beacon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.beacon.client.BeaconClient;

public class BeaconStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("RestartServiceReceiver", "onReceive");
        BeaconClient.BeaconClientFactory.getInstance().startScan();
    }
}
