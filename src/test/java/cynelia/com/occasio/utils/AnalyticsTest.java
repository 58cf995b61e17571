package cynelia.com.occasio.utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.Map;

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
 * Occasio.json) besides Firebase.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApp.class)
public class AnalyticsTest {

    @After
    public void forgetSingletons() throws Exception {
        ServicesTestApp.resetSingletons();
        ServicesTestApp.resetStatic(AnalyticsManager.class, "instance");
    }

    @Test
    public void aScriptEventIsQueuedForKeen() throws Exception {
        JavaScriptEnvironment.getInstance().runScript(
                "_internal_action('analytics_event', {object: 'Ride Info', action: 'Open Map', parameters: {ride: 'Coaster'}})",
                new EventContext(null, new VariableScope()));

        FileEventStore store = new FileEventStore(new File(RuntimeEnvironment.getApplication().getCacheDir(), "keen"));
        waitFor(() -> {
            try {
                return !store.getHandles("keen-project").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Map<String, List<Object>> handles = store.getHandles("keen-project");
        List<Object> events = handles.get("ride_info_open_map");
        assertEquals(1, events.size());
        String event = store.get(events.get(0));
        assertTrue(event, event.contains("\"ride\":\"Coaster\"") && event.contains("\"platform\":\"android\""));
    }
}
