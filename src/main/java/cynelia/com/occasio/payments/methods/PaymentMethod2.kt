/*
 * Lists the payment methods the payment control can offer; each constant builds its own button
 * view and reports a code. createView takes the same arguments for every constant, but each button
 * uses only part of them. GooglePay passes the background style and ignores the button style,
 * color and typeface, while CardDetails and IDEALCard pass the button style, color and typeface
 * and ignore the background style. The codes feed the list of payment method types in
 * StripePaymentAuthorization, which leaves out empty codes.
 */
package cynelia.com.occasio.payments.methods

import android.content.Context
import android.graphics.Typeface
import android.view.View
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.ui.CardPaymentButton
import cynelia.com.occasio.payments.ui.GooglePayButton
import cynelia.com.occasio.payments.ui.IdealPayButtonView
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

public enum class PaymentMethod2 {
    GooglePay {
        override fun createView(context: Context,
                                paymentControlFragment: PaymentControlFragment,
                                orderInformation: OrderInformation,
                                paymentControlButtonStyle: String,
                                paymentControlButtonBackgroundStyle: String,
                                listener: PaymentMethodListener,
                                color: Int,
                                paymentTypeface: Typeface?,
                                paymentProviderImpl: PaymentProvider): View {
            return GooglePayButton(context, paymentControlFragment, orderInformation, paymentControlButtonBackgroundStyle, listener, paymentProviderImpl);
        }

        // The empty code keeps Google Pay out of the Stripe payment method type list built from
        // these codes.
        override fun getCode(): String {
            return "";
        }
    },
    CardDetails {
        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            color: Int,
            paymentTypeface: Typeface?,
            paymentProviderImpl: PaymentProvider
        ): View {
            return CardPaymentButton(context, paymentControlFragment,orderInformation, paymentControlButtonStyle, listener, color, paymentTypeface, paymentProviderImpl)
        }

        override fun getCode(): String {
            return "card";
        }
    },
    IDEALCard {
        override fun createView(
            context: Context,
            paymentControlFragment: PaymentControlFragment,
            orderInformation: OrderInformation,
            paymentControlButtonStyle: String,
            paymentControlButtonBackgroundStyle: String,
            listener: PaymentMethodListener,
            color: Int,
            paymentTypeface: Typeface?,
            paymentProviderImpl: PaymentProvider
        ): View {
            return IdealPayButtonView(context, paymentControlFragment, orderInformation, paymentControlButtonStyle, listener, color, paymentTypeface, paymentProviderImpl)
        }

        override fun getCode(): String {
            return "ideal";
        }
    };

    /**
     * Callers pick the constant and get the matching button; the fragment, order, listener and
     * provider they pass go straight into that button's constructor.
     */
    abstract fun createView(context: Context,
                            paymentControlFragment: PaymentControlFragment,
                            orderInformation: OrderInformation,
                            paymentControlButtonStyle: String,
                            paymentControlButtonBackgroundStyle: String,
                            listener: PaymentMethodListener,
                            color: Int,
                            paymentTypeface: Typeface?,
                            paymentProviderImpl: PaymentProvider): View;

    /**
     * Non-empty codes are written into the paymentMethodTypes JSON array sent with a Stripe
     * authorization, so each non-empty code must be a payment method type string that Stripe
     * accepts.
     */
    abstract fun getCode(): String
}
