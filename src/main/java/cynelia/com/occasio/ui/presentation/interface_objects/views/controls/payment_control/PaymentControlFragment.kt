/*
 * Shows one view per payment method for the order's payment providers, stacked in a linear layout,
 * and turns the result of a payment screen back into listener calls. onCreateView asks the
 * application's payment provider configuration which methods match the order's providers. It then
 * lets each method build its own view, handing it this fragment as the host along with the order,
 * styles, colour, typeface and listener. onActivityResult handles request code 80 and maps the
 * result code and extras to one listener callback. The constructor values live only in fields and
 * are never put into the arguments bundle.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ViewIds
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentMethodListener
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection

/**
 * All six values are read later, in onCreateView and onActivityResult, so they must be set before
 * the fragment is attached.
 */
class PaymentControlFragment(
    private val orderInformation: OrderInformation,
    private val paymentControlButtonStyle: String,
    private val paymentControlButtonBackgroundStyle: String,
    private val listener: PaymentMethodListener,
    private val color: Int,
    private val paymentTypeface: Typeface?,
) : Fragment() {

    /**
     * Only for the fragment manager, which re-creates this fragment with its activity. The order
     * and listener cannot be saved and the re-built screen adds a new control, so this instance
     * gets empty ones and removes itself in onCreate.
     */
    constructor() : this(OrderInformation(null, emptyList(), null, null), "", "", object : PaymentMethodListener {
        override fun onSuccess(response: APIAuthorizePaymentRequest.PaymentResponse?) {}
        override fun onCancelled() {}
        override fun onConfirmPaymentSuccess() {}
        override fun onError(errors: StaticGenericCollection<Text>?) {}
        override fun getUserDetails(view: View) {}
    }, 0, null)

    /**
     * An instance from newInstance gets a null bundle here and keeps its constructor values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a re-created instance has saved state.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 80 reaches the listener; every other code goes straight to super.
        if (requestCode == 80) {

            // With no result intent, the result counts as a cancellation whatever the result code
            // was, so a screen that just closes still ends in onCancelled.
            if (data != null) {
                // 81: paid or confirmed, 82: failed, 83: cancelled
                when (resultCode) {
                    81 -> {
                        // Result 81 covers two outcomes: with a "payment_response" extra,
                        // onSuccess gets it; without one, onConfirmPaymentSuccess is called with
                        // no data.
                        if (data.getSerializableExtra("payment_response") != null) {
                            val paymentResponse =
                                data.getSerializableExtra("payment_response") as APIAuthorizePaymentRequest.PaymentResponse
                            listener.onSuccess(paymentResponse)
                        }
                        else {
                            listener.onConfirmPaymentSuccess()
                        }
                    }
                    // If the intent has no "error_flags" extra, getParcelableExtra returns null
                    // and onError receives null.
                    82 -> listener.onError(data.getParcelableExtra<StaticGenericCollection<Text>>("error_flags"))
                    // With data present, any result code other than 81, 82 or 83 calls no listener
                    // method.
                    83 -> listener.onCancelled()
                }
            }
            else {
                listener.onCancelled()
            }
        }

        // super runs for every request code, including 80, after the listener call.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.payment_control_fragment_view, container, false)

        val paymentProviderConfiguration = BaseOccasioApplication.getGlobalProperties().paymentProviderConfiguration
        // Each entry is a pair of a method and its provider, destructured in the loop below.
        val paymentViews = paymentProviderConfiguration.getProvidersByMethod(orderInformation.paymentProviders)

        val linearLayout = view.findViewById<LinearLayout>(ViewIds.root_linear_layout_view)

        // Throwing here fails view creation, so the control can never be shown with no payment
        // methods.
        if (paymentViews.isEmpty()) {
            throw PaymentMethodsException("Payment methods is empty")
        }

        // Views are added in the order getProvidersByMethod returns them, top to bottom in the
        // layout.
        for ((paymentMethod, paymentProvider) in paymentViews) {
            linearLayout.addView(paymentMethod.createView(
                requireContext(),
                this,
                orderInformation,
                paymentControlButtonStyle,
                paymentControlButtonBackgroundStyle,
                listener,
                color,
                paymentTypeface,
                paymentProvider,
            ))
        }

        return view
    }

    private class PaymentMethodsException(reason: String) : RuntimeException(reason)

    companion object {
        /**
         * Passes its values to the primary constructor unchanged, so they are held only in fields
         * and never in setArguments.
         */
        @JvmStatic
        fun newInstance(orderInformation: OrderInformation,
                        paymentControlButtonStyle: String,
                        paymentControlButtonBackgroundStyle: String,
                        listener: PaymentMethodListener,
                        color: Int,
                        paymentTypeface: Typeface?,
        ): PaymentControlFragment {
            return PaymentControlFragment(orderInformation,
                                          paymentControlButtonStyle,
                                          paymentControlButtonBackgroundStyle,
                                          listener,
                                          color,
                                          paymentTypeface)
        }
    }
}
