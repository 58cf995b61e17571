package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value holding a list of values of one type. staticValues gives its current contents, and
 * registers the caller for changes where the contents can change.
 */
public interface Collection<This extends Collection<This, AnyType>, AnyType extends Type.Any<AnyType>> extends Type.Any<This> {

	StaticCollection<?, AnyType> staticValues(IUpdatables updatables);

	/**
	 * A schema collection definition. construct builds the collection for a database, with the
	 * data bundle's entry for the collection's name, or null when the bundle has none.
	 */
	interface Definition {
		Collection construct(String name, Database database, JSONObject data) throws JSONException;
	}

	/**
	 * A collection of the records of one entity.
	 */
	interface RecordCollection<This extends RecordCollection<This>> extends Collection<This, Record> {
		Entity getEntity();

		interface Definition<T extends RecordCollection<T>> extends Collection.Definition {
			@Override
			T construct(String name, Database database, JSONObject data) throws JSONException;
		}
	}
}
