/*
 * Exercises geofence and beacon handling in the services test app against a local BackendServer.
 * Geofences are fetched and stored, and a geofence entry delivered as a broadcast pings the
 * backend and posts that geofence's notification. Beacon advertisements delivered through the
 * scan's pending intent produce entry and exit pings. Fresh beacon and geofence clients are built
 * before each test, and the beacon manager and app singletons are dropped after it. Most steps are
 * asynchronous, so tests use waitFor on the backend's received requests or on the notification.
 */
package cynelia.com.occasio.region;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import backend.BackendServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.data_management.ServicesTestApp;
import cynelia.com.occasio.geofence.GeofenceStore;
import cynelia.com.occasio.geofence.client.GeofenceClient;
import cynelia.com.occasio.region.beacon.client.lollipop.LollipopBeaconClient;
import cynelia.com.occasio.region.beacon.client.lollipop.LollipopBeaconService;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.region.geofence.client.broadcast.BroadcastGeofenceReceiver;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import com.google.android.gms.location.Geofence;

import org.json.JSONObject;

import static cynelia.com.occasio.data_management.ServicesTestApp.resetStatic;
import static cynelia.com.occasio.data_management.ServicesTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Geofences and beacons, with the backend replacement answering the list and the pings; the
 * device side (Play services' geofence events, the Bluetooth scanner) is fed through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class GeofencesAndBeaconsTest {
    /**
     * Used both for the advertisements and for the beacon listener; the ping compares it in upper
     * case.
     */
    private static final String UUID_TEXT = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
    /**
     * One server for the whole class, so received-request lists can accumulate across tests.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty(APIInstallation.BACKEND_SETTING);
        backend.stop();
    }

    /**
     * The clients are made anew for this test's app and Bluetooth adapter; the manager, which the
     * app may build at start, is dropped after each test.
     */
    @Before
    public void newClients() throws Exception {
        // Both factory caches are cleared so that getInstance builds clients for this test's
        // environment.
        resetStatic(BeaconClient.BeaconClientFactory.class, "instance");
        resetStatic(GeofenceClient.GeofenceClientFactory.class, "instance");
    }

    @After
    public void forgetSingletons() throws Exception {
        resetStatic(BeaconManager.class, "instance");
        ServicesTestApp.resetSingletons();
    }

    @Test
    public void geofencesAreFetchedAndAnEntryPingsAndShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before the scan starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Geofence id 5, whose alert has id 77; that alert id becomes the notification id checked
        // below.
        backend.addGeofence(5, 52.37, 4.89, 150, "[{\"id\":77,\"alert\":{\"title\":\"Welcome\",\"body\":\"Enjoy the park\"}}]");

        GeofenceClient.GeofenceClientFactory.getInstance().startScan();
        // Waits until the store holds the single fetched geofence, so the entry event below
        // matches a known fence.
        waitFor(() -> GeofenceStore.getInstance().getGeofences(new UpdatablesSet()).size() == 1);

        // Play services' entry event for geofence 5, as it reaches the receiver.
        Geofence entered = new Geofence.Builder().setRequestId("5").setCircularRegion(52.37, 4.89, 150)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        // The geofence is written to a Parcel and marshalled, because the extra holds a list of
        // byte arrays.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) entered).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>(Collections.singletonList(parcel.marshall()));
        parcel.recycle();
        // An explicit intent to the receiver carries the transition type and the marshalled
        // geofence list.
        Intent event = new Intent(app, BroadcastGeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        app.sendBroadcast(event);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 77 appears only after the event has been handled asynchronously.
        waitFor(() -> shadowOf(notifications).getNotification(77) != null);
        // The ping names the geofence by its request id.
        assertEquals("5", backend.received("POST", "/v1/geofence-pings").get(0).form.get("geofence_id"));
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with uuid, major and minor. */
    private static byte[] iBeacon(UUID uuid, int major, int minor) {
        // 9 header bytes + 16 uuid bytes + 2 major + 2 minor + 1 final byte = 30, so array()
        // returns exactly the filled bytes.
        ByteBuffer bytes = ByteBuffer.allocate(30);
        bytes.put(new byte[] {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        // ByteBuffer writes big-endian by default, so the uuid bytes come out in the order of its
        // text form.
        bytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        // Major and minor are cut to 16 bits; a value above 65535 would wrap around.
        bytes.putShort((short) major).putShort((short) minor).put((byte) -59);
        return bytes.array();
    }

    @Test
    public void aScannedBeaconSendsAnEntryPingAndAnExitPingOnceItExpires() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        BeaconClient.BeaconClientFactory.getInstance().startScan();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // The first active scan; its pending intent is how scan results reach the app.
        ShadowBluetoothLeScanner.ScanParams scan = scanner.getActiveScans().get(0);
        // The ping listener has no UUID of its own: the scan looks for every iBeacon.
        assertFalse(scan.scanFilters().isEmpty());

        // parseFromBytes is not public API, so it is called through reflection.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
                .invoke(null, iBeacon(UUID.fromString(UUID_TEXT), 3, 9));
        // Signal strength -60 and timestamp 0; the exit ping reports that -60 as max_rssi.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0);
        Intent results = new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT,
                new ArrayList<>(Collections.singletonList(result)));
        // Sends the result list through the scan's pending intent.
        scan.pendingIntent().send(app, 0, results);

        // Exactly one entry ping for the single result.
        waitFor(() -> backend.received("POST", "/v1/beacon-pings").size() == 1);
        BackendServer.Received entry = backend.received("POST", "/v1/beacon-pings").get(0);
        // The uuid is sent in upper case.
        assertEquals(UUID_TEXT.toUpperCase(), entry.form.get("uuid"));
        assertEquals("3", entry.form.get("major"));
        assertEquals("9", entry.form.get("minor"));

        // Not seen for 10 seconds, the beacon expires.
        waitFor(() -> !backend.received("POST", "/v1/beacon-pings/").isEmpty()
                && backend.received("POST", "/v1/beacon-pings/").get(0).path.endsWith("/exit"));
        // The exit ping's path lies under beacon-pings/ and ends in /exit; with one result, the
        // strongest signal seen is its -60.
        assertEquals("-60", backend.received("POST", "/v1/beacon-pings/").get(0).form.get("max_rssi"));
    }

    /** The services app with a beacon_listener among its objects, which the app builds at start. */
    public static class BeaconListenerApp extends ServicesTestApp {
        @Override
        public String getOccasioJson() {
            try {
                JSONObject json = new JSONObject(super.getOccasioJson());
                // Adds object 900, a beacon_listener with rssi -80 whose beacons property is a
                // collection literal holding one ibeacon BeaconSet for UUID_TEXT.
                json.getJSONArray("objects").put(new JSONObject("{\"class\":\"beacon_listener\",\"id\":900,"
                        + "\"name\":\"near\",\"properties\":{\"rssi\":-80,\"beacons\":{\"node\":\"collection_literal\","
                        + "\"members\":[{\"node\":\"literal\",\"type\":\"BeaconSet\",\"data\":\"{\\\"type\\\":\\\"ibeacon\\\","
                        + "\\\"uuid\\\":\\\"" + UUID_TEXT + "\\\"}\"}]}}}"));
                return json.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    @Config(application = BeaconListenerApp.class)
    public void aBeaconListenerOfOccasioJsonRangesItsBeaconAndTheBeaconPings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The manager gathers beacon filters from the app's objects, and the listener's uuid must
        // be among them.
        assertTrue(BeaconManager.getInstance().collectBeaconFilters(new UpdatablesSet()).stream()
                .anyMatch(filter -> UUID.fromString(UUID_TEXT).equals(filter.getUuid())));

        BeaconClient.BeaconClientFactory.getInstance().startScan();
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class)
                .invoke(null, iBeacon(UUID.fromString(UUID_TEXT), 4, 9));
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0);
        shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).pendingIntent().send(app, 0, new Intent()
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(result))));
        // Passes once any ping with major 4 has reached the backend.
        waitFor(() -> backend.received("POST", "/v1/beacon-pings").stream().anyMatch(ping -> "4".equals(ping.form.get("major"))));
    }

    @Test
    public void scanningRestartsWhenTheBeaconServiceStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The client of Android 5 to 7 (the factory's choice there), whose scan runs in a service.
        Field client = BeaconClient.BeaconClientFactory.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, new LollipopBeaconClient(adapter, adapter.getBluetoothLeScanner()));

        BeaconClient.BeaconClientFactory.getInstance().startScan();
        // Robolectric records the started service without running it, so the test builds and
        // starts it from that intent.
        ServiceController<LollipopBeaconService> service = Robolectric.buildService(LollipopBeaconService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // The running service registered exactly one scan callback.
        assertEquals(1, scanner.getScanCallbacks().size());

        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the service removed its scan callback.
        assertTrue(scanner.getScanCallbacks().isEmpty());
        // A new start request for the same service shows the client restarted scanning.
        assertEquals(LollipopBeaconService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
