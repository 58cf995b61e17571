package cynelia.com.occasio.utils;

import cynelia.com.occasio.io.types.data.individual.Money;

import com.stripe.android.GooglePayConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Builds the JSON requests for Google Pay, tokenized through Stripe
 */

public class GooglePayRequests {

    /**
     * PAN_ONLY accepts stored card numbers, CRYPTOGRAM_3DS accepts device tokens carrying a 3-D
     * Secure cryptogram.
     */
    private static JSONArray allowedAuthMethods() {
        return new JSONArray()
                .put("PAN_ONLY")
                .put("CRYPTOGRAM_3DS");
    }

    private static JSONArray allowedCardNetworks() {
        return new JSONArray()
                .put("AMEX")
                .put("DISCOVER")
                .put("INTERAC")
                .put("JCB")
                .put("MASTERCARD")
                .put("VISA");
    }

    /**
     * Card method without tokenization; tokenizationParameters adds that to this object.
     */
    private static JSONObject baseCardRequest() throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();

        cardPaymentMethod.put("type", "CARD");

        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", allowedAuthMethods());
        parameters.put("allowedCardNetworks", allowedCardNetworks());

        // Require the full billing address associated with the CARD payment method.
        parameters.put("billingAddressRequired", true);
        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", "FULL");
        parameters.put("billingAddressParameters", billingAddressParameters);

        cardPaymentMethod.put("parameters", parameters);

        return cardPaymentMethod;
    }

    /**
     * Every request carries API version 2.0 at the top level.
     */
    private static JSONObject apiVersionInfo() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    private static JSONObject tokenizationParameters(String stripePublishableKey, String stripeAccountId) throws JSONException {
        JSONObject cardPaymentMethod = baseCardRequest();
        GooglePayConfig googlePayConfig = new GooglePayConfig(stripePublishableKey, stripeAccountId);
        // Stripe's GooglePayConfig supplies the gateway tokenization specification from the
        // publishable key and account id.
        cardPaymentMethod.put("tokenizationSpecification", googlePayConfig.getTokenizationSpecification());
        return cardPaymentMethod;
    }

    /**
     * Builds the payment data request for the given cost.
     *
     * @return payment data request body, or null if it could not be built
     */
    public static JSONObject createPaymentDataRequest(final Money offeringCost, String stripePublishableKey, String stripeAccountId) {
        // Any JSON error yields null, so callers must handle a null request.
        try {
            JSONObject paymentDataRequest = apiVersionInfo();
            JSONArray allowedPaymentMethods = new JSONArray().put(tokenizationParameters(stripePublishableKey, stripeAccountId));
            paymentDataRequest.put("allowedPaymentMethods", allowedPaymentMethods);
            paymentDataRequest.put("transactionInfo", createTransactionInfo(offeringCost));
            paymentDataRequest.put("shippingAddressRequired", true);
            paymentDataRequest.put("emailRequired", true);
            return paymentDataRequest;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds the request that asks whether the device can pay with the allowed cards; it needs no
     * price and no gateway.
     *
     * @return is-ready-to-pay request body, or null if it could not be built
     */
    public static JSONObject createIsReadyToPayRequest() {
        try {
            return apiVersionInfo().put("allowedPaymentMethods", new JSONArray().put(baseCardRequest()));
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject createTransactionInfo(Money offeringCost) throws JSONException {
        JSONObject transactionInfo = new JSONObject();
        // totalPrice is the string from formatAmount; "FINAL" marks the amount as not subject to
        // change.
        transactionInfo.put("totalPrice", offeringCost.formatAmount());
        transactionInfo.put("totalPriceStatus", "FINAL");
        transactionInfo.put("currencyCode", offeringCost.getCurrency());
        return transactionInfo;
    }

}
