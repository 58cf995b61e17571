/*
 * Runs card payments through the Stripe SDK and the app's authorization API, reporting every
 * outcome through the attached listener. submitPaymentMethod must come first, because it sets up
 * the stripe client, order and paymentMethods that authorizePayment and handleResult read.
 * attachListener must be called before any callback fires. A created payment method is sent for
 * server authorization, and the response either completes the payment or leads to a Stripe
 * confirmation or next action. The result of that step comes back through handleResult, where
 * isHandlingNextAction decides whether a second server authorization is needed.
 */
package cynelia.com.occasio.payments.providers

import android.app.Activity
import android.content.Intent
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest.PaymentResponse
import cynelia.com.occasio.api.retrofit.requests.AuthPaymentListener
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.CustomerDetails
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.data.StripePaymentAuthorization
import cynelia.com.occasio.payments.methods.PaymentMethod2
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.exception.APIException
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethod
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import java.io.Serializable

class StripePaymentProvider(paymentProviderData: PaymentProvider.PaymentProviderData): PaymentProvider(paymentProviderData), Serializable {

    val requestCode = -1

    /**
     * Created in submitPaymentMethod; calling handleResult before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stripe: Stripe
    lateinit var order: OrderInformation
    /**
     * Set only by attachListener; any callback that arrives before it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paymentProviderListener: PaymentProviderListener

    // Stripe
    lateinit var paymentAuthorization: StripePaymentAuthorization

    // Payment Authorization Flow
    var isHandlingNextAction = false

    // Payment methods
    lateinit var paymentMethods: Map<PaymentMethod2, PaymentProvider>

    /**
     * Passes the activity result to Stripe, then turns the returned intent status into exactly one
     * listener call.
     */
    override fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {

        stripe.onPaymentResult(requestCode, data, object: ApiResultCallback<PaymentIntentResult> {

            override fun onSuccess(result: PaymentIntentResult) {
                val paymentIntent = result.intent

                when (paymentIntent.status) {
                    StripeIntent.Status.Succeeded, StripeIntent.Status.Processing -> {
                        // True only when submitPaymentMethod started a next action. In that case
                        // the server is asked again to authorize, now with the intent id. The flag
                        // is cleared first so that a later result is not authorized twice.
                        if (isHandlingNextAction) {
                            isHandlingNextAction = false

                            APIAuthorizePaymentRequest.authorizePayment(StripePaymentAuthorization(null, paymentIntent.id, paymentProviderData.returnUrl, paymentMethods),
                                    order, order.productCollectionId ?: -1, object : AuthPaymentListener {

                                override fun onPaymentSuccess(response: PaymentResponse?) {
                                    paymentProviderListener.onSuccess(response)
                                }

                                override fun onPaymentCancelled() {
                                    paymentProviderListener.onCancelled()
                                }

                                override fun onPaymentFailure(errors: StaticGenericCollection<Text>?) {
                                    paymentProviderListener.onError(errors)
                                }


                            }, CustomerDetails.getInstance().userDetails)
                            // Returning here skips onConfirmPaymentSuccess, so the listener hears
                            // only the server's answer.
                            return
                        }

                        // Without a pending next action, e.g. after confirmPayment, success is
                        // reported as confirmed with no further server call.
                        paymentProviderListener.onConfirmPaymentSuccess()
                    }

                    StripeIntent.Status.Canceled -> paymentProviderListener.onCancelled()

                    // Statuses that still require something are reported as a generic
                    // authorization error, while any status not listed falls through to cancelled.
                    StripeIntent.Status.RequiresAction, StripeIntent.Status.RequiresCapture, StripeIntent.Status.RequiresConfirmation, StripeIntent.Status.RequiresPaymentMethod ->
                        paymentProviderListener.onError(StaticGenericCollection(arrayOf(Text("payment_provider_authorization"))))

                    else -> paymentProviderListener.onCancelled()
                }
            }

            override fun onError(e: Exception) {
                paymentProviderListener.onError(StaticGenericCollection(arrayOf(Text(toErrorKey(e)))))
            }
        })

    }

    /**
     * Authorizes an existing payment by its id. It relies on the order and paymentMethods left by
     * an earlier submitPaymentMethod; otherwise the lateinit reads throw.
     */
    override fun authorizePayment(activity: Activity, paymentId: String) {
        // A null productCollectionId is sent as -1.
        APIAuthorizePaymentRequest.authorizePayment(StripePaymentAuthorization(null, paymentId, paymentProviderData.returnUrl, paymentMethods), order, order.productCollectionId ?: -1, object : AuthPaymentListener {
            override fun onPaymentSuccess(response: PaymentResponse?) {
                paymentProviderListener.onSuccess(response)
            }

            override fun onPaymentCancelled() {
                paymentProviderListener.onCancelled()
            }

            override fun onPaymentFailure(errors: StaticGenericCollection<Text>?) {
                paymentProviderListener.onError(errors)
            }

        }, CustomerDetails.getInstance().userDetails)
    }

