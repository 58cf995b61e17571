/*
 * Checks the totalPrice that GooglePayHelper writes into the Google Pay payment data request it
 * builds for a Stripe provider from a collection of order lines. line builds each order line as a
 * Struct holding a UnitPrice money value and, optionally, a Quantity. total builds the request,
 * serialises it to JSON and reads transactionInfo.totalPrice back.
 */
package cynelia.com.occasio.payments;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cynelia.com.occasio.googlepay.GooglePayHelper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection;

import static org.junit.Assert.assertEquals;

/**
 * The total that Google Pay is asked to charge, in major units of the order's currency.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentsTestApp.class)
public class GooglePayTotalTest {

    @Test
    public void totalSumsPerUnitPricesOrPriceTimesQuantity() throws Exception {
        PaymentProvider provider = PaymentProvider.create("stripe", new JSONObject()
                .put("key", "pk_test_occasio").put("merchant_identifier", "m").put("country", "NL").put("merchant_name", "Park"));

        // Without quantities, each line counts once: 2.50 + 1.00 = 3.50.
        assertEquals("3.50", total(provider, line("EUR 2.50", null), line("EUR 1.00", null)));
        // With quantities, the price is multiplied first: 2.50 × 2 + 1.00 × 1 = 6.00, written with
        // two decimals.
        assertEquals("6.00", total(provider, line("EUR 2.50", 2), line("EUR 1.00", 1)));
    }

    private static String total(PaymentProvider provider, Struct... lines) throws Exception {
        // The lines are wrapped in a StaticDefinedCollection, the collection type the helper
        // takes, and the result is re-parsed to reach the nested field.
        String request = GooglePayHelper.Companion.buildPaymentDataRequest(provider, new StaticDefinedCollection<>(Arrays.asList(lines))).toJson();
        return new JSONObject(request).getJSONObject("transactionInfo").getString("totalPrice");
    }

    private static Struct line(String price, Integer quantity) throws Exception {
        Map<String, Type.Any> fields = new HashMap<>();
        // The money value is built from its text form: a currency code, a space, then the amount
        // in major units.
        fields.put("UnitPrice", Money.CREATOR.withPrimitive(new cynelia.com.occasio.io.types.PrimitiveWrapper.String(price)));
        // A null quantity leaves the Quantity field out entirely, which the first assertion relies
        // on.
        if (quantity != null) {
            fields.put("Quantity", new Number(quantity));
        }
        return new Struct(fields);
    }
}
