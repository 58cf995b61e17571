/*
 * Defines the common contract for payment providers and a factory that reads a provider's settings
 * from JSON and picks the concrete class by name. create builds one shared PaymentProviderData and
 * hands it to the subclass. The subclass then runs an Activity-driven flow: a listener is
 * attached, a payment method is submitted or a payment authorized, and activity results are routed
 * back through handleResult.
 */
package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import cynelia.com.occasio.payments.data.OrderInformation
import com.stripe.android.model.PaymentMethodCreateParams
import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

abstract class PaymentProvider(val paymentProviderData: PaymentProviderData) : Serializable {

    /**
     * Serializable so that the provider holding it can itself be serialized.
     */
    data class PaymentProviderData(val key: String,
                                   val merchantIdentifier: String,
                                   val country: String,
                                   val merchantName: String,
                                   val stripeAccountId: String?,
                                   val returnUrl: String?) : Serializable

    abstract fun handleResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun authorizePayment(activity: Activity, paymentId: String)

    abstract fun submitPaymentMethod(activity: Activity,
                                     paymentMethodCreateParams: PaymentMethodCreateParams,
                                     order: OrderInformation)

    abstract fun attachListener(paymentProviderListener: PaymentProviderListener)

    class PaymentProviderException (reason: String) : RuntimeException(reason)

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun create(paymentProviderString: String, paymentProviderObj: JSONObject): PaymentProvider {
            // getString throws JSONException when any of these four keys is missing, so they are
            // required.
            val key = paymentProviderObj.getString("key")
            val merchantIdentifier = paymentProviderObj.getString("merchant_identifier")
            val country = paymentProviderObj.getString("country")
            val merchantName = paymentProviderObj.getString("merchant_name")
            // Absent optional keys fall back to empty strings, so both nullable fields are
            // non-null when built here.
            val stripeAccountId = paymentProviderObj.optString("account", "")
            val returnUrl = paymentProviderObj.optString("return_url", "")

            val paymentProviderData = PaymentProviderData(key, merchantIdentifier, country, merchantName, stripeAccountId, returnUrl)

            // Only "stripe" is recognised; any other name throws PaymentProviderException, after
            // the JSON has already been read.
            return when (paymentProviderString) {
                "stripe" -> StripePaymentProvider(paymentProviderData)
                else -> throw PaymentProviderException("There is no payment provider called: $paymentProviderString")
            }
        }
    }
}
