/*
 * Base screen for a payment method that turns payment-provider callbacks into an activity result
 * and then closes itself. Every callback calls setResult and then finish: 81 means success, 82
 * means error and 83 means cancelled. Subclasses must assign cardInputWidget, order and
 * paymentProvider before reading them, because reading a lateinit field before it is set throws.
 */
package cynelia.com.occasio.payments.ui

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProviderListener
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection

import com.stripe.android.view.CardInputWidget

open class BasePayMethodActivity : FragmentActivity(), PaymentProviderListener {

    companion object {

    }

    var resultCode = -1

    //The card input widget
    lateinit var cardInputWidget: CardInputWidget

    //The order information for the purchase
    lateinit var order: OrderInformation

    //The payment provider
    lateinit var paymentProvider: PaymentProvider
    /**
     * Called when the payment provider fails the payment.
     */
    override fun onError(errorFlags: StaticGenericCollection<Text>?) {
        val intent = Intent()

        // The flags go under the "error_flags" key so the caller can read them from the result
        // data.
        intent.putExtra("error_flags", errorFlags)
        setResult(82, intent)
        finish()
    }

    override fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse?) {
        val intent = Intent()
        intent.putExtra("payment_response", response)
        setResult(81, intent)
        finish()
    }

    override fun onConfirmPaymentSuccess() {
        // This sends back the intent that started the activity, so any extras it was started with
        // return to the caller.
        setResult(81, this.intent)
        finish()
    }

    override fun onCancelled() {
        // A cancel carries no data intent, only the code.
        setResult(83)
        finish()
    }

}
