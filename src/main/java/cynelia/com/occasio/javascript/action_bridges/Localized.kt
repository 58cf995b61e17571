/*
 * Resolves localized text for scripts. Without tokens, the key is looked up in application data,
 * falling back to an Android string resource of the same name. With tokens, each string or number
 * token becomes Text and the resulting map is passed to getData. Any exception makes performAction
 * return null.
 */
package cynelia.com.occasio.javascript.action_bridges

import android.util.Log

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptUtil
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory
import cynelia.com.occasio.scream.functions.string_formatters.FormatNumber

import java.util.HashMap

class Localized : JavaScriptBridge() {

    companion object {
        const val TYPE = "localized"
        const val TAG = "Localized"
        private const val KEY = "key"
        private const val TOKENS = "tokens"
    }

    private fun getStringFromResources(object_: Map<String, JavaScriptValue>?) : String {
        val resources = BaseOccasioApplication.getContext().resources
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException. Thrown from the fallback in processStringWithoutToken, that
        // exception reaches performAction's catch, which returns null.
        val resourceId = resources.getIdentifier(JavaScriptUtil.getString(object_, KEY), "string", BaseOccasioApplication.getContext().packageName)

        return resources.getString(resourceId)
    }

    private fun processStringWithoutToken(object_: Map<String, JavaScriptValue>?) : JavaScriptValue {
        return try {
            // The two !! turn a missing key or missing data into an exception, and that exception
            // selects the resource fallback.
            val data = BaseOccasioApplication.getData(JavaScriptUtil.getString(object_, KEY)!!)
            data!!.createJavaScriptValue()
        } catch (e: java.lang.Exception) {
            JavaScriptValueFactory.create(getStringFromResources(object_))
        }
    }

    override fun performAction(javaScriptValue: JavaScriptValue): JavaScriptValue? {
        return try {
            val object_ = javaScriptValue.asMap()

            val tokens = JavaScriptUtil.getJSValue(object_, TOKENS)

            // A null, absent or undefined tokens value takes the plain lookup without substitution
            // values.
            if (tokens == null || !object_!!.containsKey(TOKENS) || tokens.isUndefined()) {

                processStringWithoutToken(object_)

            } else {

                val item = JavaScriptUtil.getMap(object_, TOKENS)

                val map = HashMap<String, Text>()

                for (entry in item!!) {
                    val key = entry.key
                    val value = entry.value
                    if (value.isString()) {
                        val string = value.asString()
                        map[key] = Text(string)
                    } else if (value.isNumber()) {
                        val number = value.asNumber()
                        val formatter = FormatNumber()
                        val formattedAmount =
                            formatter.execute(Number(number))
                        map[key] = formattedAmount
                    } else {
                        // Tokens that are neither strings nor numbers are left out of the map; the
                        // other tokens still apply.
                        Log.w(TAG, "invalid param type")
                    }
                }

                // This path has no resource fallback: null data throws at the !! below, and
                // performAction returns null.
                val data = BaseOccasioApplication.getData(JavaScriptUtil.getString(object_, KEY)!!, map)

                data!!.createJavaScriptValue()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
