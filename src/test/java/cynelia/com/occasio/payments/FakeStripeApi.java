/*
 * Intercepts https connections opened through java.net.URL so that Stripe SDK calls made in tests
 * get canned answers without any network. install registers a URL stream handler factory once per
 * JVM and clears the shared request log on every call. The handler refuses hosts not ending in
 * stripe.com and otherwise returns a Connection. A Connection buffers whatever is written to its
 * output stream. Reading its input stream logs the method, URL and body into requests and builds
 * the answer, so the body must be written before the response is read.
 */
package cynelia.com.occasio.payments;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test stand-in for Stripe's API (https://api.stripe.com and its telemetry hosts): the Stripe SDK
 * opens HttpsURLConnections through java.net.URL, so an https handler installed once per JVM
 * answers them here. Creating a payment method always succeeds with id "pm_test"; every other
 * Stripe call answers an empty JSON object. Other https hosts are refused (tests have no network).
 */
public final class FakeStripeApi {

    /**
     * Appears in the payment-method answer; tests compare the order's payment authorization method
     * with this id.
     */
    public static final String PAYMENT_METHOD_ID = "pm_test";

    /** Requests seen, in order: "POST https://api.stripe.com/v1/payment_methods" and the form body. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    /**
     * Guarded by the synchronized install. URL.setURLStreamHandlerFactory throws an Error if
     * called twice in one JVM, so the flag keeps repeated installs from several test classes to
     * one registration.
     */
    private static boolean installed;

    private FakeStripeApi() {
    }

    public static synchronized void install() {
        if (!installed) {
            // Returning null for every other protocol leaves the JVM's default handlers in charge
            // of http, file, jar and the rest.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler() : null);
            installed = true;
        }
        // Clearing here gives each calling test class an empty log even when an earlier class
        // already installed the handler.
        requests.clear();
    }

    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            // A suffix check, so any subdomain of stripe.com is answered; any other host fails as
            // if offline.
            if (!url.getHost().endsWith("stripe.com")) {
                throw new IOException("No network in tests: " + url);
            }
            return new Connection(url);
        }
    }

    private static final class Connection extends HttpsURLConnection {
        /**
         * Never reset, so each Connection logs and answers a single request.
         */
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        Connection(URL url) {
            super(url);
        }

        /**
         * Runs on each getInputStream call; reading the stream twice would log the same request
         * twice.
         */
        private String answer() {
            requests.add(getRequestMethod() + " " + url + " " + body.toString(StandardCharsets.UTF_8));
            // An exact path match: sub-paths of the payment methods endpoint fall through to the
            // empty object.
            if (url.getPath().equals("/v1/payment_methods")) {
                return "{\"id\":\"" + PAYMENT_METHOD_ID + "\",\"object\":\"payment_method\",\"type\":\"card\","
                        + "\"livemode\":false,\"created\":1600000000,\"card\":{\"brand\":\"visa\",\"last4\":\"4242\","
                        + "\"exp_month\":12,\"exp_year\":2040}}";
            }
            return "{}";
        }

        /**
         * Only sets the inherited flag; no socket is opened.
         */
        @Override public void connect() { connected = true; }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }
        @Override public OutputStream getOutputStream() { return body; }
        /**
         * Every request reports 200, and getErrorStream returns null because no error body is ever
         * produced.
         */
        @Override public int getResponseCode() { return 200; }
        @Override public InputStream getInputStream() {
            return new ByteArrayInputStream(answer().getBytes(StandardCharsets.UTF_8));
        }
        @Override public InputStream getErrorStream() { return null; }
        /**
         * The only header returned; any other header lookup finds nothing.
         */
        @Override public Map<String, List<String>> getHeaderFields() {
            return Collections.singletonMap("Request-Id", Collections.singletonList("req_test"));
        }
        /**
         * Fixed TLS details, since no handshake takes place.
         */
        @Override public String getCipherSuite() { return "TLS_AES_128_GCM_SHA256"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
    }
}
