package cynelia.com.occasio.payments.methods

import android.view.View
import cynelia.com.occasio.payments.providers.PaymentProviderListener

/**
 * Receives the outcome of a payment method chosen in the payment control. Besides the provider's
 * results it is asked for the customer's details when a method needs them before it can start;
 * the view is the button that was tapped, so it can be tapped again once the details are known.
 */
interface PaymentMethodListener : PaymentProviderListener {

    fun getUserDetails(view: View)

}
