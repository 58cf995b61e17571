/*
 * A user-editable list of records of one entity that starts empty and is changed at run time by
 * adding, moving, replacing or removing records. Mutations that report a change first save all
 * user collections through the application schema and then notify this collection's UpdateManager.
 * Like the static record collection, it registers itself with updatables when a snapshot is taken.
 * It passes through a Parcel as its entity followed by its records.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserRecordCollection
  extends StaticCollection<UserRecordCollection, Record>
  implements
	Collection.RecordCollection<UserRecordCollection>,
	UserEditableCollection,
	UpdatingType {
	private static final String TAG = "UserRecordCollection";

	private final Entity mEntity;
	private final UpdateManager mUpdateManager = new UpdateManager();

	public static final Parcelable.Creator<UserRecordCollection> CREATOR = new Parcelable.Creator<UserRecordCollection>() {

		@Override
		public UserRecordCollection createFromParcel(Parcel source) {
			Entity entity = ParcelUtils.readParcelable(source, Entity.class);
			ArrayList<Record> newList = source.createTypedArrayList(Record.CREATOR);
			return new UserRecordCollection(entity, newList);
		}

		@Override
		public UserRecordCollection[] newArray(int size) {
			return new UserRecordCollection[size];
		}
	};

	/**
	 * Every mutating method goes through here, so saving and notification always happen together
	 * and in this order.
	 */
	private void changed() {
		this.saveCollection();
		this.mUpdateManager.notifyUpdate();
	}

	private void saveCollection() {
		BaseOccasioApplication.getSchema().saveUserCollections();
	}

	@Override
	public boolean addAll(java.util.Collection<Record> values) {
		// ArrayList.addAll reports false for an empty input, so adding nothing neither saves nor
		// notifies.
		boolean changed = super.addAll(values);
		if (changed) {
			changed();
		}
		return changed;
	}

	public static class Definition implements Collection.RecordCollection.Definition<UserRecordCollection> {
		private final String entityName;

		public Definition(JSONObject data) {
			this.entityName = data.optString("entity");
		}

		@Override
		public UserRecordCollection construct(String name, Database database, JSONObject data)
		  throws JSONException {
			// The name and data are not used, and the collection always starts empty here.
			return new UserRecordCollection(this.entityName, database);
		}
	}

	private UserRecordCollection(String entityName, Database database) throws JSONException {
		Entity entity = database.getEntity(entityName);
		// An entity name that resolves to nothing fails the build with a JSONException.
		if (entity != null) {
			this.mEntity = entity;
		} else {
			throw new JSONException("Entity name missing, invalid or no such entity exists: " + entityName);
		}
	}

	private UserRecordCollection(Entity entity, java.util.Collection<Record> union) {
		super(union);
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
	public void move(int from, int to) {
		// Works on a copy so setAll can compare the old and new order. move(0, 2) on [a, b, c]
		// gives [b, c, a] and saves, while move(1, 1) leaves the same content and does nothing.
		List<Record> values = this.getValues();
		Record record = values.remove(from);
		values.add(to, record);
		this.setAll(values);
	}

	@Override
	public boolean setAll(java.util.Collection<Record> values) {
		boolean changed = super.setAll(values);
		if (changed) {
			this.changed();
		}
		return changed;
	}

	@Override
	public StaticCollection<UserRecordCollection, Record> staticValues(IUpdatables updatables) {
		updatables.add(this);
		return super.staticValues(updatables);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeParcelable(dest, flags, this.mEntity);
		dest.writeTypedList(this.mValues);
	}

	@Override
	public Record remove(int point) {
		Record record = super.remove(point);
		// A removed null element is not treated as a change, so nothing is saved or notified.
		if (record != null) {
			changed();
		}
		return record;
	}
}
