package cynelia.com.occasio.payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.ViewIds
import cynelia.com.occasio.payments.data.CustomerDetails
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

/**
 * A button displayed as an option for how to pay, showing a "pay by card" method selection button.
 * <p/>Tapping it opens CardPayMethodActivity, or asks the listener for the user's details first if none are known.
 */
@SuppressLint("ViewConstructor")
class CardPaymentButton(
    context: Context,
    paymentControlFragment: PaymentControlFragment,
    private val orderInformation: OrderInformation,
    private val paymentControlButtonStyle: String,
    val listener: PaymentMethodListener,
    private val tintColor: Int?,
    private val typeface: Typeface?,
    private val paymentProviderImpl: PaymentProvider
) : FrameLayout(context) {

    private val button: AppCompatTextView

    init {
        LayoutInflater.from(context).inflate(LayoutIds.card_details_button, this, true)
        button = findViewById(ViewIds.pay_by_card_button)

        button.text = resources.getString(StringResourceIds.native_payments_method_card_title)
        button.contentDescription = button.text
        setButtonStyle()

        button.setOnClickListener {
            // The provider sends the stored details with the order, so they are asked for first.
            if (CustomerDetails.getInstance().userDetails != null) {
                val intent = Intent(context, CardPayMethodActivity::class.java)
                intent.putExtra("order_information", orderInformation)
                intent.putExtra("payment_provider", paymentProviderImpl)
                // The result comes back to the fragment's onActivityResult under request code 80.
                paymentControlFragment.startActivityForResult(intent, 80)
            } else {
                listener.getUserDetails(button)
            }
        }
    }

    /**
     * Same styles as the iDEAL button: "dark", "light" or the layout's own colours, then the font
     * and the tint.
     */
    private fun setButtonStyle() {
        if (paymentControlButtonStyle == "dark") {
            button.setTextColor(resources.getColor(ColorResources.darker_grey))
            button.background.setColorFilter(resources.getColor(ColorResources.white), PorterDuff.Mode.SRC_ATOP)
        } else if (paymentControlButtonStyle == "light") {
            button.setTextColor(resources.getColor(ColorResources.white))
            button.background.setColorFilter(resources.getColor(ColorResources.light_grey), PorterDuff.Mode.SRC_ATOP)
        }

        typeface?.let { button.typeface = it }

        tintColor?.let { button.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP) }
    }

}
