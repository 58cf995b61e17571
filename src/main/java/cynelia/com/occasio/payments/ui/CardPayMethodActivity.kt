package cynelia.com.occasio.payments.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ViewIds
import cynelia.com.occasio.payments.providers.PaymentProvider

/**
 * Collects the card details with Stripe's card widget and submits them to the payment provider.
 * Extras: "order_information" (OrderInformation) and "payment_provider" (PaymentProvider). The
 * result goes back as 81, 82 or 83 (see BasePayMethodActivity); back without paying cancels.
 */
class CardPayMethodActivity : BasePayMethodActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.card_details_activity_layout)

        order = intent.getParcelableExtra("order_information")!!
        paymentProvider = intent.getSerializableExtra("payment_provider") as PaymentProvider
        paymentProvider.attachListener(this)

        cardInputWidget = findViewById(ViewIds.stripe_card_details_widget)
        val progressLoader = findViewById<View>(ViewIds.progress_loader)
        val payButton = findViewById<View>(ViewIds.pay_button)

        payButton.setOnClickListener {
            // Null while the card is incomplete or invalid; the widget marks the field to fix.
            val params = cardInputWidget.paymentMethodCreateParams ?: return@setOnClickListener

            payButton.isEnabled = false
            progressLoader.visibility = View.VISIBLE
            paymentProvider.submitPaymentMethod(this, params, order)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stripe's authentication screen reports here.
        paymentProvider.handleResult(requestCode, resultCode, data)
    }

}
