/*
 * Builds the data model from a record manifest and a collection manifest, and owns the Database
 * that holds the records. The constructor creates every Entity before it loads any relations,
 * parses the collection definitions, and builds the Database last from the active data source.
 * Record access and saving are forwarded to that Database. Identifiers for user-created records
 * come from per-entity counters. Merges go to the LiveData first, if one is set, and then into the
 * Database inside an ObserverBatcher batch.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import cynelia.com.occasio.data_management.DataBundle;
import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.CollectionDefinitions;
import cynelia.com.occasio.update_notifications.ObserverBatcher;
import cynelia.com.occasio.utils.FileUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schema {

	private static final String TAG = Schema.class.getSimpleName();

	/**
	 * For each entity name, the next id to hand out for a user record; loadedUserIdentifier raises
	 * it past loaded ids and newUserIdentifier uses it up.
	 */
	private HashMap<String, Integer> mUnSynchedUserIdentifiers = new HashMap<>();

	private final Database mDatabase;

	private final Map<String, Entity> mEntities = new LinkedHashMap<String, Entity>();

	private final Map<String, Collection.Definition> mCollectionDefinitions;

	/**
	 * Null until setLiveData is called; mergeDatabase skips it while it is null.
	 */
	private LiveData mLiveData;

	/**
	 * Any failure, including a checked JSONException, is rethrown unchanged through sneakyThrow
	 * without being declared.
	 */
	public Schema(JSONObject recordManifest, JSONArray collectionManifest) {
		try {
			Iterator<String> it = recordManifest.keys();
			while (it.hasNext()) {
				String key = it.next();
				Entity currentEntity = new Entity(key, recordManifest.getJSONObject(key));
				mEntities.put(key, currentEntity);
			}

			// Second pass over the same keys, so every entity exists before any relations are
			// loaded.
			it = recordManifest.keys();
			while (it.hasNext()) {
				String entityName = it.next();
				Entity currentEntity = mEntities.get(entityName);
				currentEntity.loadRelations(recordManifest.getJSONObject(entityName), this);
			}

			mCollectionDefinitions = CollectionDefinitions.parse(collectionManifest);
			// This schema is passed on only after its entities and collection definitions are in
			// place.
			mDatabase = createDatabase(this);

			// Called for its side effect only; the returned instance is discarded.
			LiveDataUpdate.getInstance();
		}
		catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * If the active source fails to parse and is a file bundle, the failure is logged with its
	 * data version and the binary directory is tried instead. A failure there is wrapped
	 * with only its own cause. Failures from the first loadRecords and loadCollections calls
	 * propagate unchanged.
	 */
	private static Database createDatabase(Schema schema) {

		DataBundle.ManifestDataBundle sourceManifest = DataRepository.getActiveSource();
		JSONObject data = sourceManifest.loadRecords();
		JSONArray dataCollections = sourceManifest.loadCollections();
		try {
			return new Database(schema, data, dataCollections);
		} catch (JSONException|IncorrectPrimitiveType|InvalidPrimitive|CorruptPrimitive e) {
			if (sourceManifest instanceof DataBundle.FileManifestDataBundle) {
				Map<String, String> metadata = new HashMap<>();
				// The failure log carries the bundle's data version under this key.
				metadata.put("Occasio-Data-Version", sourceManifest.getManifest().getVersion().getValue());

				Logger.logErrorWithTag(e.getMessage(), metadata);
				Log.w(TAG, e);

				try {
					DataBundle binaryDirectory = DataRepository.getBinaryDirectory();
					JSONObject binaryData = binaryDirectory.loadRecords();
					JSONArray binaryDataCollections = binaryDirectory.loadCollections();

					return new Database(schema, binaryData, binaryDataCollections);
				} catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive f) {
					throw new RuntimeException(f);
				}
			}
			else {
				throw new RuntimeException(e);
			}
			
		}
	}

	/**
	 * Reads a file relative to the user directory and parses it as a JSON object. Breadcrumbs
	 * record the path, whether loadRecords returns non-null, and the raw text. Any exception is
	 * logged, then rethrown through sneakyThrow.
	 */
	private JSONObject getUserDataJson (String userDataFilePathSubstring) {
		try {
			HashMap<String, Object> metadata = new HashMap<>();
			try {
				metadata.put("Path", userDataFilePathSubstring);
				metadata.put("Records null?",
						String.valueOf(DataRepository.getUserDirectory().loadRecords() != null));
				String recordsJsonString = DataRepository.getUserDirectory().readText(
						FileUtils.joinPaths(
								DataRepository.getUserDirectory().getDirectory(),
								userDataFilePathSubstring));
				metadata.put("File Read JSON contents", recordsJsonString);
				Logger.leaveBreadcrumb(
						"Schema Logging: getUserDataJson()",
						metadata);
				// Null or empty text returns null instead of being parsed.
				if (recordsJsonString == null || recordsJsonString.isEmpty()) {
					Logger.leaveBreadcrumb(
							"Schema Logging: getUserDataJson(): Returning null");
					return null;
				}
				Logger.leaveBreadcrumb(
						"Schema Logging: getUserDataJson(): Returning new JSON Object");
				return new JSONObject(recordsJsonString);
			} catch (Exception e) {
				Logger.leaveBreadcrumb(
						"Schema Logging: getUserDataJson()",
						metadata);
				Logger.logError(
						"Schema Logging: getUserDataJson(): Caught exception: "
								+ e.getMessage());
				Logger.logException(e);
				// Rethrown after logging; the outer catch then throws it without a declaration
				// through sneakyThrow.
				throw e;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public Collection getCollection(String name) {
		return this.mDatabase.getCollection(name);
	}

	public Map<String, Collection.Definition> getCollectionDefinitions() {
		return mCollectionDefinitions;
	}

	public Map<String, Entity> getEntities() {
		return this.mEntities;
	}

	/**
	 * Returns null for an unknown name.
	 */
	public Entity getEntity(String name) {
		if (this.mEntities == null) {
			return null;
		}

		return this.mEntities.get(name);
	}

	/**
	 * @deprecated in favor of the RecordIdentifier scheme
     */
	@Deprecated
	public Record getRecord(String name, int id) {
		return mDatabase.getRecord(name, id);
	}

	public HashMap<RecordIdentifier, Record> getRecords(String entityName) {
		return mDatabase.getRecords(entityName);
	}

	public java.util.Collection<Record> getRecordsCollection(String entityName) {
		return mDatabase.getRecordsCollection(entityName);
	}

	/**
	 * Either user JSON object may be null when its file text is empty; both are passed to the
	 * Database as they are.
	 */
	public void loadUserData() {
		Logger.leaveBreadcrumb("Schema Logging: loadUserData()");
		JSONObject userData = getUserDataJson("records.json");

		JSONObject userCollectionData = getUserDataJson("collections.json");

		mDatabase.loadUserData(userData, userCollectionData);
	}

	/**
	 * Raises the entity's counter to at least one past the loaded id, so newUserIdentifier will
	 * not reuse it. For example, a counter of 3 with loaded id 7 becomes 8, while loaded id 1
	 * leaves it at 3.
	 */
	public void loadedUserIdentifier(Entity entity, RecordIdentifier identifier) {
		Integer current = mUnSynchedUserIdentifiers.get(entity.getName());
		if (current != null) {
			mUnSynchedUserIdentifiers.put(entity.getName(), Math.max(identifier.getId() + 1, current));
		}
		else {
			mUnSynchedUserIdentifiers.put(entity.getName(), identifier.getId() + 1);
		}
	}

	/**
	 * The LiveData merge runs first, outside the batch; only the Database merge runs inside
	 * ObserverBatcher.runBatched.
	 */
	public void mergeDatabase(final Database database) {
		if (this.mLiveData != null) {
			this.mLiveData.merge(database);
		}

		ObserverBatcher.getInstance().runBatched(new ObserverBatcher.BatchAction<Void>() {
			@Override
			public Void run() {
				mDatabase.mergeDatabases(database);
				return null;
			}
		});
	}

	/**
	 * Returns the current counter and advances it; for example, a counter of 8 yields id 8 and
	 * becomes 9. An entity with no counter gets id 1 and its counter becomes 2.
	 */
	public RecordIdentifier newUserIdentifier(Entity entity) {
		Integer current = mUnSynchedUserIdentifiers.get(entity.getName());
		if (current != null) {
			mUnSynchedUserIdentifiers.put(entity.getName(), current + 1);
			return new RecordIdentifier(current, RecordIdentifier.Source.User);
		}
		else {
			mUnSynchedUserIdentifiers.put(entity.getName(), 2);
			return new RecordIdentifier(1, RecordIdentifier.Source.User);
		}
	}

	public boolean removeRecord(String entityName, RecordIdentifier identifier) {
		return mDatabase.removeRecord(entityName, identifier);
	}

	/**
	 * Runs the same executeSaveData call as saveUserData.
	 */
	public void saveUserCollections() {
		mDatabase.executeSaveData();
	}

	public void saveUserData() {
		mDatabase.executeSaveData();
	}

	/**
	 * Merges the current Database into the new LiveData right away; databases merged later reach
	 * it through mergeDatabase.
	 */
	public void setLiveData(LiveData liveData) {
		this.mLiveData = liveData;

		if (mDatabase != null) {
			this.mLiveData.merge(this.mDatabase);
		}
	}

	public void setRecord(String entityName, Record record) {
		this.mDatabase.setRecord(entityName, record);
	}

	public Record getRecord(String entityName, RecordIdentifier identifier) {
		return this.mDatabase.getRecord(entityName, identifier);
	}

	// Rethrows any exception, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
