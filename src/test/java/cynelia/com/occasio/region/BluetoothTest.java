/*
 * Tests Bluetooth handling in the services test app under Robolectric, with Bluetooth switched off
 * before each test. It covers four things: the android_bluetoothStatus function node, the prompt
 * dialog shown when the first modal screen opens, the named "bluetooth_on" action, and the beacon
 * scan once Bluetooth comes on. BluetoothApp adds the prompt message and that named action to the
 * app's JSON. Beacon clients are rebuilt before each test and the app's singletons are reset after
 * it. A local BackendServer answers backend calls for the whole class.
 */
package cynelia.com.occasio.region;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.beacon.client.BeaconClient;
import cynelia.com.occasio.data_management.ServicesTestApp;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.ModalActivity;
import cynelia.com.occasio.ui.dialog.DialogActivity;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.data_management.ServicesTestApp.resetStatic;
import static cynelia.com.occasio.ui.UiTestApp.modalIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bluetooth: the status function, the prompt shown at start while it is off, and the
 * "open_settings" action that turns it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BluetoothTest.BluetoothApp.class)
public class BluetoothTest {
    /**
     * Started once on a free port for every test in the class; its URL is handed to the app
     * through the backend system property.
     */
    private static BackendServer backend;
    /**
     * This test's default adapter; the shadow controls its enabled state.
     */
    private BluetoothAdapter adapter;

    /** The services app with a Bluetooth prompt message and a named "open_settings" action. */
    public static class BluetoothApp extends ServicesTestApp {
        @Override
        public String getOccasioJson() {
            try {
                JSONObject json = new JSONObject(super.getOccasioJson());
                // The dialog's message text is checked against this string.
                json.getJSONObject("properties").put("enable_bluetooth_message", "Turn on Bluetooth to find rides");
                // Named actions can be run by name; "bluetooth_on" holds a single open_settings
                // action for Bluetooth.
                json.getJSONObject("storyboard").put("named", new JSONObject(
                        "{\"bluetooth_on\": [{\"action\": \"open_settings\", \"properties\": {\"setting_type\": \"bluetooth\"}}]}"));
                return json.toString();
            } catch (Exception e) {
                // getOccasioJson cannot throw checked exceptions, so a JSON failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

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

    /** Bluetooth off, and a client made anew for this test's adapter. */
    @Before
    public void bluetoothOff() throws Exception {
        // resetStatic clears the factory's cached instance field, so the next getInstance builds a
        // client around the current adapter.
        resetStatic(BeaconClient.BeaconClientFactory.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        // Grants the scan and connect permissions so Bluetooth calls are not refused for want of
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Disabled here so every test begins with the "powered_off" state.
        shadowOf(adapter).setEnabled(false);
    }

    @After
    public void forgetSingletons() throws Exception {
        ServicesTestApp.resetSingletons();
    }

    @Test
    public void thePromptTurnsBluetoothOnAndTheStatusFunctionFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdatablesSet updatables = new UpdatablesSet();
        VariableScope scope = new VariableScope();
        JSONObject status = new JSONObject("{\"node\": \"function\", \"name\": \"android_bluetoothStatus\", \"args\": []}");
        // Parsing, constructing and evaluating the node reads the adapter's current state;
        // evaluating also registers into updatables whatever the value depends on.
        assertEquals("powered_off", ((Enumeration) NodeDefinitionParser.parse(status).construct().value(scope, updatables)).getText());
        boolean[] changed = {false};
        Observer observer = new Observer() {
            @Override
            protected void update() {
                changed[0] = true;
            }
        };
        // The observer is attached to every updatable that the first evaluation registered, so
        // changed flips when any of them is notified.
        for (UpdatingType updatable : updatables) {
            updatable.getUpdateManager().addObserver(observer);
        }

        // The first screen asks to turn Bluetooth on; "Enable" turns it on.
        Robolectric.buildActivity(ModalActivity.class, modalIntent(11)).setup();
        // The dialog is started as an activity, so the application's shadow records its intent.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), prompt.getComponent().getClassName());
        Robolectric.buildActivity(DialogActivity.class, prompt).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Turn on Bluetooth to find rides", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is the one that enables the adapter.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isEnabled());

        // The system announces the new state; the function's users are told and it reads "powered_on".
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Idling delivers the broadcast, and the notifications it causes, before the observer flag
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);
        // A fresh UpdatablesSet is enough here because only the value is read.
        assertEquals("powered_on", ((Enumeration) NodeDefinitionParser.parse(status).construct().value(scope, new UpdatablesSet())).getText());
    }

    @Test
    public void theOpenSettingsBluetoothActionTurnsBluetoothOn() {
        // Holds because of the @Before method.
        assertFalse(adapter.isEnabled());
        // Runs the named action directly, with no screen behind the event context.
        BaseOccasioApplication.getStoryboard().runAction(new EventContext(null, new VariableScope()), "bluetooth_on");
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void turningBluetoothOnStartsTheBeaconScan() {
        // The scan is requested while Bluetooth is still off.
        BeaconClient.BeaconClientFactory.getInstance().startScan();
        BaseOccasioApplication.getStoryboard().runAction(new EventContext(null, new VariableScope()), "bluetooth_on");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // An active scan shows that the client began scanning once the state broadcast reported
        // Bluetooth on.
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }
}
