/*
 * Parses one interface from JSON into an id, a properties factory, a view definition and an
 * optional list of control definitions, then builds properties and a view for a given
 * VariableScope on request.
 */
package cynelia.com.occasio.ui;

import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragmentProperties;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.ObjectDefinitionFactory;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControlProperties;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceDefinition {
	private final int id;
	private final InterfaceFragmentProperties.PropertiesFactory properties;
	private final ObjectConstructor.IDefined<? extends IOccasioCompatibleProperties<?>> view;
	private final List<ObjectDefinition<InterfaceControlProperties<?>>> controls;

	public List<ObjectDefinition<InterfaceControlProperties<?>>> getControls() {
		return controls;
	}

	public int getId() {
		return id;
	}

	public InterfaceDefinition(JSONObject base) throws PresentationError.InvalidJSON {
		try {
			// A missing or non-numeric id yields -1, so an explicit -1 is also rejected.
			id = base.optInt("id", -1);
			if (id == -1)
				throw new PresentationError.InvalidJSON("Interface ID missing or corrupt");
			// getJSONObject throws when properties or view is absent, and the catch turns that
			// into InvalidJSON.
			properties = new InterfaceFragmentProperties.PropertiesFactory.JsonPropertiesFactory(base.getJSONObject("properties"));
			view = ObjectDefinitionFactory.createObjectDefinition(base.getJSONObject("view"));
			JSONArray controlsArray = base.optJSONArray("controls");
			// With no controls key, getControls returns null rather than an empty list; for
			// example, an object with only id, properties and view leaves controls null, so
			// callers must check for it.
			if (controlsArray != null) {
				controls = new ArrayList<>();
				for (int i = 0; i < controlsArray.length(); i++)
					controls.add(ObjectDefinitionFactory.createObjectDefinition(controlsArray.getJSONObject(i)));
			}
			else
				controls = null;
		} catch (JSONException je) {
			throw new PresentationError.InvalidJSON("Interface corrupt");
		}
	}

	public InterfaceFragmentProperties createProperties(VariableScope scope) {
		return properties.create(scope);
	}

	public IOccasioCompatibleProperties createView(VariableScope scope) {
		return view.init(scope);
	}
}
