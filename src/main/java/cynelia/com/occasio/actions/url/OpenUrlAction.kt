/*
 * Defines a conditional action that, when run, resolves a "url" property from the action's JSON
 * against the supplied variable scope and passes it to UrlLauncher to open. The performer never
 * uses its listener or animation flag.
 */
package cynelia.com.occasio.actions.url

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.ActionPerformer
import cynelia.com.occasio.actions.ConditionalAction
import cynelia.com.occasio.actions.VoidActionPerformer
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.PropertyDefinition
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScope
import org.json.JSONObject

class OpenUrlAction(private val json: JSONObject) : ConditionalAction(json) {

    /**
     * Rebuilt from the "properties" object on every access, so each run reads a new definition.
     */
    private val urlDefinition: PropertyDefinition<Url> get() = PropertyDefinition(Url.CREATOR, propertiesJson, "url")

    private val propertiesJson: JSONObject get() {
        return json.getJSONObject("properties") ?: JSONObject()
    }

    override fun createActionPerformer(enabled: Property<Bool>, variableScope: VariableScope): ActionPerformer {

        return object : VoidActionPerformer(enabled) {

            override fun runAction(enabled: Property<Bool>, parent: Parent, animated: Boolean, listener: ActionListener?) {

                // Created inside runAction, so the URL is evaluated at run time against the scope
                // that was captured when the performer was made.
                val urlProperty = Property(urlDefinition, variableScope)
                UrlLauncher.launchUrl(parent, urlProperty)

            }

        }

    }

}
