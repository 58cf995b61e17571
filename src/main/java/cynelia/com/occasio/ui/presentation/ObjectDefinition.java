/*
 * Parses one view's JSON definition into final fields that concrete subclasses use when init
 * builds properties for a variable scope. The constructor requires either "class" or "template"
 * and an "id"; optional keys become null, except that actions are parsed by ActionParser and the
 * bindings map is empty rather than null. Every JSONException raised during parsing is rethrown as
 * PresentationError.InvalidJSON with the same message, so the exception does not say which key
 * failed.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.actions.Action2;
import cynelia.com.occasio.actions.ActionParser;
import cynelia.com.occasio.actions.label.IndexedLabel;
import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableDefinition;
import cynelia.com.occasio.utils.JsonMaps;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObjectDefinition<P extends IObjectProperties<?>> implements ObjectConstructor.IReplicatable<P> {

	private static final String TAG = "ObjectDefinition";

	private final String mViewTypeName;
	private final int mId;
	private final Map<String, List<Action2>> mActions;
	private final JSONArray mVariableProperties;
	private final Map<String, IndexedLabel> forwardEvents;
	private final Map<String, Map<String, String>> mActionBindings;
	private final String mTag;
	private final ReplicatableDefinition mReplication;
	private final String mName;
	private final JSONObject mVisible;

	public ObjectDefinition(JSONObject definition) throws
			PresentationError.InvalidJSON {
		try {
			String type;
			// "class" takes precedence when both keys exist; a template definition gets the fixed
			// type name "template".
			if (definition.has("class")) {
				type = definition.getString("class");
			} else if (definition.has("template")) {
				type = "template";

			} else {
				throw new PresentationError.InvalidJSON("View class missing, corrupt or view type could not be found");
			}

			mViewTypeName = type;

			// -1 is both the default and the rejected value, so a missing id, an id that cannot be
			// read as an int and an explicit -1 all fail.
			mId = definition.optInt("id", -1);

			if (mId == -1) {
				throw new PresentationError.InvalidJSON("View ID missing or corrupt");
			}

			mVariableProperties = definition.optJSONArray("variables");
			mActions = ActionParser.parseActions(definition.optJSONArray("actions"));
			// Each entry needs "event" and "id" or a JSONException follows. A repeated event name
			// overwrites the earlier entry. Without the key the map is null, not empty.
			if (definition.has("forward_events")) {
				JSONArray array = definition.getJSONArray("forward_events");
				Map<String, IndexedLabel> forwardEvents = new HashMap<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o =
							array.getJSONObject(i);
					forwardEvents.put(o.getString("event"),
							new IndexedLabel(o.getInt("id"), o.getString("event")));
				}
				this.forwardEvents = forwardEvents;
			} else {
				this.forwardEvents = null;
			}
			mActionBindings = loadActionBindings(definition);

			// With a null fallback these fields stay null when the key is absent.
			mTag = definition.optString("tag", null);
			mName = definition.optString("name", null);

			if(definition.has("replicable")) {
				mReplication = new ReplicatableDefinition(definition.getJSONObject("replicable"));
			} else {
				mReplication = null;
			}

			if(definition.has("visible")) {
				this.mVisible = definition.getJSONObject("visible");
			} else {
				this.mVisible = null;
			}
		} catch (JSONException e) {
			throw new PresentationError.InvalidJSON("View class missing, corrupt or view type could not be found");
		}
	}

	/**
	 * Maps each key of the "bindings" object to a string map built from its value, which must
	 * itself be a JSON object or getJSONObject throws. The result is empty, never null, when
	 * "bindings" is absent.
	 */
	private Map<String, Map<String, String>> loadActionBindings(JSONObject data) throws JSONException {
		Map<String, Map<String, String>> actionBindings = new HashMap<>();

		JSONObject actionBindingsObj = data.optJSONObject("bindings");

		if (actionBindingsObj != null) {
			Iterator<String> keys = actionBindingsObj.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				actionBindings.put(key, JsonMaps.toStringMap(actionBindingsObj.getJSONObject(key)));
			}
		}
		return actionBindings;
	}

	public Map<String, Map<String, String>> actionBindings() {
		return mActionBindings;
	}

	public Map<String, List<Action2>> actions() {
		return mActions;
	}
	public String getClassName() {
		return mViewTypeName;
	}

	public Map<String, IndexedLabel> getForwardEvents() {
		return forwardEvents;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	@Override
	public ReplicatableDefinition getReplication() {
		return mReplication;
	}

	public String getTag() {
		return mTag;
	}

	/**
	 * Subclasses build the properties object for this definition within the given variable scope.
	 */
	@Override
	public abstract P init(VariableScope varScope);

	public JSONArray getVariableProperties() {
		return mVariableProperties;
	}

	public JSONObject getVisible() {
		return mVisible;
	}
}
