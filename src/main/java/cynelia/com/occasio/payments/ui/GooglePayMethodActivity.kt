package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cynelia.com.occasio.googlepay.GooglePayHelper
import cynelia.com.occasio.payments.providers.PaymentProvider

/**
 * Pays with Google Pay: shows the Google Pay sheet for the order (request code 70) and submits
 * the card it returns to the payment provider. Extras: "order_information" (OrderInformation) and
 * "payment_provider" (PaymentProvider). The result goes back as 81, 82 or 83 (see
 * BasePayMethodActivity).
 */
class GooglePayMethodActivity : BasePayMethodActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        order = intent.getParcelableExtra("order_information")!!
        paymentProvider = intent.getSerializableExtra("payment_provider") as PaymentProvider
        paymentProvider.attachListener(this)

        GooglePayHelper.requestPayment(this, paymentProvider, order)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 70) {
            // A result without payment data (Google Pay's error) ends as google_pay_failure.
            if (resultCode == Activity.RESULT_CANCELED) {
                onCancelled()
            } else {
                GooglePayHelper.handleResult(this, data ?: Intent(), this, paymentProvider, order)
            }
        } else {
            // Stripe's authentication screen reports here.
            paymentProvider.handleResult(requestCode, resultCode, data)
        }
    }

}
