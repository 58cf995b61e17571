/*
 * Builds one schema entity from its JSON object. The constructor reads the attributes and, when
 * present, the computed-property node definitions, while relations are filled later by
 * loadRelations once a Schema exists to resolve them. equals, hashCode and parceling all rest on
 * the name alone, and unparceling looks the entity up again by name in the application schema.
 * JSON and node-parsing errors leave as unchecked throwables through rethrowUnchecked. Each entity
 * owns an UpdateManager so its observers can be notified, as live-data merging does when it
 * replaces the entity's records.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Entity, from the schema.
 */

public class Entity implements UpdatingType, Parcelable
{
	public static final Creator<Entity> CREATOR = new Creator<Entity>() {
		@Override
		public Entity createFromParcel(Parcel parcel) {
			// Only the name travels in the parcel, so the result is whatever the application
			// schema returns for that name rather than a newly built Entity.
			return BaseOccasioApplication.getSchema().getEntity(parcel.readString());
		}

		@Override
		public Entity[] newArray(int size) {
			return new Entity[size];
		}
	};
	private final UpdateManager mUpdateManager = new UpdateManager();
	private final String mName;
	private final Map<String, Attribute>   mAttributes;
	private final Map<String, Relation>    mRelations;
	/**
	 * Null when the JSON has no "computed" key, so callers of getComputedPropertyDefinitions must
	 * handle null; an empty map means the key was present but held no entries.
	 */
	private final Map<String, Node.Definition> computedPropertyDefinitions;
	
	public Entity(String name, JSONObject entityObj)
	{
		try
		{
			mName = name;
			
			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Attributes
			///////////////////////////////////////////////////////////////////////////////////////////////
			mAttributes = new HashMap<>();
			
			// "attributes" is required: getJSONObject throws JSONException when it is missing, and
			// the catch below rethrows that unchanged.
			JSONObject attributesObj = entityObj.getJSONObject("attributes");
			Iterator<String> keyIterator = attributesObj.keys();
			while (keyIterator.hasNext())
			{
				final String key = keyIterator.next();
				mAttributes.put(key, new Attribute(key, attributesObj.getJSONObject(key)));
			}

			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Computed attributes
			///////////////////////////////////////////////////////////////////////////////////////////////
			if (entityObj.has("computed")) {
				computedPropertyDefinitions = new HashMap<>();
				final JSONObject computedPropertyObj = entityObj.getJSONObject("computed");
				final Iterator<String> computedKeyIterator = computedPropertyObj.keys();
				while (computedKeyIterator.hasNext()) {
					final String key = computedKeyIterator.next();
					final JSONObject computedPropertyDefinitionObj = computedPropertyObj.getJSONObject(key);
					try {
						// Each computed entry must wrap its definition under a "node" key; the
						// parser's checked exceptions are turned into JSONException so the single
						// outer catch handles every failure alike.
						computedPropertyDefinitions.put(key, NodeDefinitionParser.parse(computedPropertyDefinitionObj.getJSONObject("node")));
					} catch (UnknownNodeType | IncorrectPrimitiveType | CorruptPrimitive e) {
						// The JSONException(Throwable) constructor exists only from API level 27
						// (O_MR1); on older devices just the message is kept and the cause is
						// lost.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
							throw new JSONException(e);
						} else {
							throw new JSONException(e.getMessage());
						}
					}
				}
			} else {
				computedPropertyDefinitions = null;
			}
			////////////////////////////////////////////////////////////////////////////////////////////////////
			// Relations
			///////////////////////////////////////////////////////////////////////////////////////////////
			mRelations = new HashMap<>();
		}
		catch (Throwable throwable)
		{
			// The constructor declares no checked exceptions, yet a JSONException from a missing
			// key still propagates here as the original object.
			throw rethrowUnchecked(throwable);
		}
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		Entity entity = (Entity) o;
		// Two entities with the same name are equal even when their attributes differ; hashCode
		// below hashes the same single field, so the two stay consistent.
		return Objects.equals(mName, entity.mName);
	}
	
	public Attribute<?> getAttribute(String attribute)
	{
		// Returns null for a name that is not an attribute; LiveData relies on this to skip JSON
		// keys that do not belong to the entity.
		return mAttributes.get(attribute);
	}
	
	public Map<String, Attribute> getAttributes()
	{
		return mAttributes;
	}

	public Map<String, Node.Definition> getComputedPropertyDefinitions() {
		return computedPropertyDefinitions;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public Map<String, Relation> getRelations()
	{
		return mRelations;
	}
	
	@Override
	public UpdateManager getUpdateManager()
	{
		return mUpdateManager;
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(mName);
	}
	
	/**
	 * Must run after construction, with a schema able to resolve the target entities; it adds to
	 * the map the constructor left empty, and a repeated key overwrites the earlier relation. The
	 * "relations" key is required.
	 */
	public void loadRelations(JSONObject entityObj, Schema schema)
	{
		try
		{
			JSONObject relationsObj = entityObj.getJSONObject("relations");
			Iterator<String> keyIterator = relationsObj.keys();
			while (keyIterator.hasNext())
			{
				final String key = keyIterator.next();
				mRelations.put(key, new Relation(key, relationsObj.getJSONObject(key), schema));
			}
		}
		catch (Throwable throwable)
		{
			throw rethrowUnchecked(throwable);
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the name is written, and createFromParcel restores by lookup, so the receiving
		// side's schema must contain this entity.
		dest.writeString(mName);
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T
	{
		// T is inferred as RuntimeException at call sites, so no throws clause is demanded, while
		// the erased cast lets the original checked throwable pass unchanged; the return type lets
		// callers write throw rethrowUnchecked(...) so the compiler sees that branch end.
		throw (T) throwable;
	}
}
