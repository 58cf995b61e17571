package cynelia.com.occasio.payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.ViewIds
import cynelia.com.occasio.googlepay.GooglePayHelper
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

/**
 * A button displayed as an option for how to pay, showing a "Google Pay" method selection button.
 * <p/>It stays hidden unless Google Pay says this device can pay. Tapping it opens
 * GooglePayMethodActivity; Google Pay itself asks for the customer's email and name.
 */
@SuppressLint("ViewConstructor")
class GooglePayButton(
    context: Context,
    paymentControlFragment: PaymentControlFragment,
    private val orderInformation: OrderInformation,
    private val backgroundStyle: String,
    val listener: PaymentMethodListener,
    private val paymentProviderImpl: PaymentProvider
) : FrameLayout(context) {

    init {
        val button = AppCompatTextView(context)
        button.id = ViewIds.pay_by_google_pay_button
        button.gravity = Gravity.CENTER
        button.text = resources.getString(StringResourceIds.google_pay)
        button.contentDescription = button.text
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // "dark" is a dark button with light text, "light" the reverse; others keep the layout's.
        if (backgroundStyle == "dark") {
            button.setBackgroundColor(resources.getColor(ColorResources.darker_grey))
            button.setTextColor(resources.getColor(ColorResources.white))
        } else if (backgroundStyle == "light") {
            button.setBackgroundColor(resources.getColor(ColorResources.white))
            button.setTextColor(resources.getColor(ColorResources.darker_grey))
        }

        button.setOnClickListener {
            val intent = Intent(context, GooglePayMethodActivity::class.java)
            intent.putExtra("order_information", orderInformation)
            intent.putExtra("payment_provider", paymentProviderImpl)
            // The result comes back to the fragment's onActivityResult under request code 80.
            paymentControlFragment.startActivityForResult(intent, 80)
        }

        visibility = GONE
        GooglePayHelper.isReadyToPay { ready ->
            visibility = if (ready) VISIBLE else GONE
        }
    }

}
