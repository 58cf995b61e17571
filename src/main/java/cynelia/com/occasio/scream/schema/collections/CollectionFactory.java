/*
 * Turns a map of named collection definitions into live collections, pairing each definition with
 * the JSON object stored under the same name and a shared database.
 */
package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.scream.schema.Database;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CollectionFactory {
  public static Map<String, Collection> buildCollections(
      Database database,
      Map<String, Collection.Definition> collectionDefinitions,
      Map<String, JSONObject> collectionsDefined
  )
      throws JSONException {
    HashMap<String, Collection> collections = new HashMap<>();
    Set<Map.Entry<String, Collection.Definition>> definitions = collectionDefinitions.entrySet();
    for (Map.Entry<String, Collection.Definition> definition : definitions) {
      String name = definition.getKey();
      // The JSON may be null when no entry has that name, and each definition decides what that
      // means. A JSONException from any one definition aborts the whole build.
      collections.put(name, definition.getValue().construct(name, database, collectionsDefined.get(name)));
    }
    return collections;
  }

  public static int describeCollection(Collection collection) {
    return TypeDefaults.typeHash(collection);
  }
}
