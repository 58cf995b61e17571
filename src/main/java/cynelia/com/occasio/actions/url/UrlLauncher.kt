/*
 * Opens a URL in an external viewer, but first runs the script hook "didOpenUrl" with the URL. If
 * the hook returns a scriptable object, it is treated as a promise and the URL it resolves with is
 * opened instead. Any other result opens the original URL directly.
 */
package cynelia.com.occasio.actions.url

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunctionListener
import cynelia.com.occasio.storyboard.EventContext
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScope
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

object UrlLauncher {

    private fun openUrl(context: Context, urlStr: String) {

        try {

            val uri = Uri.parse(urlStr)

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            // Any failure, such as no app handling the URI, is only logged.
            Intent(Intent.ACTION_VIEW, uri)
                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    .let(context::startActivity)

        } catch (e: Exception) {
            Log.e("OpenURLFactory", "'fireBrowserIntent' has caught an exception")
        }

    }

    // Opens the URL the script's promise resolves with, once it is non-empty.
    private fun openUrlWhenResolved(context: Context, scriptable: Scriptable) {
        ScriptableObject.callMethod(scriptable, "then", arrayOf(JavaScriptFunctionListener { newURL: String ->
            if (newURL.length > 0) {
                openUrl(context, newURL)
            }
        }))
    }

    fun launchUrl(parent: Parent, urlProperty: Property<Url>) {

        // A missing URL ends the call without doing anything. The value is read once and is not
        // tracked for updates.
        val newURL = urlProperty.optionalValueIgnoringUpdates.url ?: return

        // A fresh scope exposes the URL to the script as the variable "URL".
        val eventScope = VariableScope()
        eventScope.setVariableValueForName("URL", Text(newURL))

        val visitedScriptable = JavaScriptEnvironment.getInstance().run("didOpenUrl", EventContext(parent, eventScope), newURL) as? Scriptable

        when (visitedScriptable) {
            null -> openUrl(parent.context, newURL)
            else -> openUrlWhenResolved(parent.context, visitedScriptable)
        }

    }
}
