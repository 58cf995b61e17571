/*
 * A fixed list of records of one entity, loaded from JSON that names record IDs. Definition reads
 * the entity name at parse time, and construct resolves the entity and each listed ID against the
 * database. The collection notifies its UpdateManager when setAll changes the members. It also
 * registers itself with updatables whenever a static snapshot is taken, so dependents can react to
 * such replacements.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticRecordCollection
	extends StaticCollection<StaticRecordCollection, Record>
	implements
	UpdatingType,
	Collection.RecordCollection<StaticRecordCollection> {
	private static final String TAG = "StaticRecordCollection";

	public static final String TYPE = "SCollection";

	public static class Definition implements Collection.RecordCollection.Definition<StaticRecordCollection> {
		private final String entityName;

		public Definition(JSONObject jsonObject) throws JSONException {
			try {
				// Any failure reading the key, including a missing key, is rethrown as a
				// JSONException with one fixed message.
				this.entityName = jsonObject.getString("entity");
			} catch (Exception e) {
				throw new JSONException("Entity name missing or invalid");
			}
		}

		private java.util.Collection<Record> getRecords(
			JSONObject jsonObject,
			Database database,
			String entityName)
			throws JSONException {
			// Expects data such as {"members": [3, 7]}, and every entry must be an integer or
			// getInt throws.
			JSONArray jsonArray = jsonObject.getJSONArray("members");
			int[] ids = new int[jsonArray.length()];
			for (int index = 0; index < jsonArray.length(); index++) {
				ids[index] = jsonArray.getInt(index);
			}

			List<Record> records = new ArrayList<>();
			for (int recordId : ids) {
				Record record = database.getRecord(entityName, recordId);
				if (record != null) {
					records.add(record);
				} else {
					Log.v(
						TAG,
						String.format(
							"WARNING! Can't find %s with ID %d in static member collection",
							entityName,
							recordId
						)
					);
				}
			}
			return records;
		}

		@Override
		public StaticRecordCollection construct(String name, Database database, JSONObject data)
			throws JSONException {
			// Unlike user collections, static ones need their JSON entry, so a missing entry fails
			// the build.
			if (data == null) {
				throw new JSONException(
					"Needs data to construct Static Record Collection: " + entityName + " with collection name: " + name
				);
			} else {
				// The entity is checked before any record lookup, so an unknown entity fails even
				// with an empty member list.
				Entity entity = database.getEntity(entityName);
				if (entity == null) {
					throw new JSONException("No such entity exists: " + entityName);
				}
				java.util.Collection<Record> records = getRecords(data, database, entityName);
				return new StaticRecordCollection(entity, records);
			}
		}
	}
	private final Entity mEntity;

	private final UpdateManager mUpdateManager = new UpdateManager();

	public static final Parcelable.Creator<StaticRecordCollection> CREATOR = new Parcelable.Creator<StaticRecordCollection>() {

		@Override
		public StaticRecordCollection createFromParcel(Parcel source) {
			// Reads the entity and then the records, the same order in which writeToParcel writes
			// them.
			Entity entity = ParcelUtils.readParcelable(source, Entity.class);
			ArrayList<Record> list = source.createTypedArrayList(Record.CREATOR);
			return new StaticRecordCollection(entity, list);
		}

		@Override
		public StaticRecordCollection[] newArray(int size) {
			return new StaticRecordCollection[size];
		}
	};

	public StaticRecordCollection(Entity entity, java.util.Collection<Record> union) {
		super(union);
		this.mEntity = entity;
	}

	/**
	 * Starts with no members.
	 */
	public StaticRecordCollection(Entity entity) {
		this.mEntity = entity;
	}

	@Override
	public int describeContents() {
		return TypeDefaults.typeHash(this);
	}

	@Override
	public Entity getEntity() {
		return this.mEntity;
	}

	@Override
	public UpdateManager getUpdateManager() {
		return this.mUpdateManager;
	}

	@Override
	public boolean setAll(java.util.Collection<Record> values) {
		boolean changed = super.setAll(values);
		if (changed) {
			// Only real changes notify, since the base setAll reports false for identical content.
			this.mUpdateManager.notifyUpdate();
		}
		return changed;
	}

	@Override
	public StaticCollection<StaticRecordCollection, Record> staticValues(IUpdatables updatables) {
		// The snapshot is this same list, so the collection registers itself in updatables before
		// returning it.
		updatables.add(this);
		return super.staticValues(updatables);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeParcelable(dest, flags, mEntity);
		dest.writeTypedList(this.mValues);
	}
}
