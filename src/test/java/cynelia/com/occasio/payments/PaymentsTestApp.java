package cynelia.com.occasio.payments;

import cynelia.com.occasio.ui.UiTestApp;

/**
 * The app as it starts, with the Occasio.json of the payment tests (src/test/resources/payments):
 * one interface (storyboard 11) holding a payment_control whose events record their outcome in
 * the script global paymentResult.
 */
public class PaymentsTestApp extends UiTestApp {

    @Override
    protected String jsonResource() {
        return "payments/Occasio.json";
    }
}
