/*
 * Exercises the app's HTTP clients against a local BackendServer that runs for the whole class.
 * Its URL reaches the app through the system property keyed by APIInstallation.BACKEND_SETTING.
 * Before each test the cached APIInstallation singleton is cleared, so the first token() call
 * posts a new installation. The server's request log builds up across tests, so assertions compare
 * counts taken before and after a step rather than absolute counts. Tests of the JavaScript
 * bridges define handlers through script(), then poll a global variable with waitFor until the
 * asynchronous callback sets it.
 */
package cynelia.com.occasio.api.retrofit;

import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.api.retrofit.requests.APIDevice;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.api.retrofit.requests.APILocation;
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.ScriptTestApp;
import cynelia.com.occasio.payments.data.CustomerDetails;
import cynelia.com.occasio.payments.data.OrderInformation;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;

import static cynelia.com.occasio.javascript.ScriptTestApp.script;
import static cynelia.com.occasio.javascript.ScriptTestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's backend calls against the running backend replacement (stubs/backend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScriptTestApp.class)
public class BackendCallsTest {
    /**
     * Shared by every test in the class; its received-request log and installation records persist
     * between tests.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the OS pick a free port, and getUrl reports the real one; later tests append
        // relative paths such as live-data/key to it.
        backend = BackendServer.start(0);
        // Set before any test runs so that every API client built during the tests targets the
        // local server.
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared so that later test classes in the same JVM do not pick up a URL whose server is
        // stopped right after.
        System.clearProperty(APIInstallation.BACKEND_SETTING);
        backend.stop();
    }

    /**
     * Each test starts without a cached installation, as a newly installed app does.
     */
    @Before
    public void forgetCachedInstallation() throws Exception {
        // mInstance is a private static field, so it is set with a null target. Without this
        // reset, a token cached by an earlier test would be reused, and the "one more POST
        // /v1/installations" assertions would fail.
        Field instance = APIInstallation.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Blocks until the installation listener fires and returns the token, or a "failure: ..."
     * string so the test fails on an assertion instead of waiting forever. A list serves as the
     * holder because the anonymous listener can only capture effectively final locals.
     */
    private static String token() {
        List<String> tokens = new ArrayList<>();
        APIInstallation.getInstance().getInstallationToken(new APIInstallation.Listener() {
            @Override
            public void onInitiationSuccess(APIInstallation.Installation installation, APIInstallation.Listener listener) {
                tokens.add(installation.getToken(cynelia.com.occasio.update_notifications.DefaultUpdatables.INSTANCE));
            }

            @Override
            public void onInitiationFailure(Throwable th) {
                tokens.add("failure: " + th);
            }
        });
        waitFor(() -> !tokens.isEmpty());
        // Only the first callback counts; any later callback is ignored.
        return tokens.get(0);
    }

    @Test
    public void theInstallationTokenIsObtainedOnceAndReused() {
        // Baseline taken from the shared log, since earlier tests may already have posted
        // installations.
        int installs = backend.received("POST", "/v1/installations").size();

        String first = token();
        // The second call should be served from the installation cached by the first, without a
        // new request.
        String second = token();

        assertTrue(backend.isInstallation(first));
        assertEquals(first, second);
        // Exactly one more POST proves the second token() call did not install again.
        assertEquals(installs + 1, backend.received("POST", "/v1/installations").size());
    }

    @Test
    public void readingTheTokenBeforeTheFirstInstallationDoesNotStopIt() {
        int installs = backend.received("POST", "/v1/installations").size();
        // Before any installation the existing token is null; the rest of the test checks that
        // this early read does not block the install that follows.
        assertEquals(null, APIInstallation.getInstance().getExistingInstallationToken(cynelia.com.occasio.update_notifications.DefaultUpdatables.INSTANCE));

        String token = token();

        assertTrue(token != null && backend.isInstallation(token));
        assertEquals(installs + 1, backend.received("POST", "/v1/installations").size());
    }

    @Test
    public void theApiBridgeGivesJsonAndErrors() {
        // Registers a canned 200 answer for GET /v1/parks; the bridge command 'parks' is expected
        // to reach this route.
        backend.putCommand("GET", "/v1/parks", 200, "{\"parks\": [{\"name\": \"North\"}]}");
        // Defines a global call() that goes through the 'api' bridge. Success stores the first
        // park's name, and failure stores the status joined with the first flag, so one variable
        // shows which handler ran.
        script("var result = null; function call(command) { _internal_action('api', {command: command, method: 'get', type: 'json',"
                + " successHandler: function (answer) { result = answer.parks[0].name; },"
                + " errorHandler: function (status, reason, flags) { result = status + ' ' + flags[0]; }}); }");

        script("call('parks')");
        waitFor(() -> script("result") != null);
        assertEquals("North", script("result"));

        // result is reset first so waitFor waits for the new answer rather than seeing the old
        // "North". 'lakes' has no registered command, and the backend answers 404 with the flag
        // unknown_command.
        script("result = null; call('lakes')");
        waitFor(() -> script("result") != null);
        assertEquals("404 unknown_command", script("result"));
    }

    @Test
    public void anUnknownTokenLeadsToANewInstallation() {
        String old = token();
        // The server now rejects the cached token, so the bridge call below is expected to lead to
        // a new installation and still succeed.
        backend.forgetInstallations();
        backend.putCommand("GET", "/v1/ping", 200, "{\"ok\": true}");

        script("var ok = null; _internal_action('api', {command: 'ping', method: 'GET', type: 'json',"
                + " successHandler: function (answer) { ok = answer.ok; }, errorHandler: function () { ok = false; }});");
        waitFor(() -> script("ok") != null);

        assertEquals(true, script("ok"));
        // token() now returns the newly cached token, which must be known to the server while the
        // old one is not.
        assertTrue(!backend.isInstallation(old) && backend.isInstallation(token()));
    }

    @Test
    public void theDeviceStatusIsPosted() {
        String token = token();
        // The sticky broadcast supplies the battery state that sendDeviceStatus reads. Level 85 is
        // expected as 0.85 in the form, and STATUS_FULL as battery_charging "true".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));

        APIDevice.sendDeviceStatus();
        // The path contains the current token, so only a status posted for this installation
        // satisfies the wait.
        waitFor(() -> !backend.received("POST", "/v1/installations/" + token + "/device-status").isEmpty());

        BackendServer.Received status = backend.received("POST", "/v1/installations/" + token + "/device-status").get(0);
        assertEquals("android", status.form.get("os_name"));
        assertEquals(0.85, Double.parseDouble(status.form.get("battery_level")), 0.0001);
        assertEquals("true", status.form.get("battery_charging"));
    }

    @Test
    public void aDeviceStatusLeavesTheInstallationRecordAsInstalled() {
        int installs = backend.received("POST", "/v1/installations").size();
        token();
        BackendServer.Received install = backend.received("POST", "/v1/installations").get(installs);
        // A copy, because install.form is the server's live map; comparing it with itself would
        // always pass.
        Map<String, String> installed = new HashMap<>(install.form);

        APIDevice.sendDeviceStatus();
        // Waits for APIDevice's success log line, which shows the status round trip has finished
        // before the installation record is compared.
        waitFor(() -> ShadowLog.getLogsForTag("APIDevice").stream().anyMatch(log -> log.msg.equals("onResponse isSuccessful")));

        assertEquals(installed, install.form);
    }

    @Test
    public void aLocationIsReportedOnceTheUserOptsIn() {
        int reports = backend.received("POST", "/v1/location-reports").size();
        Location fix = new Location("test");
        fix.setLatitude(52.0);
        fix.setLongitude(4.5);
        // Time 0 is the epoch, so the Date header starting with 1970-01-01T shows the report
        // carries the fix's time rather than the current time.
        fix.setTime(0);
        // The test Occasio.json disables data collection: nothing is sent until the user opts in.
        APILocation.sendLocationReport(fix);
        // Opts the user in through the script bridge, so the second report is allowed to be sent.
        script("_internal_action('user_data_collection', {action: 'set', enabled: true})");

        APILocation.sendLocationReport(fix);
        waitFor(() -> backend.received("POST", "/v1/location-reports").size() > reports);

        BackendServer.Received report = backend.received("POST", "/v1/location-reports").get(reports);
        assertEquals("52.0", report.form.get("latitude"));
        assertEquals("4.5", report.form.get("longitude"));
        assertTrue(report.headers.get("Date").startsWith("1970-01-01T"));
        // Exactly one more report: the call made before opting in posted nothing.
        assertEquals(reports + 1, backend.received("POST", "/v1/location-reports").size());
    }

    @Test
    public void theHttpBridgeGivesJsonOrAnError() {
        // The backend serves this JSON under its live-data path, which the fetch below reads.
        backend.setLiveData("{\"entities\": {\"Park\": {\"type\": \"replace\", \"records\": []}}}");
        script("var outcome = null; function fetch(url) { outcome = null; _internal_action('http', {method: 'GET', url: url, type: 'json',"
                + " successHandler: function (answer) { outcome = answer.entities.Park.type; }, errorHandler: function () { outcome = 'error'; }}); }");

        script("fetch('" + backend.getUrl() + "live-data/key')");
        waitFor(() -> script("outcome") != null);
        assertEquals("replace", script("outcome"));

        // Port 1 on loopback is expected to refuse the connection, which must reach errorHandler.
        // fetch resets outcome before the request.
        script("fetch('http://127.0.0.1:1/unreachable')");
        waitFor(() -> script("outcome") != null);
        assertEquals("error", script("outcome"));
    }

    /**
     * Fetches a 1x1 PNG from a local server through the http bridge with the given type and
     * headers, and gives the saved image's URI, or 'error'.
     */
    private static String fetchImage(String type, String headers) throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        // Port 0 picks a free port and backlog 0 uses the system default; this server runs only
        // for a single fetch.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The declared length matches the body exactly, so the bridge reads a complete
            // response.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        try {
            // type and headers are spliced into the script as they are; headers must be a
            // JavaScript object literal. On success the saved image's URI is taken from
            // answer.images[0].image.
            script("var picture = null; _internal_action('http', {method: 'GET', url: 'http://127.0.0.1:" + images.getAddress().getPort() + "/dot.png', type: '" + type + "', headers: " + headers + ","
                    + " successHandler: function (answer) { picture = answer.images[0].image; }, errorHandler: function () { picture = 'error'; }});");
            waitFor(() -> script("picture") != null);
            // String.valueOf turns whatever the script returns into text for the prefix check.
            return String.valueOf(script("picture"));
        } finally {
            // Stopped in finally with no delay, so the port is freed even when the wait or script
            // fails.
            images.stop(0);
        }
    }

    /**
     * Both fetches run in one test, as FileProvider keeps the first test's folder for the process.
     */
    @Test
    public void theHttpBridgeSavesAnImageWhateverTheCaseOfItsTypeOrTheDeviceLanguage() throws Exception {
        // Capitalised "Image" checks that the type is matched regardless of case.
        assertTrue(fetchImage("Image", "{}").startsWith("content://cynelia.com.occasio.file/"));

        Locale locale = Locale.getDefault();
        // In the Turkish locale, "I".toLowerCase() is a dotless ı, so a type comparison that
        // case-folds with the default locale would miss "image". The default is restored in
        // finally so later tests are unaffected.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertTrue(fetchImage("image", "{'X-Ride-Id': '7'}").startsWith("content://cynelia.com.occasio.file/"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theHttpBridgeReportsAnErrorStatusToTheErrorHandler() {
        // The path has no backend route, so the non-success status must go to errorHandler and not
        // successHandler.
        script("var outcome = null; _internal_action('http', {method: 'GET', url: '" + backend.getUrl() + "no-such-command', type: 'json',"
                + " successHandler: function () { outcome = 'success'; }, errorHandler: function () { outcome = 'error'; }});");
        waitFor(() -> script("outcome") != null);

        assertEquals("error", script("outcome"));
    }

    @Test
    public void theHttpBridgeSendsAPostWithoutABody() {
        backend.setLiveData("{\"entities\": {}}");
        // Baseline of POSTs recorded for the live-data path, read the same way before and after.
        int posts = backend.received("POST", "/live-data/").size();
        // The options carry no body, which checks that a body-less POST still goes out and
        // succeeds.
        script("var posted = null; _internal_action('http', {method: 'POST', url: '" + backend.getUrl() + "live-data/key', type: 'json',"
                + " successHandler: function () { posted = 'sent'; }, errorHandler: function () { posted = 'error'; }});");
        waitFor(() -> script("posted") != null);

        assertEquals("sent", script("posted"));
        assertEquals(posts + 1, backend.received("POST", "/live-data/").size());
    }

    @Test
    public void updateDataReportsAFailedUpdate() {
        // The test app has no data to update, and the bridge is expected to pass the reason "No
        // data" to errorHandler.
        script("var failure = null; _internal_action('update_data', {successHandler: function () { failure = 'none'; },"
                + " errorHandler: function (reason) { failure = String(reason); }})");

        waitFor(() -> script("failure") != null);
        assertEquals("No data", script("failure"));
    }

    @Test
    public void twoUpdateDataCallsCanEachBeRetriedFromTheirErrorHandlers() {
        // Each askUpdate(true) retries once from inside its own error handler with retry false.
        // Two calls therefore give four failures, and waiting for all four checks that retries
        // made during a callback are neither lost nor merged.
        script("var failures = []; function askUpdate(retry) { _internal_action('update_data', {errorHandler: function (reason) {"
                + " failures.push(String(reason)); if (retry) askUpdate(false); }}); } askUpdate(true); askUpdate(true)");

        waitFor(() -> "No data,No data,No data,No data".equals(script("failures.join()")));
    }

    @Test
    public void aPaymentIsAnsweredUnpaid() throws Exception {
        List<String> outcome = new ArrayList<>();
        // Customer details are set first so the payment request can include them.
        CustomerDetails.getInstance().setDetails("ada@example.com", "Ada Lovelace");
        // An empty order whose only distinguishing value is the id "order-7", checked in the
        // posted body later.
        OrderInformation order = new OrderInformation(new StaticDefinedCollection<Struct>(Collections.emptyList()), Collections.emptyList(), null, "order-7");
        APIAuthorizePaymentRequest.Authorization authorization = new APIAuthorizePaymentRequest.Authorization() {
            public String getPaymentProvider() { return "stripe"; }
            public String getPaymentProviderName() { return "Stripe"; }
            public String getPMId() { return "pm_1"; }
            public JSONObject getAsJson() throws org.json.JSONException { return new JSONObject().put("method", "pm_1"); }
        };

        APIAuthorizePaymentRequest.INSTANCE.authorizePayment(authorization, order, -1, new AuthPaymentListener() {
            public void onPaymentSuccess(APIAuthorizePaymentRequest.PaymentResponse response) { outcome.add("paid"); }
            public void onPaymentCancelled() { outcome.add("cancelled"); }
            // The failure callback records the first error's text, so the outcome list holds
            // either a fixed word or the backend's error code.
            public void onPaymentFailure(StaticGenericCollection<Text> errors) { outcome.add(errors.getValues().get(0).getText()); }
        }, new JSONObject());
        waitFor(() -> !outcome.isEmpty());

        // The backend answers the payment as unpaid, and this surfaces through onPaymentFailure as
        // "payment_unpaid".
        assertEquals("payment_unpaid", outcome.get(0));
        // get(0) is the first commerce-payment POST in the server log, and its JSON body must
        // carry the order's id.
        assertEquals("order-7", new JSONObject(backend.received("POST", "/v2/commerce-payment").get(0).body).getString("orderId"));
    }
}
