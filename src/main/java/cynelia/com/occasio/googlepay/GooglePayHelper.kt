/*
 * Runs a Google Pay checkout that is paid through Stripe. requestPayment totals the order's item
 * structs into a Google Pay payment data request and opens the payment sheet. handleResult later
 * turns the returned payment data into Stripe payment method parameters and hands them to the
 * payment provider. isReadyToPay is a separate availability check. Each call builds a fresh
 * PaymentsClient, whose test or production environment follows the build's logging setting. The
 * only state written is the customer email and name, and only when a payment succeeds.
 */
package cynelia.com.occasio.googlepay

import android.app.Activity
import android.content.Intent

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.BuildConfig
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.CustomerDetails
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.providers.ApiKeys
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProviderListener
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.update_notifications.UpdatablesSet
import cynelia.com.occasio.utils.GooglePayRequests

import androidx.annotation.VisibleForTesting

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.stripe.android.model.PaymentMethodCreateParams

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state; every member lives in the companion object and is called statically.
 */
class GooglePayHelper {

    companion object {

        /*
                **Returns whether logging is enabled.
                **Logging should be enabled if the LOGGING_ENABLED build
                * flag is present, or in the staging environment.
                 */
        private val loggingEnabled: Boolean
            get() = BuildConfig.LOGGING_ENABLED || BuildConfig.SERVER_ENVIRONMENT == "staging"

        // Used to configure the PaymentsClient
        @JvmStatic
        val environment: Int = if (loggingEnabled) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION

        /**
         * A new client is built on each call with the application context, so no client is shared
         * between requestPayment and isReadyToPay.
         */
        private fun createPaymentsClient(): PaymentsClient {
           return Wallet.getPaymentsClient(
                BaseOccasioApplication.getContext(),
                Wallet.WalletOptions.Builder().setEnvironment(environment).build())
        }

        private fun isPerUnitPriced(collection: StaticDefinedCollection<Struct>): Boolean {
            // if the first item doesn't have a quantity parameter, it must be a per-unit item
            val item = collection.values[0]
            val quantity = item.subscript("Quantity", UpdatablesSet())
            // A null lookup result is what marks per-unit pricing; the remaining items are never
            // inspected, so the whole order is priced by the first item's shape.
            return quantity == null
        }

        /**
         * Per-unit orders sum every UnitPrice, other orders every UnitPrice times Quantity. For
         * example, 2.50 and 1.00 give 3.50. The currency is taken from the last item.
         */
        @VisibleForTesting
        fun buildPaymentDataRequest(provider: PaymentProvider, collection: StaticDefinedCollection<Struct>) : PaymentDataRequest {
            var priceInfo : Money?
            val paymentItems = collection.values

            if (isPerUnitPriced(collection)) {
                // Accumulated as a Double in major units and passed to Money as the amount.
                var totalPrice = 0.0;
                var itemCode: String? = null
                paymentItems.forEach{
                    val price = it.fields["UnitPrice"] as Money
                    totalPrice += price.amount
                    itemCode = price.currency
                }

                // itemCode ends up as the currency of the last item visited.
                priceInfo = Money(itemCode, totalPrice)
            } else {
                // total price info
                priceInfo = null
                paymentItems.forEach{
                    val price = it.fields["UnitPrice"] as Money
                    val quantity = it.fields["Quantity"] as Number

                    val lineTotal = price.multiply(quantity)
                    // Each pass replaces priceInfo with a new Money holding the running total; the
                    // ?: 0.0 covers the first item, while priceInfo is still null, and after that
                    // pass it is never null again.
                    priceInfo = Money(lineTotal.currency, (priceInfo?.amount ?: 0.0) + lineTotal.amount)
                }
            }

            // ApiKeys picks both the Stripe publishable key and the connected account id from the
            // provider's stored values, according to the build's server environment.
            val publishableKey = ApiKeys.selectPublishableKey(provider.paymentProviderData.key, BuildConfig.SERVER_ENVIRONMENT)
            val stripeAccountId = ApiKeys.selectAccountId(provider.paymentProviderData.stripeAccountId, BuildConfig.SERVER_ENVIRONMENT)

            val price = priceInfo
            val paymentDataRequestJson = GooglePayRequests.createPaymentDataRequest(price, publishableKey, stripeAccountId)
            // The JSON from GooglePayRequests is turned into a string because
            // PaymentDataRequest.fromJson takes a JSON string.
            val request = PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
            return request
        }

        /**
         * Asks Google Pay whether this device can pay with one of the allowed cards. The answer
         * comes on the main thread; a failed check counts as not ready.
         */
        fun isReadyToPay(onResult: (Boolean) -> Unit) {
            val request = IsReadyToPayRequest.fromJson(GooglePayRequests.createIsReadyToPayRequest().toString())
            createPaymentsClient().isReadyToPay(request).addOnCompleteListener { task ->
                onResult(task.isSuccessful && task.result == true)
            }
        }

        /**
         * Opens the Google Pay sheet for the order. It throws RuntimeException before any Google
         * Pay call if the order has no item structures. AutoResolveHelper shows the sheet and
         * delivers the outcome to the activity's onActivityResult under request code 70; the
         * Intent received there is the one handleResult parses.
         */
        fun requestPayment(activity: Activity, paymentProvider: PaymentProvider, order: OrderInformation) {
            val paymentsClient = createPaymentsClient()

            val collection = order.orderStructs
                ?: throw RuntimeException("No value for order structures")
            val request = this.buildPaymentDataRequest(paymentProvider, collection)
            val maybePaymentData = paymentsClient.loadPaymentData(request)

            // request code for the payment data result
            AutoResolveHelper.resolveTask(maybePaymentData, activity, 70)
        }

        /**
         * Finishes a Google Pay payment from the result Intent. Every path except a successful
         * submission ends in exactly one onError call with the google_pay_failure text.
         */
        fun handleResult(activity: Activity, data: Intent, listener: PaymentProviderListener, paymentProvider: PaymentProvider, order: OrderInformation) {
            val paymentInformation = PaymentData.getFromIntent(data)?.toJson()
            // A null here covers both an Intent without payment data and payment data without
            // JSON.
            if (paymentInformation == null) {
                listener.onError(StaticGenericCollection<Text>(arrayOf(Text("google_pay_failure"))) /* google_pay_failure */)
                return
            }

            try {
                val cardInfo = JSONObject(paymentInformation)
                val paymentMethod = PaymentMethodCreateParams.createFromGooglePay(cardInfo)
                // getString and getJSONObject throw JSONException when email or shippingAddress is
                // missing, which sends control to the catch and then to the error below.
                val email = cardInfo.getString("email")
                val shippingAddress = cardInfo.getJSONObject("shippingAddress")

                if (shippingAddress.has("name")) {
                    val name = shippingAddress.getString("name")
                    if (name.isNotEmpty()) {
                        // Email and name are stored in the shared CustomerDetails instance before
                        // the submission starts.
                        CustomerDetails.getInstance().setDetails(email, name)

                        paymentProvider.submitPaymentMethod(activity, paymentMethod, order)
                        // Returning here is the only way to skip the onError call at the end.
                        return
                    }
                }
            } catch (e: JSONException) {
                Logger.logException(e)
            }

            // Reached when the address has no name, the name is empty, or any JSON step failed.
            listener.onError(StaticGenericCollection<Text>(arrayOf(Text("google_pay_failure"))) /* google_pay_failure */)
        }
    }
}
