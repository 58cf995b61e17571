/*
 * Callbacks a payment provider uses to report how a flow ended: authorized with a server response,
 * cancelled, confirmed by the provider, or failed with error keys.
 */
package cynelia.com.occasio.payments.providers

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection

interface PaymentProviderListener {

    fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse?)

    fun onCancelled()

    fun onConfirmPaymentSuccess()

    fun onError(errors: StaticGenericCollection<Text>?)

}
