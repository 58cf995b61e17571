package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the collection lists: the schema's, where each object defines a collection by "name" and
 * "type", and the data bundle's, where each object holds a collection's "members" under its
 * "name".
 */
public final class CollectionDefinitions {
	public static final String TYPE_DYNAMIC = "DCollection";
	public static final String TYPE_USER = "UCollection";

	private CollectionDefinitions() {}

	/**
	 * An unknown "type" or a definition that does not parse throws JSONException, which fails the
	 * whole schema.
	 */
	public static Map<String, Collection.Definition> parse(JSONArray schemaCollections) throws JSONException {
		Map<String, Collection.Definition> definitions = new HashMap<>();
		for (int i = 0; i < schemaCollections.length(); i++) {
			JSONObject json = schemaCollections.getJSONObject(i);
			String name = json.getString("name");
			String type = json.getString("type");
			Collection.Definition definition;
			switch (type) {
				case TYPE_DYNAMIC:
					try {
						definition = new DynamicRecordCollection.Definition(json);
					} catch (UnknownNodeType e) {
						throw new JSONException("Collection " + name + ": " + e.getMessage());
					}
					break;
				case StaticRecordCollection.TYPE:
					definition = new StaticRecordCollection.Definition(json);
					break;
				case TYPE_USER:
					definition = new UserRecordCollection.Definition(json);
					break;
				default:
					throw new JSONException("Unknown collection type: " + type);
			}
			definitions.put(name, definition);
		}
		return definitions;
	}

	/**
	 * The bundle's collections by name. A bundle without collections (null) gives an empty map.
	 */
	public static Map<String, JSONObject> parseDefinitions(JSONArray bundleCollections) throws JSONException {
		Map<String, JSONObject> definitions = new HashMap<>();
		if (bundleCollections == null) {
			return definitions;
		}

		for (int i = 0; i < bundleCollections.length(); i++) {
			JSONObject json = bundleCollections.getJSONObject(i);
			definitions.put(json.getString("name"), json);
		}
		return definitions;
	}
}
