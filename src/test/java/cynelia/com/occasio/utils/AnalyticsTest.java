/*
 * Robolectric tests of AnalyticsManager. A script's "analytics_event" call must end up as one Keen
 * event in the app's cache folder. A location override inside the configured region must be posted
 * once, and only once, to a local BackendServer. Before each test the AnalyticsManager and
 * LocationManager singletons are reset so they are rebuilt for this app, and all singletons are
 * reset after each test.
 */
package cynelia.com.occasio.utils;

import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.data_management.ServicesTestApp;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.keen.client.java.FileEventStore;

import static cynelia.com.occasio.data_management.ServicesTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Analytics events from the "analytics_event" bridge, queued for Keen (configured in the test
 * Occasio.json) besides Firebase; the location report for positions inside the configured region.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class AnalyticsTest {

    /** Made anew for this app (an earlier test's manager writes to that app's cache and observes its locations). */
    @Before
    public void newManagers() throws Exception {
        // Clearing the static instance fields makes the next getInstance call build a new manager.
        ServicesTestApp.resetStatic(AnalyticsManager.class, "instance");
        ServicesTestApp.resetStatic(LocationManager.class, "instance");
    }

    @After
    public void forgetSingletons() throws Exception {
        ServicesTestApp.resetSingletons();
    }

    @Test
    public void aScriptEventIsQueuedForKeen() throws Exception {
        JavaScriptEnvironment.getInstance().runScript(
                "_internal_action('analytics_event', {object: 'Ride Info', action: 'Open Map', parameters: {ride: 'Coaster'}})",
                new EventContext(null, new VariableScope()));

        // Opens the event store the manager writes to, under cacheDir/keen.
        FileEventStore store = new FileEventStore(new File(RuntimeEnvironment.getApplication().getCacheDir(), "keen"));
        // Polls until the project has a queued event; the checked exception is wrapped because the
        // condition cannot throw it.
        waitFor(() -> {
            try {
                return !store.getHandles("keen-project").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Map<String, List<Object>> handles = store.getHandles("keen-project");
        // The collection name joins the object and the action in lower case with underscores:
        // "Ride Info" and "Open Map" give ride_info_open_map.
        List<Object> events = handles.get("ride_info_open_map");
        assertEquals(1, events.size());
        String event = store.get(events.get(0));
        // The stored event keeps the script's parameter and adds "platform": "android".
        assertTrue(event, event.contains("\"ride\":\"Coaster\"") && event.contains("\"platform\":\"android\""));
    }

    @Test
    public void aPositionInsideTheRegionIsReportedToTheBackend() throws Exception {
        // Port 0 lets the system pick a free port.
        BackendServer backend = BackendServer.start(0);
        // Points the app at the local server; the finally block clears the property and stops the
        // server even when an assertion fails.
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
        try {
            // Created before the overrides so the manager already observes locations when they
            // arrive.
            AnalyticsManager.getInstance();
            // Outside the test Occasio.json's region (1 km around 52.37, 4.89), then inside it.
            LocationOverrideHandler.handleLocationUri(Uri.parse("occasio://app/location?override=48.85,2.35"));
            LocationOverrideHandler.handleLocationUri(Uri.parse("occasio://app/location?override=52.371,4.891"));

            waitFor(() -> !backend.received("POST", "/v1/location-reports").isEmpty());
            List<BackendServer.Received> reports = backend.received("POST", "/v1/location-reports");
            // Only the position inside the region is reported; the Paris one before it is not.
            assertEquals(1, reports.size());
            // The latitude arrives as a multipart form field, exactly as it was given in the
            // override.
            assertEquals("52.371", reports.get(0).form.get("latitude"));
            assertTrue(AnalyticsManager.getInstance().lastReported != null);
        } finally {
            System.clearProperty(APIInstallation.BACKEND_SETTING);
            backend.stop();
        }
    }
}
