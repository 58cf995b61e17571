package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;

/**
 * Outcome of APIAuthorizePaymentRequest.authorizePayment.
 */
public interface AuthPaymentListener {
    void onPaymentSuccess(APIAuthorizePaymentRequest.PaymentResponse response);

    void onPaymentCancelled();

    /**
     * The errors are the server's error flags, or fixed flags when no answer came.
     */
    void onPaymentFailure(StaticGenericCollection<Text> errors);
}
