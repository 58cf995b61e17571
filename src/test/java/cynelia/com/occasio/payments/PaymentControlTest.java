/*
 * Drives the payments test app's payment control end to end under Robolectric. A test taps a
 * payment button, runs the pay screen it starts, hands that screen's result back to the modal, and
 * then checks the outcome that the control's events write into the script global paymentResult.
 * Stripe traffic goes to FakeStripeApi, and backend calls go to a local BackendServer whose URL
 * the app reads from a system property. useBackend also drops APIInstallation's cached instance so
 * the property is read again. Two tests call the order request and the deliverable serialisation
 * directly to check how deliverables and their minor-unit prices are sent.
 */
package cynelia.com.occasio.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.stripe.android.view.CardInputWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest;
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.payments.data.DeliverableList;
import cynelia.com.occasio.payments.data.OrderInformation;
import cynelia.com.occasio.payments.data.StripePaymentAuthorization;
import cynelia.com.occasio.payments.methods.PaymentMethod2;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.ViewIds;
import cynelia.com.occasio.api.retrofit.requests.APIInstallation;
import cynelia.com.occasio.payments.ui.BasePayMethodActivity;
import cynelia.com.occasio.payments.ui.CardPayMethodActivity;
import cynelia.com.occasio.payments.ui.CardPaymentButton;
import cynelia.com.occasio.payments.ui.GooglePayButton;
import cynelia.com.occasio.payments.ui.IdealPayButtonView;
import cynelia.com.occasio.payments.ui.IdealPayMethodActivity;
import cynelia.com.occasio.ui.ModalActivity;

import static cynelia.com.occasio.javascript.ScriptTestApp.script;
import static cynelia.com.occasio.javascript.ScriptTestApp.waitFor;
import static cynelia.com.occasio.ui.presentation.ViewsTestApp.find;
import static cynelia.com.occasio.ui.UiTestApp.idle;
import static cynelia.com.occasio.ui.UiTestApp.modalIntent;
import static cynelia.com.occasio.ui.UiTestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment_control of src/test/resources/payments/Occasio.json, paying against the backend
 * replacement (which answers every authorisation unpaid) and the test stand-in for Stripe's API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentsTestApp.class)
public class PaymentControlTest {
    /**
     * One server on a free port (0) for the whole class; tests read the requests it has received.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Must run before any Stripe connection is opened, or that connection would bypass the
        // handler.
        FakeStripeApi.install();
        backend = BackendServer.start(0);
        // The app reads this property to find its backend.
        System.setProperty(APIInstallation.BACKEND_SETTING, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        // Cleared so that a later test class does not inherit this server's address after it
        // stops.
        System.clearProperty(APIInstallation.BACKEND_SETTING);
        backend.stop();
    }

    /**
     * Each test starts on the unpaid backend without a cached installation (another test class
     * may have left one for its own backend) and without an outcome.
     */
    @Before
    public void clearOutcome() throws Exception {
        useBackend(backend);
        // Resetting the global means a later reading of 'none' proves no payment event fired
        // during this test.
        script("paymentResult = 'none'");
        // Clears the log so tests searching it see only their own Stripe requests.
        FakeStripeApi.requests.clear();
    }

    @Test
    public void showsTheConfiguredMethodsWithGooglePayUnavailable() {
        LinearLayout methods = open(11).findViewById(ViewIds.root_linear_layout_view);

        // Three methods in configured order: card, iDEAL, then Google Pay, which is added but
        // hidden with GONE.
        assertEquals(3, methods.getChildCount());
        assertTrue(methods.getChildAt(0) instanceof CardPaymentButton);
        assertTrue(methods.getChildAt(1) instanceof IdealPayButtonView);
        assertTrue(methods.getChildAt(2) instanceof GooglePayButton);
        assertEquals(View.GONE, methods.getChildAt(2).getVisibility());
    }

