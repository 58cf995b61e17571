/*
 * Returns the application data stored under the script's key field as a JavaScript value; a
 * non-map input, a missing key or absent data all give null.
 */
package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptValue

class ConfigurationAction: JavaScriptBridge() {

    companion object {
        const val TYPE = "configuration"
    }

    override fun performAction(input: JavaScriptValue): JavaScriptValue? {

        val map = input.asMap()
        val javaScriptValue = map?.get("key") ?: return null
        // The !! throws when key is present but is not a string.
        val key = javaScriptValue.asString()!!
        val data = BaseOccasioApplication.getData(key)
        return data?.createJavaScriptValue()
    }
}
