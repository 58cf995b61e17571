/*
 * Builds the JSON body for a payment authorization request from an order and a provider
 * authorization. toJson puts the provider name and its parameters under "integration". It adds the
 * customer's email and full name from the CustomerDetails singleton, and it gets the amount string
 * from calculateTotal.
 */
package cynelia.com.occasio.payments.data

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import org.json.JSONObject

class PaymentRequestJson {
    companion object{ val serializer =  Serializer() }
    class Serializer {
        // Sums unit price times quantity over all order lines; the currency comes from the first line.
        private fun calculateTotal(information: OrderInformation): String {
            var ret = 0.0
            var currency = ""
            // orderStructs must be non-null, and each struct needs "UnitPrice" as Money and
            // "Quantity" as Number, otherwise these casts throw; with no lines the total is 0.0.
            for(struct in information.orderStructs!!.values as List<Struct>) {
                val uprice = struct.fields["UnitPrice"] as Money
                val qty = struct.fields["Quantity"] as Number
                ret +=  uprice.multiply(qty).amount
                // Only the first line's currency is kept; later lines add their amounts regardless
                // of currency.
                if(currency.length == 0) {
                    currency = uprice.multiply(qty).currency
                }
            }
            val newAmount = Money(currency, ret);
            return "${newAmount.currency} ${newAmount.formatAmount()}"
        }

        fun toJson(order: OrderInformation, authorization: APIAuthorizePaymentRequest.Authorization): String {
            val ret = JSONObject()
            // JSONObject.put with a null value removes the key, so a null order id leaves
            // "orderId" out of the body.
            ret.put("orderId", order.orderIdStr)
            val integration = JSONObject()
            integration.put("name", authorization.paymentProviderName)
            integration.put("parameters", authorization.asJson)
            ret.put("integration", integration)
            val customer = JSONObject()
            // A missing singleton, missing details or missing key all give null here, which leaves
            // that customer field out of the JSON.
            customer.put("emailAddress", CustomerDetails.getInstance()?.userDetails?.opt("email"))
            customer.put("fullName", CustomerDetails.getInstance()?.userDetails?.opt("fullName"))
            ret.put("customer", customer)
            ret.put("amount", calculateTotal(order))
            return ret.toString()
        }
    }

}
