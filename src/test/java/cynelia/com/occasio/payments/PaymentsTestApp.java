package cynelia.com.occasio.payments;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import cynelia.com.app.AppOccasioApplication;

/**
 * The app as it starts, with the Occasio.json of the payment tests (src/test/resources/payments):
 * one interface (storyboard 11) holding a payment_control whose events record their outcome in
 * the script global paymentResult.
 */
public class PaymentsTestApp extends AppOccasioApplication {

    @Override
    public String getOccasioJson() {
        try (InputStream in = PaymentsTestApp.class.getClassLoader().getResourceAsStream("payments/Occasio.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
