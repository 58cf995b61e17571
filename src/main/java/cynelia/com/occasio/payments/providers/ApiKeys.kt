package cynelia.com.occasio.payments.providers

import org.json.JSONException
import org.json.JSONObject

/**
 * Picks the Stripe publishable key and the connected account id for a server environment
 * ("production" or "staging"). A provider's "key" or "account" holds either one value for every
 * environment, or a JSON object keyed by environment name, for example
 * {"production": "pk_live_...", "staging": "pk_test_..."}.
 */
object ApiKeys {

    @JvmStatic
    fun selectPublishableKey(keys: String, environment: String): String {
        return select(keys, environment) ?: keys
    }

    /**
     * An empty account id means no connected account, so null is returned and Stripe charges the
     * platform account.
     */
    @JvmStatic
    fun selectAccountId(ids: String?, environment: String): String? {
        val accountId = if (ids == null) null else select(ids, environment) ?: ids
        return if (accountId.isNullOrEmpty()) null else accountId
    }

    private fun select(values: String, environment: String): String? {
        return try {
            JSONObject(values).optString(environment, "").ifEmpty { null }
        } catch (e: JSONException) {
            null
        }
    }
}
