/*
 * Parses a select action from JSON: an enumeration property "select" and an "actions" object whose
 * entries are each parsed into a child action definition. Creating a performer binds the selector
 * to the given scope and turns every child into a performer with that same scope. The result is a
 * SelectAction keyed by the same names.
 */
package cynelia.com.occasio.actions.select;

import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.ActionPerformer;
import cynelia.com.occasio.actions.ConditionalAction;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.utils.JsonMaps;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class SelectDefinition extends ConditionalAction {

	final private PropertyDefinition<Enumeration> selectProperty;
	final private Map<String, ConditionalAction> actions;

	public SelectDefinition(JSONObject json) throws JSONException {
		super(json);
		selectProperty = new PropertyDefinition<Enumeration>(Enumeration.CREATOR, json, "select");
		actions = new HashMap<String, ConditionalAction>();
		Map<String, JSONObject> map = JsonMaps.toMap(json.getJSONObject("actions"));
		// Keys come from a JSON object, so each case name appears once. Matching against the
		// selector value is done later by an exact map lookup.
		for(String key : map.keySet()) {
			actions.put(key, ActionParser.parseAction(map.get(key)));
		}
	}

	@Override
	public SelectAction createActionPerformer(Property<Bool> condition, VariableScope scope) {
		Map<String, ActionPerformer> actionMap = new HashMap<String, ActionPerformer>();
		for(Map.Entry<String, ConditionalAction> actionEntry : actions.entrySet()) {
			actionMap.put(actionEntry.getKey(), actionEntry.getValue().createPerformer(scope));
		}
		return new SelectAction(condition, new Property<Enumeration>(selectProperty, scope), actionMap);
	}
}
