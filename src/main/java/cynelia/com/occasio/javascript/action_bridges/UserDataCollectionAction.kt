package cynelia.com.occasio.javascript.action_bridges

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.javascript.JavaScriptBridge
import cynelia.com.occasio.javascript.JavaScriptValue
import cynelia.com.occasio.javascript.JavaScriptValueFactory

/**
 * Allows to enable or disable user data collection (analytics) according to the user selection.
 * The collection can be set according to a boolean parameter:
 *   `runAction(action: "user_data_collection", action: "set", enabled: true/false)`
 *
 * Will return a boolean value that will represent if the data collection is enabled:
 *   `runAction(action: "user_data_collection", action: "get")`
 */
class UserDataCollectionAction: JavaScriptBridge() {

    companion object {
        const val TYPE = "user_data_collection"
    }

    /**
     * Returns null for a missing map, a missing or unknown action, or a "set" without a boolean
     * "enabled". "set" returns null even when it succeeds.
     */
    override fun performAction(input: JavaScriptValue): JavaScriptValue? {
        val map = input.asMap() ?: return null
        val action = map["action"]?.asString() ?: return null
        if (action == "set") {
            val enabled = map["enabled"]?.asBoolean() ?: return null
            // globalProperties must already be set. A null value throws here and at the "get"
            // below.
            BaseOccasioApplication.getGlobalProperties().setUserDataCollectionEnabled(enabled)
        } else if (action == "get") {
            val isUserDataCollectionEnabled = BaseOccasioApplication.getGlobalProperties().shouldCollectUserData()
            return JavaScriptValueFactory.create(isUserDataCollectionEnabled)
        }

        return null
    }
}