    /**
     * Starts the flow. It stores this call's order, resolves the provider for each payment method
     * the order allows, and creates a Stripe payment method before any server request.
     */
    override fun submitPaymentMethod(activity: Activity, paymentMethodCreateParams: PaymentMethodCreateParams, order: OrderInformation) {
        // "production" is the build flavor
        stripe = Stripe(activity, ApiKeys.selectPublishableKey(paymentProviderData.key, "production"), ApiKeys.selectAccountId(paymentProviderData.stripeAccountId, "production"), false)
        this.order = order

        val paymentProviderConfiguration = BaseOccasioApplication.getGlobalProperties().paymentProviderConfiguration
        paymentMethods = paymentProviderConfiguration.getProvidersByMethod(order.paymentProviders)

        // On success, the new method id goes to the server in the first slot of
        // StripePaymentAuthorization, and the intent slot is left null.
        stripe.createPaymentMethod(paymentMethodCreateParams, null, ApiKeys.selectAccountId(paymentProviderData.stripeAccountId, "production"), object: ApiResultCallback<PaymentMethod> {
            override fun onSuccess(result: PaymentMethod) {
                paymentAuthorization = StripePaymentAuthorization(result.id, null, paymentProviderData.returnUrl, paymentMethods)
                APIAuthorizePaymentRequest.authorizePayment(paymentAuthorization, order, order.productCollectionId ?: -1, object : AuthPaymentListener {

                    override fun onPaymentFailure(errors: StaticGenericCollection<Text>?) {
                        paymentProviderListener.onError(errors)
                    }

                    override fun onPaymentCancelled() {
                        paymentProviderListener.onCancelled()
                    }

                    override fun onPaymentSuccess(response: PaymentResponse?) {
                        if (response != null) {

                            // Branches are tried in order. A non-empty token means the server
                            // finished the payment, a non-empty secret means Stripe still has to
                            // act, and with neither an error is reported. For example, an empty
                            // token with secret "x" and status "incomplete" starts the next
                            // action.
                            when (true) {
                                response.token.isNotEmpty() -> paymentProviderListener.onSuccess(response)
                                response.secret.isNotEmpty() -> when (response.status) {
                                    "incomplete" -> {
                                        // The flag is set before the call so that handleResult
                                        // authorizes again on the returning activity result
                                        // instead of reporting confirmation.
                                        isHandlingNextAction = true
                                        stripe.handleNextActionForPayment(activity, response.secret)
                                    }
                                    else -> {

                                        // Any status other than "incomplete" confirms the intent
                                        // with the method created above. Its outcome also returns
                                        // through handleResult, where isHandlingNextAction stays
                                        // false.
                                        val paymentMethodId = paymentAuthorization.paymentMethodId
                                        if (paymentMethodId != null) {
                                            stripe.confirmPayment(activity, ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethodId, response.secret, paymentProviderData.returnUrl))
                                        } else {
                                            paymentProviderListener.onError(StaticGenericCollection(arrayOf(Text("payment_provider_authorization"))))
                                        }
                                    }
                                }
                                else -> paymentProviderListener.onError(StaticGenericCollection(arrayOf(Text("payment_provider_authorization"))))
                            }

                        } else {
                            paymentProviderListener.onError(StaticGenericCollection(arrayOf(Text("payment_provider_authorization"))))
                        }
                    }

                }, CustomerDetails.getInstance().userDetails)
            }

            // Creation failures are logged and reported with null errors, unlike handleResult,
            // which maps them through toErrorKey.
            override fun onError(e: Exception) {
                Logger.logException(e)
                paymentProviderListener.onError(null)
            }
        })
    }

    override fun attachListener(paymentProviderListener: PaymentProviderListener) {
        this.paymentProviderListener = paymentProviderListener
    }

    /**
     * Maps a Stripe API error code to an app text key. Anything that is not an APIException, has
     * no code, or has an unlisted code keeps the default key. For example, "incorrect_number"
     * gives "invalid_card_number", and both decline codes give "card_declined".
     */
    fun toErrorKey(e: Exception): String {
        var errorText = "payment_provider_authorization"

        if (e is APIException) {
            when (e.stripeError?.code) {
                "invalid_expiry_month" -> errorText = "invalid_expiry_month"
                "invalid_cvc" -> errorText = "invalid_cvc"
                "incorrect_number" -> errorText = "invalid_card_number"
                "invalid_expiry_year" -> errorText = "invalid_expiry_year"
                "expired_card" -> errorText = "card_expired"
                "incorrect_zip" -> errorText = "invalid_postcode"
                "card_declined", "card_decline_rate_limit_exceeded" -> errorText = "card_declined"
            }
        }

        return errorText
    }
}
