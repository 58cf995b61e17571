/*
 * Builds the Ideal payment option button. It inflates its layout and fills the "pay with" label
 * from app data split around a placeholder. It then sets an accessibility description and applies
 * the style, typeface and tint, in that order. On tap it either starts IdealPayMethodActivity
 * through the fragment with request code 80, passing the order and provider, or asks the listener
 * for the user's details.
 */
package cynelia.com.occasio.payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorResources
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.ideal.IdealCardButtonBinding
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.CustomerDetails
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

/**
 * A button displayed as an option for how to pay, showing a standard "pay by Ideal" method selection button.
 * <p/>Tapping it opens IdealPayMethodActivity, or asks the listener for the user's details first if none are known.
 */
@SuppressLint("ViewConstructor")
class IdealPayButtonView(
    context: Context,
    paymentControlFragment: PaymentControlFragment,
    private val orderInformation: OrderInformation,
    private val paymentControlButtonStyle: String,
    val listener: PaymentMethodListener,
    private val tintColor: Int?,
    private val typeface: Typeface?,
    private val paymentProviderImpl: PaymentProvider
) : FrameLayout(context) {

    private var _binding: IdealCardButtonBinding? = null
    /**
     * Reading this throws while _binding is null; init assigns it before any other use.
     */
    private val binding get() = _binding!!

    companion object {
        private fun launchIdealPayment(
            context: Context,
            buttonView: IdealPayButtonView,
            paymentControlFragment: PaymentControlFragment,
            viewById: ConstraintLayout,
            view: View
        ) {
            // Details are checked at tap time, not at construction, so details gathered through
            // the listener count on the next tap.
            if (CustomerDetails.getInstance().userDetails != null) {
                val intent = Intent(context, IdealPayMethodActivity::class.java)
                intent.putExtra("order_information", buttonView.orderInformation)
                intent.putExtra("payment_provider", buttonView.paymentProviderImpl)
                // Starting from the fragment sends the result to that fragment's onActivityResult
                // under request code 80.
                paymentControlFragment.startActivityForResult(intent, 80)
            } else {
                buttonView.listener.getUserDetails(viewById)
            }
        }
    }

    init {
        // Passing true attaches the inflated layout as a child of this FrameLayout.
        _binding = IdealCardButtonBinding.inflate(
            LayoutInflater.from(context),
            this, true
        )

        // Both labels are cleared first, so they stay empty when the data is missing or isn't
        // Text.
        binding.payWithTextPrefix.text = ""
        binding.payWithTextSuffix.text = ""

        //The title text is split around its %s placeholder into a prefix and a suffix.
        (BaseOccasioApplication.getData("native.payments.method.general.title") as? Text)?.let { text ->
            val string1 = text.text.split("%s")

            val string2 = text.text.split("%s")

            // For example, "Pay with %s now" gives the prefix "Pay with " and the suffix " now";
            // with several %s, only the first two pieces are used.
            val string1a = string1[0]

            val string2a = string2[1]

            binding.payWithTextPrefix.text = string1a
            binding.payWithTextSuffix.text = string2a
        }

        //Content description for the main button.
        var string = resources.getString(StringResourceIds.native_payments_method_general_title)

        // The placeholder in the title is filled with the Ideal payment type name, giving the
        // spoken label for the whole button.
        var content = String.format(string, resources.getString(StringResourceIds.payment_type_ideal))
        val viewById = binding.payByIdeal
        viewById.contentDescription = content
        // The style is applied only after the binding exists, because it sets colours on the bound
        // text views.
        setButtonStyle(viewById)

        viewById.setOnClickListener { view ->
            launchIdealPayment(context, this, paymentControlFragment, viewById, view)
        }
    }

    /**
     * Sets the button style.
     */
    private fun setButtonStyle(layout: ConstraintLayout) {
        // Any style other than "dark" or "light" keeps the layout's own colours.
        if (paymentControlButtonStyle == "dark") {
            binding.payWithTextPrefix.setTextColor(resources.getColor(ColorResources.darker_grey))
            binding.payWithTextSuffix.setTextColor(resources.getColor(ColorResources.darker_grey))
            // SRC_ATOP paints the colour only over the background's opaque pixels, so its shape is
            // kept; "dark" gives a white button with dark grey text.
            layout.background.setColorFilter(
                resources.getColor(ColorResources.white),
                PorterDuff.Mode.SRC_ATOP
            )
        } else if (paymentControlButtonStyle == "light") {
            binding.payWithTextPrefix.setTextColor(resources.getColor(ColorResources.white))
            binding.payWithTextSuffix.setTextColor(resources.getColor(ColorResources.white))
            layout.background.setColorFilter(
                resources.getColor(ColorResources.light_grey),
                PorterDuff.Mode.SRC_ATOP
            )
        }

        // A null typeface keeps the layout's font.
        typeface?.let {
            binding.payWithTextPrefix.typeface = it
            binding.payWithTextSuffix.typeface = it
        }

        // The tint runs last, so it replaces whichever colour filter the style set.
        tintColor?.let {
            layout.background.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

}