    @Test
    public void cardPaymentAnsweredUnpaidFiresPaymentFailureWithTheServersFlags() throws Exception {
        ModalActivity activity = open(11);
        // Uses the class's backend, which answers the authorisation as unpaid.
        pay(activity, "Pay by card", CardPayMethodActivity.class, true);

        assertEquals("failure payment_unpaid", String.valueOf(script("paymentResult")));
        List<BackendServer.Received> orders = backend.received("POST", "/v1/orders");
        // Takes the last order because earlier tests in the class post to the same backend.
        BackendServer.Received order = orders.get(orders.size() - 1);
        assertEquals("7", order.form.get("product_collection"));
        assertEquals(3, new JSONArray(order.form.get("product_variants")).length());
        JSONObject authorization = new JSONObject(order.form.get("payment_authorization"));
        assertEquals(FakeStripeApi.PAYMENT_METHOD_ID, authorization.getString("method"));
        // The authorisation lists both configured Stripe method types, even for a card payment.
        assertEquals("[\"card\",\"ideal\"]", authorization.getJSONArray("paymentMethodTypes").toString());
    }

    @Test
    public void cardPaymentAnsweredPaidFiresPaymentSuccessWithTheToken() throws Exception {
        // Overrides only the authorisation, answering paid with order token tok_1; begin starts
        // the server.
        BackendServer paid = new BackendServer(0) {
            @Override
            protected void authorizePayment(HttpExchange exchange, Received request) throws IOException {
                send(exchange, 200, "{\"orderToken\":\"tok_1\",\"collectionReference\":\"col_1\",\"status\":\"paid\"}");
            }
        }.begin();
        try {
            ModalActivity activity = open(11);
            // Switching after the modal has opened points the payment calls at the paid server.
            useBackend(paid);
            pay(activity, "Pay by card", CardPayMethodActivity.class, true);
        } finally {
            // Stopped in finally so that a failing payment does not leave the server running; the
            // assertion follows afterwards.
            paid.stop();
        }

        // The success event carries the order token from the backend's answer.
        assertEquals("success tok_1", String.valueOf(script("paymentResult")));
    }

    @Test
    public void idealPaymentSubmitsAnIdealMethodInTheCustomersName() {
        ModalActivity activity = open(11);
        // The iDEAL screen has no card widget, so card is false and pay only waits for the screen
        // to finish.
        pay(activity, "Pay with iDEAL", IdealPayMethodActivity.class, false);

        assertEquals("failure payment_unpaid", String.valueOf(script("paymentResult")));
        // The first request to the payment methods endpoint; its logged body is form-encoded.
        String created = FakeStripeApi.requests.stream().filter(r -> r.contains("/v1/payment_methods")).findFirst().get();
        // Form encoding turns the space in the customer's name into '+', so the check uses that
        // form.
        assertTrue(created, created.contains("type=ideal") && created.contains("Ann+Example"));
    }

    @Test
    public void cancelledCardPaymentFiresNothing() {
        ModalActivity activity = open(11);
        find(activity, "Pay by card").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        CardPayMethodActivity payment = Robolectric.buildActivity(CardPayMethodActivity.class, started.intent).setup().get();

        // Backing out sets RESULT_CANCELED, and deliver passes that result to the modal like any
        // other.
        payment.onBackPressed();
        deliver(activity, started, payment);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals("none", String.valueOf(script("paymentResult")));
    }

    @Test
    public void recreatingTheModalShowsOneWorkingPaymentControl() {
        // setup runs the modal through its start-up, and recreate then tears it down and rebuilds
        // it as a configuration change would.
        ActivityController<ModalActivity> modal = Robolectric.buildActivity(ModalActivity.class, modalIntent(11)).setup();
        ModalActivity activity = modal.recreate().get();
        // Lets work posted during recreation finish before the views are searched.
        idle();

        ArrayList<View> buttons = new ArrayList<>();
        // Counts every view in the window whose description matches, so exactly one means
        // recreation left no duplicate control.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Pay by card", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, buttons.size());
        pay(activity, "Pay by card", CardPayMethodActivity.class, true);
        assertEquals("failure payment_unpaid", String.valueOf(script("paymentResult")));
    }

