/*
 * Defines an action that, when performed, reads a text property named "script" from the action's
 * "properties" object and runs that text in the shared JavaScript environment. The definition is
 * parsed once. Each performer binds it to the variable scope it was created with, and the property
 * is rebuilt from that scope every time the action runs.
 */
package cynelia.com.occasio.actions.script;

import cynelia.com.occasio.actions.ActionListener;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.actions.VoidActionPerformer;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

public class RunScriptAction extends ConditionalAction {

	final private PropertyDefinition<Text> script;

	public RunScriptAction(JSONObject dictionary) throws JSONException {
		super(dictionary);
		script = new PropertyDefinition<Text>(Text.CREATOR, dictionary.getJSONObject("properties"), "script");
	}

	@Override
	public ActionPerformer createActionPerformer(final Property<Bool> condition, final VariableScope scope) {
		return new VoidActionPerformer(condition) {
			@Override
			protected void runAction(Property<Bool> condition, Parent parent, boolean sticky, ActionListener listener) {
				//noinspection all
				final AnyProperty<Text> script = new Property<Text>(RunScriptAction.this.script, scope);
				// With no script value the action does nothing. Otherwise the text runs with an
				// event context built from the current parent and the performer's scope.
				if (script.getOptionalValueIgnoringUpdates() != null) {
					JavaScriptEnvironment.getInstance().runScript(script.getOptionalValueIgnoringUpdates().getText(), new EventContext(parent, scope));
				}
			}
		};

	}
}
