/*
 * Parses a view template from JSON with three parts: a required integer "id", a "view" object
 * turned into a ViewObjectDefinition, and a "properties" object whose entries each become a
 * Node.Definition through NodeDefinitionParser. createProperties later initializes the view
 * definition against a VariableScope.
 */
package cynelia.com.occasio.ui.view_templates;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTemplateDescription {
	private final int templateId;
	private final ViewObjectDefinition viewDefinition;
	private Map<String, Node.Definition> properties = new HashMap<>();

	/**
	 * Any JSON, primitive or node-type error during parsing is rethrown as
	 * PresentationError.InvalidJSON with a generic message. optInt falls back to -1 when "id" is
	 * absent or not numeric, so an explicit id of -1 is rejected too.
	 */
	public ViewTemplateDescription(JSONObject json) throws PresentationError.InvalidJSON {
		try {
			templateId = json.optInt("id", -1);
			if(templateId == -1) {
				throw new PresentationError.InvalidJSON("Template ID missing or corrupt");
			}
			JSONObject viewDefinition = json.getJSONObject("view");
			this.viewDefinition = new ViewObjectDefinition(viewDefinition);
			JSONObject properties = json.getJSONObject("properties");
			Iterator<String> keys = properties.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONObject value = properties.getJSONObject(key);
				this.properties.put(
						key,
						NodeDefinitionParser.parse(value)
				);
			}
		} catch (JSONException | IncorrectPrimitiveType | UnknownNodeType | CorruptPrimitive e) {
			throw new PresentationError.InvalidJSON("Template corrupt");
		}
	}

	public int getTemplateId() {
		return templateId;
	}

	/**
	 * Returns the map itself, so callers see and can change this template's properties.
	 */
	public Map<String, Node.Definition> getProperties() {
		return properties;
	}

	public IObjectProperties createProperties(VariableScope scope) {
		return viewDefinition.init(scope);
	}
}