    @Test
    public void anOrderWithoutQuantitiesIsSentAsAnUpgradeOfItsDeliverables() throws Exception {
        // An order of one deliverable at 2.50 euros, with an empty list in the second position and
        // no quantities.
        OrderInformation order = new OrderInformation(deliverable(2.5), Collections.emptyList(), null, null);
        List<String> outcome = new ArrayList<>();

        APIAuthorizePaymentRequest.INSTANCE.authorizePayment(
                new StripePaymentAuthorization("pm_1", null, null, Collections.singletonMap(PaymentMethod2.CardDetails, null)),
                order, -1, new AuthPaymentListener() {
                    public void onPaymentSuccess(APIAuthorizePaymentRequest.PaymentResponse response) { outcome.add("paid"); }
                    public void onPaymentCancelled() { outcome.add("cancelled"); }
                    public void onPaymentFailure(StaticGenericCollection<Text> errors) { outcome.add("unpaid"); }
                }, new JSONObject().put("email", "ann@example.com"));
        // The listener is called asynchronously; waiting for any outcome is enough because the
        // assertions inspect the request, not the outcome.
        waitFor(() -> !outcome.isEmpty());

        // The request goes to upgrade-orders rather than orders.
        BackendServer.Received upgrade = backend.received("POST", "/v1/upgrade-orders").get(0);
        // 2.50 euros becomes 250 minor units, with deliverable id 5 and variant id 9.
        assertEquals("[{\"id\":5,\"productVariant\":{\"id\":9,\"price\":{\"amount\":250,\"currency\":\"EUR\"}}}]",
                upgrade.form.get("deliverables"));
        // An upgrade carries no product collection.
        assertEquals(null, upgrade.form.get("product_collection"));
    }

    @Test
    public void aDeliverablePriceWithCentsIsSentAsWholeMinorUnits() throws Exception {
        String json = new DeliverableList(deliverable(19.99)).toJson();

        // In double arithmetic 19.99 × 100 is 1998.9999999999998, so the expected 1999 shows the
        // amount is rounded to whole minor units, not truncated.
        assertEquals("[{\"id\":5,\"productVariant\":{\"id\":9,\"price\":{\"amount\":1999,\"currency\":\"EUR\"}}}]", json);
    }

    /**
     * One deliverable, id 5 of product variant 9, at the given price in euros.
     */
    private static StaticDefinedCollection<Struct> deliverable(double euros) {
        // These three fields supply the id, productVariant.id and price seen in the expected JSON.
        Map<String, Type.Any> deliverable = new HashMap<>();
        deliverable.put("DeliverableId", new Number(5));
        deliverable.put("ProductVariantId", new Number(9));
        deliverable.put("UnitPrice", new Money("EUR", euros));
        return new StaticDefinedCollection<>(Collections.singletonList(new Struct(deliverable)));
    }

    /**
     * Points the app at the backend, without an installation cached for another one.
     */
    private static void useBackend(BackendServer server) throws Exception {
        System.setProperty(APIInstallation.BACKEND_SETTING, server.getUrl());
        // APIInstallation keeps its instance in a private static field, so reflection clears it;
        // the next use builds one against the new property.
        Field instance = APIInstallation.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Taps the method's button, runs the pay screen it opens and hands its result back.
     */
    static void pay(ModalActivity activity, String label, Class<? extends BasePayMethodActivity> screen, boolean card) {
        find(activity, label).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Fails early if the button opened a different screen from the one the caller expects.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Robolectric records the start request without launching the screen, so the test builds
        // it from the recorded intent.
        BasePayMethodActivity payment = Robolectric.buildActivity(screen, started.intent).setup().get();
        if (card) {
            CardInputWidget widget = payment.findViewById(ViewIds.stripe_card_details_widget);
            // A card number with an expiry date in the future, so the widget accepts the details
            // before pay is tapped.
            widget.setCardNumber("4242424242424242");
            widget.setExpiryDate(12, 2040);
            widget.setCvcCode("123");
            payment.findViewById(ViewIds.pay_button).performClick();
        }
        // Payment runs asynchronously through Stripe and the backend; the screen finishes once an
        // outcome is known.
        waitFor(payment::isFinishing);
        deliver(activity, started, payment);
    }

    private static void deliver(ModalActivity activity, ShadowActivity.IntentForResult started, Activity payment) {
        // Copies the pay screen's result code and intent to the modal, as the system would on
        // return.
        Intent result = shadowOf(payment).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, shadowOf(payment).getResultCode(), result);
        // Idles the main looper so the callbacks posted by the result, including the script event,
        // run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
