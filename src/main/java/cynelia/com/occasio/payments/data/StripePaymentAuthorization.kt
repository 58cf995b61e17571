/*
 * Supplies the Stripe parameters for a payment authorization. The init block collects the
 * non-empty method codes from the keys of the method-to-provider map. asJson combines these codes
 * with either the payment intent id or the payment method id, plus the return URL.
 */
package cynelia.com.occasio.payments.data

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.methods.PaymentMethod2
import cynelia.com.occasio.payments.providers.PaymentProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class StripePaymentAuthorization(
        public val paymentMethodId: String?,
        private val paymentIntentId: String?,
        private val returnUrl: String?,
        private val paymentMethods: Map<PaymentMethod2, PaymentProvider>
    ): APIAuthorizePaymentRequest.Authorization {

    override val paymentProviderName = "Stripe"
    private var paymentMethodTypes = ArrayList<String>()

    /**
     * For example, keys GooglePay and CardDetails yield only "card", because GooglePay's code is
     * empty and is skipped.
     */
    init {
        for((type, _) in paymentMethods) {
            if(type.getCode().isNotEmpty()) {
                paymentMethodTypes.add(type.getCode())
            }
        }
    }

    override val paymentProvider: String get() {
        return "stripe"
    }

    @get:Throws(JSONException::class)
    override val asJson: JSONObject get() {
        val ret = JSONObject()
        // An intent id takes precedence and the method id is sent only when there is no intent;
        // with neither, the object holds only the type list and the return URL.
        if(this.paymentIntentId != null) {
            ret.put("intent" , paymentIntentId)
        } else if(this.paymentMethodId != null) {
            ret.put("method" , paymentMethodId)
        }

        val pmtList = JSONArray()
        for(pmtType in paymentMethodTypes) {
            pmtList.put(pmtType)
        }

        ret.put("paymentMethodTypes", pmtList)
        // A null returnUrl removes the key instead of writing a JSON null.
        ret.put("returnUrl", returnUrl)
        return ret;
    }

    override val pMId: String get() {
        return paymentMethodId ?: ""
    }
}
