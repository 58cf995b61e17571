package cynelia.com.occasio.payments.ui

import android.content.Intent
import android.os.Bundle

import cynelia.com.occasio.payments.data.CustomerDetails
import cynelia.com.occasio.payments.providers.PaymentProvider

import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams

/**
 * Pays by iDEAL: submits an iDEAL payment method in the customer's name to the payment provider,
 * whose Stripe redirect lets the customer choose the bank. Extras: "order_information"
 * (OrderInformation) and "payment_provider" (PaymentProvider). The result goes back as 81, 82 or
 * 83 (see BasePayMethodActivity).
 */
class IdealPayMethodActivity : BasePayMethodActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        order = intent.getParcelableExtra("order_information")!!
        paymentProvider = intent.getSerializableExtra("payment_provider") as PaymentProvider
        paymentProvider.attachListener(this)

        // IdealPayButtonView opens this screen only once the customer's details are known.
        val userDetails = CustomerDetails.getInstance().userDetails
        val billingDetails = PaymentMethod.BillingDetails(
            email = userDetails.optString("email"),
            name = userDetails.optString("fullName")
        )
        val params = PaymentMethodCreateParams.create(PaymentMethodCreateParams.Ideal(null), billingDetails)
        paymentProvider.submitPaymentMethod(this, params, order)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stripe's bank redirect reports here.
        paymentProvider.handleResult(requestCode, resultCode, data)
    }

}
