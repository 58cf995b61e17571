/*
 * Builds and sends payment authorization requests for an order. authorizePayment first obtains an
 * installation token. getPaymentCall then picks one of three endpoints, and the two older
 * endpoints take the form fields built by getPaymentArgs. The enqueued call's body is parsed into
 * a PaymentResponse, and either that result or a collection of failure flags goes to the
 * AuthPaymentListener. Unsuccessful responses are first offered to
 * APIRequestUtils.handleServerError, and the listener hears of them only if it does not take them
 * over.
 */
package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.RetryUtils
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.DeliverableList
import cynelia.com.occasio.payments.data.OrderInformation
import cynelia.com.occasio.payments.data.OrderLineList
import cynelia.com.occasio.payments.data.PaymentRequestJson
import cynelia.com.occasio.scream.schema.collections.StaticDefinedCollection
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection
import cynelia.com.occasio.update_notifications.UpdatablesSet
import java.io.IOException
import java.io.Serializable
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

object APIAuthorizePaymentRequest {

    /**
     * Implemented per payment provider. If asJson throws JSONException, stringifyAuthorization
     * turns the error into null.
     */
    interface Authorization {
        val paymentProvider: String
        val paymentProviderName: String
        val pMId: String
        @get:Throws(JSONException::class)
        val asJson: JSONObject
    }

    /**
     * Holds the parsed fields of a successful authorization.
     */
    class PaymentResponse (val token: String, val collectionReference: String?, val status: String, val secret: String) : Serializable

    internal fun getPaymentCall(
        order: OrderInformation,
        auth: Authorization,
        args: HashMap<String, Any?>,
        installation: APIInstallation.Installation
    ): Call<ResponseBody> {

        val orderId = order.orderIdStr

        return when {

            // An order with an id takes the V2 route: the order and authorization are serialized
            // into a JSON body, and the args map is not used.
            orderId.isNullOrEmpty().not() -> {
                PaymentRequestJson.serializer
                    .toJson(order, auth)
                    .let { OkHttpFactory.getBody(it, OkHttpFactory.getJsonMediaType()) }
                    .let { installation.occasioInstalledAPIV2.createPayment(RetryUtils.randomUuid(), it) }
            }

            // Without an order id, this branch and the next write a "deliverables" or a
            // "product_variants" entry into the caller's args map, so that map is modified.
            isUpgradeOrder(order.orderStructs) -> {
                args["deliverables"] = DeliverableList(order.orderStructs).toJson()
                installation.occasioInstalledAPI.authorizeUpgradeOrderPayment(RetryUtils.randomUuid(), APIRequestUtils.createFormDataRequestBody(args))
            }

            else -> {
                args["product_variants"] = OrderLineList(order.orderStructs).toJson()
                installation.occasioInstalledAPI.authorizeOrderPayment(RetryUtils.randomUuid(), APIRequestUtils.createFormDataRequestBody(args))
            }
        }
    }

    /**
     * An order counts as an upgrade when its first struct has no "Quantity" value. The collection
     * must be non-null and non-empty, or this throws.
     */
    private fun isUpgradeOrder(order: StaticDefinedCollection<Struct>?): Boolean {

        val firstOrderStruct = order!!.getValues().get(0)

        return firstOrderStruct.subscript("Quantity", UpdatablesSet()) == null
    }

    internal fun getPaymentArgs(auth: Authorization,
                                productCollectionId: Int,
                                customerJson: JSONObject
    ) : HashMap<String, Any?> {

        return HashMap<String, Any?>().apply {

            this["payment_provider"] = auth.paymentProvider
            this["payment_authorization"] = stringifyAuthorization(auth)
            this["customer"] = customerJson.toString()

            // A productCollectionId of -1 means none, so the "product_collection" field is left
            // out.
            if (productCollectionId != -1) {
                this["product_collection"] = productCollectionId
            }


        }
    }

    /**
     * Returns null on a JSON error. In that case "payment_authorization" is stored with a null
     * value rather than being left out.
     */
    private fun stringifyAuthorization(auth: Authorization): String? {

        return try {
            auth.asJson.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

    }

    fun authorizePayment(authorization: Authorization,
                         order: OrderInformation,
                         productCollectionId: Int,
                         listener: AuthPaymentListener,
                         userDetails: JSONObject
    ) {

        APIInstallation.getInstance().let { apiInstallation ->
            apiInstallation.getInstallationToken(object : APIInstallation.Listener {

                override fun onInitiationSuccess(installation: APIInstallation.Installation, installationListener: APIInstallation.Listener) {

                    // The args are built before the endpoint is chosen, so the V2 branch still
                    // computes them even though it ignores them.
                    getPaymentCall(order, authorization, getPaymentArgs(authorization, productCollectionId, userDetails), installation)
                            .enqueue(object: ThreadedRetrofitCallback<ResponseBody, PaymentResponse, ErrorResponse>() {

                                @Throws(IOException::class, JSONException::class)
                                override fun onAsyncResponseSuccessful(resBody: ResponseBody): PaymentResponse {

                                    val json = JSONObject(resBody.string())

                                    // collectionReference is declared nullable but is always
                                    // filled here, with "" when the field is absent.
                                    return PaymentResponse(
                                            token = json.optString("orderToken", ""),
                                            collectionReference = json.optString("collectionReference", ""),
                                            status = json.optString("status", ""),
                                            secret = getSecret(json)
                                    )

                                }

                                @Throws(IOException::class, JSONException::class)
                                override fun onAsyncResponseUnsuccessful(code: Int, resBody: ResponseBody): ErrorResponse {
                                    return ErrorResponse(code, resBody)
                                }

                                override fun onThreadedResponseSuccessful(result: PaymentResponse?) {
                                    listener.onPaymentSuccess(result)
                                }

                                override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {

                                    // Errors that handleServerError does not claim reach the
                                    // listener as Text flags from the error response. If there are
                                    // no flags, or no error response, the listener gets an empty
                                    // collection.
                                    if (APIRequestUtils.handleServerError(errorResponse, installation, installationListener).not()) {
                                        listener.onPaymentFailure(errorResponse?.flags.orEmpty().map(::Text).let(::StaticGenericCollection))
                                    }

                                }

                                // Transport failures report the fixed flags "result_error" and
                                // "temporary_error". Installation failures below report
                                // "installation_failure".
                                override fun onThreadedFailure(call: Call<ResponseBody>, t: Throwable) {

                                    listener.onPaymentFailure(arrayOf(Text("result_error"), Text("temporary_error")).let(::StaticGenericCollection))

                                    Logger.logException(t)
                                }

                            })

                }

                override fun onInitiationFailure(throwable: Throwable) {

                    listener.onPaymentFailure(arrayOf(Text("installation_failure")).let(::StaticGenericCollection))

                    Logger.logException(throwable)
                }

            })

        }

    }

    /**
     * Looks for the secret in "info.secret" first and only then in
     * "integration.parameters.clientSecret". For example,
     * {"info":{},"integration":{"parameters":{"clientSecret":"x"}}} yields "" because "info"
     * exists. A present key that does not hold an object makes getJSONObject throw.
     */
    @Throws(JSONException::class)
    internal fun getSecret(jsonObject: JSONObject) : String {
        var secret = ""

        if (jsonObject.has("info")) {

            secret = jsonObject.getJSONObject("info").optString("secret", "")

        } else if (jsonObject.has("integration")) {

            val integrationJson = jsonObject.getJSONObject("integration")

            if (integrationJson.has("parameters")) {
                secret = integrationJson.getJSONObject("parameters").optString("clientSecret", "")
            }

        }

        return secret
    }

}
