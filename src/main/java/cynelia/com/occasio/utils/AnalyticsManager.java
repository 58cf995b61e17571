/*
 * Sends analytics events to a Firebase backend and a Keen backend, and records location reports.
 * trackEvent and flushEvents fan out to both backends in order; the Keen backend falls back to
 * logging only when its credentials are missing. trackRequest records one HTTP outcome through
 * Firebase Performance. Separately, the singleton subscribes to LocationManager when it is
 * constructed: each location inside the configured region is reported to the API, and the report
 * time is persisted to shared preferences and announced through this class's UpdateManager, so
 * lastReported survives restarts.
 */
package cynelia.com.occasio.utils;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APILocation;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.UpdateManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import io.keen.client.android.AndroidKeenClientBuilder;
import io.keen.client.java.KeenCallback;
import io.keen.client.java.KeenClient;
import io.keen.client.java.KeenProject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {
    /**
     * Created lazily by getInstance; construction subscribes to location updates, so the first
     * call also starts location reporting.
     */
    private static AnalyticsManager instance;
    private UpdateManager updateManager = new UpdateManager();

    /**
     * Fixed at construction, Firebase first and then Keen; every track and flush call visits both
     * in this order.
     */
    private final Collection<AnalyticsBackend> backends;

    /**
     * Time of the last successful location report, or null if there has been none; restored from
     * shared preferences at startup.
     */
    public TStamp lastReported;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Reports locations that fall inside the configured region, then moves lastReported only
     * forward in time.
     */
    private final DetailedObserver<Location, LocationManager.Condition> locationObserver = new DetailedObserver<Location, LocationManager.Condition>() {
        @Override
        protected void update(Location value) {
            if (value != null) {
                Region currentRegion = BaseOccasioApplication.getGlobalProperties().getRegion();
                if (currentRegion != null && currentRegion.containsLocation(value)) {
                    APILocation.sendLocationReport(value);
                    Date date = new Date();
                    TStamp currentStamp = new TStamp(date.getTime());
                    // Only a strictly later timestamp replaces the stored one, so a clock set
                    // backwards leaves lastReported unchanged and sends no notification; the
                    // location report itself has already been sent.
                    if (lastReported != null) {
                        if (currentStamp.getMillis() > lastReported.getMillis()) {
                            lastReported = currentStamp;
                            // commit writes synchronously and returns whether it succeeded;
                            // observers are notified only when the timestamp was persisted,
                            // although the in-memory field is already updated.
                            boolean success = BaseOccasioApplication.getSharedPreferences().edit().putLong("latest_reported_tstamp", lastReported.getMillis()).commit();
                            if (success) {
                                getUpdateManager().notifyUpdate();
                            }
                        }
                    } else {
                        // The first report, or the first after a stored 0, is always saved and
                        // announced.
                        lastReported = currentStamp;
                        boolean success = BaseOccasioApplication.getSharedPreferences().edit().putLong("latest_reported_tstamp", lastReported.getMillis()).commit();
                        if (success) {
                            getUpdateManager().notifyUpdate();
                        }
                    }
                }
            }
        }
    };

    private AnalyticsManager() {
        // The locationObserver field initializer has already run, so a non-null observer is
        // registered; LocationManager.addObserver also refreshes its location client.
        LocationManager.getInstance().addObserver(locationObserver, new LocationManager.Condition.StandardCondition());
        this.backends = Arrays.asList(new AnalyticsBackend.FirebaseBackend(), new AnalyticsBackend.KeenBackend());

        SharedPreferences prefs = BaseOccasioApplication.getSharedPreferences();
        // A stored 0 is treated as no report, matching the null branch in the observer, so the
        // getLong default of 0 gives the same result.
        if (prefs.contains("latest_reported_tstamp")) {
            long latestReportedMillis = prefs.getLong("latest_reported_tstamp", 0);
            if (latestReportedMillis != 0L) {
                this.lastReported = new TStamp(latestReportedMillis);
            } else {
                this.lastReported = null;
            }
        } else {
            this.lastReported = null;
        }
    }

    /**
     * Observers registered here are notified after each persisted location report.
     */
    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * Each backend builds its own event name and leaves out properties whose value is null.
     */
    public void trackEvent(String category, String eventName, EventProperty... properties) {
        for (AnalyticsBackend backend : backends) {
            backend.sendEvent(category, eventName, properties);
        }
    }

    public void trackRequest(String url, String httpMethod, int httpResponseCode, Integer errorCode, String errorDescription) {
        // Firebase Performance needs an HTTP method, so a missing one is taken as GET.
        if (httpMethod == null) {
            httpMethod = "GET";
        }

        FirebasePerformance perf = FirebasePerformance.getInstance();
        final HttpMetric httpMetric = perf.newHttpMetric(url, httpMethod);
        httpMetric.setHttpResponseCode(httpResponseCode);

        if (errorCode != null) {
            httpMetric.putAttribute("error_code", errorCode.toString());
        }
        if (errorDescription != null) {
            httpMetric.putAttribute("error_description", errorDescription);
        }

        // Starting and stopping at once records the URL, method, response code and error
        // attributes with a near-zero duration; the actual request is not timed here.
        httpMetric.start();
        httpMetric.stop();
    }

    /**
     * Only the Keen implementation has queued events to send; the other backends log or do
     * nothing.
     */
    public void flushEvents() {
        for (AnalyticsBackend backend : backends) {
            backend.flush();
        }
    }

    private static abstract class AnalyticsBackend {
        /**
         * Joins category and event with an underscore, lowercases the result and turns spaces into
         * underscores: ("Sign In", "Tap Button") becomes "sign_in_tap_button". Other characters
         * pass through unchanged.
         */
        protected String eventName(String category, String event) {
            return (category + "_" + event).toLowerCase().replace(' ', '_');
        }

        public abstract void sendEvent(String category, String eventName, EventProperty... properties);
        public abstract void flush();

        private static class FirebaseBackend extends AnalyticsBackend {
            /**
             * Obtained once, when this backend is created during AnalyticsManager construction.
             */
            private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(BaseOccasioApplication.getContext());
            @Override
            public void sendEvent(String category, String eventName, EventProperty... properties) {
                String eventString = eventName(category, eventName);
                Log.d("AnalyticsManager", "Firebase: " + eventString + " - " + Arrays.toString(properties));
                Bundle params = new Bundle();
                // Integer, Double, Float and Long values keep their Bundle type; anything else,
                // such as a Boolean, is stored as its String.valueOf text.
                for (EventProperty prop : properties) {
                    PrimitiveWrapper value = prop.getValue();
                    if (value != null) {
                        if (value.getValue() instanceof Integer) {
                            params.putInt(prop.getName(), (Integer)value.getValue());
                        } else if (value.getValue() instanceof Double) {
                            params.putDouble(prop.getName(), (Double)value.getValue());
                        } else if (value.getValue() instanceof Float) {
                            params.putFloat(prop.getName(), (Float)value.getValue());
                        } else if (value.getValue() instanceof Long) {
                            params.putLong(prop.getName(), (Long)value.getValue());
                        } else {
                            params.putString(prop.getName(), String.valueOf(value.getValue()));
                        }
                    }
                }
                // Events go straight to the Firebase SDK, so flush below has nothing to send.
                analytics.logEvent(eventString , params);
            }

            @Override
            public void flush() {
                //no-op
            }
        }

        private static class KeenBackend extends AnalyticsBackend {
            /**
             * Chosen once in the constructor; sendEvent and flush only forward to it.
             */
            private final AnalyticsBackend delegate;

            private KeenBackend() {
                // A missing project id or write key selects the logging-only backend, so no events
                // are queued without credentials.
                if (BaseOccasioApplication.getGlobalProperties().getKeenProjectId() == null || BaseOccasioApplication.getGlobalProperties().getKeenWriteKey() == null) {
                    delegate = new NoOpKeenBackend();
                } else {
                    delegate = new KeenImplBackend(BaseOccasioApplication.getGlobalProperties().getKeenProjectId(), BaseOccasioApplication.getGlobalProperties().getKeenWriteKey());
                }
            }

            private static class KeenImplBackend extends AnalyticsBackend {
                private final KeenProject keenProject;
                private final KeenClient client = new AndroidKeenClientBuilder(BaseOccasioApplication.getContext()).build();

                private KeenImplBackend(String projectId, String write_key) {
                    // The project is also set as the client's default, yet sendEvent and flush
                    // still pass it explicitly.
                    keenProject = new KeenProject(projectId, write_key, null);
                    client.setDefaultProject(keenProject);
                }

                @Override
                public void sendEvent(String category, String eventName, EventProperty... properties) {
                    final String eventString = eventName(category, eventName);
                    Log.d("AnalyticsManager", "Keen-Impl: " + eventString + " - " + Arrays.toString(properties));
                    Map<String, Object> eventProperties = new HashMap<>();
                    {
                        // The fixed keys are added first, so an EventProperty named "platform" or
                        // "installation_token" overwrites them.
                        eventProperties.put("platform", "android");
                        // The token is included only when one already exists;
                        // getExistingInstallationToken receives DefaultUpdatables.INSTANCE as its
                        // dependency set.
                        if (APIInstallation.getInstance().hasExistingInstallationToken()) {
                            eventProperties.put(
                                    "installation_token",
                                    APIInstallation.getInstance().getExistingInstallationToken(DefaultUpdatables.INSTANCE));
                        }
                        for (EventProperty prop : properties) {
                            PrimitiveWrapper value = prop.getValue();
                            if (value != null) {
                                // Every value goes to Keen as a string, unlike the typed Firebase
                                // parameters.
                                eventProperties.put(prop.getName(), String.valueOf(value.getValue()));
                            }
                        }
                    }
                    // queueEvent stores the event for a later flush; the callbacks only log the
                    // outcome.
                    client.queueEvent(keenProject, eventString, eventProperties, null, new KeenCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("AnalyticsManager", "Keen-Impl: " + eventString + ": failure");
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("AnalyticsManager", "Keen-Impl: " + eventString + ": success");
                        }
                    });
                }

                @Override
                public void flush() {
                    // Sends everything queued for this project in the background; a failure is
                    // logged and not retried here.
                    client.sendQueuedEventsAsync(keenProject, new KeenCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("AnalyticsManager", "Keen-Impl: sendEvents: failure");
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("AnalyticsManager", "Keen-Impl: sendEvents: success");
                        }
                    });
                }
            }

            private static class NoOpKeenBackend extends AnalyticsBackend {
                private NoOpKeenBackend() {}

                @Override
                public void sendEvent(String category, String eventName, EventProperty... properties) {
                    // Logs the name and properties that would have been sent, giving a trace of
                    // events when Keen is not configured.
                    Log.d("AnalyticsManager", "Keen-NoOp: " + eventName(category, eventName) + " - " + Arrays.toString(properties));
                }

                @Override
                public void flush() {
                    Log.d("AnalyticsManager", "Keen-NoOp: sendEvents");
                }
            }

            @Override
            public void sendEvent(String category, String eventName, EventProperty... properties) {
                delegate.sendEvent(category, eventName, properties);
            }

            @Override
            public void flush() {
                delegate.flush();
            }
        }
    }

    /**
     * Name and value pair for one event; a null value makes every backend skip the property.
     */
    public static class EventProperty {
        private final String name;
        private final PrimitiveWrapper value;

        public EventProperty(String name, PrimitiveWrapper value) {
            this.name = name;
            this.value = value;
        }

        /**
         * These private accessors are still reachable from the backend classes because all of them
         * sit inside AnalyticsManager.
         */
        private String getName() {
            return name;
        }

        private PrimitiveWrapper getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Used in debug logs: a property named count holding 3 prints as (count:3), and a null
            // value as (count:null).
            return '(' + name + ':' + (value != null ? value.getValue() : "null") + ')';
        }
    }
}
