/*
 * Applies a batch of record changes sent from JavaScript to the app's schema and reports the
 * identifiers of the merged records. performAction runs fixed steps in order: create or update
 * records per entity, then resolve their relations, then delete records, then fill user record
 * collections, then save user data and notify the touched entities. The relationData map is shared
 * across these steps: merging fills it per entity in the order the script sent the records, and
 * later "index" references in relations and collections are resolved against those positions.
 * mUpdatedEntity collects each entity that was written, lost a record or was the target of a
 * relation, and performAction notifies every one after saving.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeFactory;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.Attribute;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordSync extends JavaScriptBridge {

	public static final String TAG = "RecordSync";
	public static final String TYPE = "record_sync";

	/**
	 * Pairs a merged record with the JavaScript object it came from, so the relation keys in that
	 * object can be read once all records exist, and so an "index" reference can reach the record
	 * by its list position.
	 */
	private static class RelationData {
		Record record;
		JavaScriptValue data;

		RelationData(Record record, JavaScriptValue data) {
			this.record = record;
			this.data   = data;
		}
	}

	/**
	 * Result of mergeRecord: the identifier the record ended up with, whether given by the script
	 * or newly assigned, and the record itself.
	 */
	private static class MergedRecord {
		RecordIdentifier id;
		Record record;

		MergedRecord(RecordIdentifier id, Record record) {
			this.id     = id;
			this.record = record;
		}
	}

	/**
	 * Appends to the entity's list, creating the list on first use; list order is what "index"
	 * references count against.
	 */
	private static void addRelationData(Entity mEntity, RelationData relation, Map<Entity, List<RelationData>> map) {
		if(map.get(mEntity) == null) {
			map.put(mEntity, new ArrayList<>());
		}

		map.get(mEntity).add(relation);
	}

	/**
	 * Each entry names an entity and lists records whose "_id" is a user identifier. An unknown
	 * entity name, or any other exception, is printed and stops the remaining deletions, yet the
	 * method still returns true; it returns false only for a null or empty array.
	 */
	private boolean deleteEntities(JavaScriptValue[] deleteEntities, Set<Entity> mUpdatedEntity) {
		try {
			if(deleteEntities == null || deleteEntities.length == 0) return false;
			for (JavaScriptValue j : deleteEntities) {
				String entityName = JavaScriptUtil.getString(j.asMap(), "entity");
				Entity mEntity = BaseOccasioApplication.getSchema().getEntity(entityName);
				if (mEntity == null) {
					throw new CorruptPrimitive();
				}
				JavaScriptValue[] records = JavaScriptUtil.getArray(j.asMap(), "records");
				if (records != null) {
					for (JavaScriptValue record : records) {
						// Only entities that actually lost a record are marked for notification.
						if (deleteRecord(mEntity, record)) {
							mUpdatedEntity.add(mEntity);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * Deletion always targets the User source; a missing or non-numeric "_id" is logged and
	 * skipped by returning false.
	 */
	private static boolean deleteRecord(Entity mEntity, JavaScriptValue deleteRecord) {
		JavaScriptValue idJS = JavaScriptUtil.getJSValue(deleteRecord.asMap(), "_id");
		if (idJS == null || !idJS.isNumber()) {
			Log.w(TAG, "record JS not valid");
			return false;
		}
		RecordIdentifier id = new RecordIdentifier(idJS.asNumber().intValue(), RecordIdentifier.Source.User);
		return BaseOccasioApplication.getSchema().removeRecord(mEntity.getName(), id);
	}


	/**
	 * Resolves a reference object to a record. For example {type:"index", index:1} returns the
	 * second record merged for this entity, and {type:"existing", id:7, source:...} looks up
	 * record 7 from that source. A bad type, an out-of-range index or an unknown source throws
	 * CorruptPrimitive, while an "existing" record that is not found throws InvalidPrimitive,
	 * which callers treat as skippable.
	 */
	private static Record getRecord(JavaScriptValue record, Entity entity, Map<Entity, List<RelationData>> relationData) throws Creator.InvalidPrimitive, CorruptPrimitive {
		String type = JavaScriptUtil.getString(record.asMap(), "type");
		if (type == null) {
			throw new CorruptPrimitive();
		}
		switch (type) {
			// refers to a record merged earlier in this sync, by its position
			case "index" :
				int index = JavaScriptUtil.getNumber(record.asMap(), "index").intValue();
				if(relationData.get(entity) != null && index >= 0 && index < relationData.get(entity).size() && relationData.get(entity).get(index) != null) {
					return relationData.get(entity).get(index).record;
				}
				throw new CorruptPrimitive();
			// refers to a record already in the schema
			case "existing" : {
				int id = JavaScriptUtil.getNumber(record.asMap(), "id").intValue();
				RecordIdentifier.Source source = RecordIdentifier.fromString(JavaScriptUtil.getString(record.asMap(), "source"));
				if (source == null) {
					throw new CorruptPrimitive();
				}
				RecordIdentifier identifier = new RecordIdentifier(id, source);
				Record userRecord = BaseOccasioApplication.getSchema().getRecord(entity.getName(), identifier);
				if (userRecord == null) {
					throw new Creator.InvalidPrimitive();
				}
				return userRecord;
			}
			default: {
				throw new CorruptPrimitive();
			}
		}
	}


	/**
	 * Unresolvable existing records are left out of the list, but a CorruptPrimitive aborts the
	 * whole list; null input yields an empty list.
	 */
	private static List<Record> getRecords(Map<Entity, List<RelationData>> relationData, Entity entity, JavaScriptValue[] jsRecords) throws CorruptPrimitive {
		List<Record> related = new ArrayList<>();
		if(jsRecords != null) {
			for (JavaScriptValue r : jsRecords) {
				Record record;
				try {
					record = getRecord(r, entity, relationData);
					related.add(record);
				} catch (Creator.InvalidPrimitive invalidPrimitive) {
					invalidPrimitive.printStackTrace();
				}
			}
		}
		return related;
	}


	/**
	 * Only attributes the entity declares and the object contains as keys are copied; a key whose
	 * value reads as null stores null, and a value the attribute's creator rejects is printed and
	 * left out of the data.
	 */
	private static MergedRecord mergeRecord(Entity mEntity, JavaScriptValue recordJS, Map<Entity, List<RelationData>> relationData) throws JavaScriptBridgeException {
		Map<String, JavaScriptValue> recordData =  recordJS.asMap();
		HashMap<String, Type.Data> dataMap = new HashMap<>();
		for (String attributeName : mEntity.getAttributes().keySet()) {
			if (recordData.containsKey(attributeName)) {
				Attribute<?> attribute = mEntity.getAttribute(attributeName);
				JavaScriptValue jsValue = JavaScriptUtil.getJSValue(recordData, attributeName);
				if (jsValue != null) {
					try {
						dataMap.put(attributeName, (Type.Data) TypeFactory.getCreator(attribute.getTypeName()).with(jsValue));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					dataMap.put(attributeName, null);
				}
			}
		}

		// An "_id" takes precedence over "_insertId" when both are present; with neither, the
		// schema hands out a new user identifier.
		JavaScriptValue id = JavaScriptUtil.getJSValue(recordData, "_id");
		JavaScriptValue insertId = JavaScriptUtil.getJSValue(recordData, "_insertId");

		if(id != null) {
			// update an existing user record
			RecordIdentifier mIdentifier = new RecordIdentifier(id.asNumber().intValue(), RecordIdentifier.Source.User);
			Record mRecord = BaseOccasioApplication.getSchema().getRecord(mEntity.getName(), mIdentifier);
			if (mRecord == null) {
				throw new JavaScriptBridgeException();
			}
			// Attributes absent from the object are not touched, so an update is partial; an
			// attribute whose conversion failed keeps its old value.
			for (String attribute : dataMap.keySet()) {
				mRecord.setAttribute(attribute, dataMap.get(attribute));
			}
			// The record goes into relationData in merge order; updateEntities later replaces this
			// list with its own list of the same records.
			addRelationData(mEntity, new RelationData(mRecord, recordJS), relationData);
			return new MergedRecord(mIdentifier, mRecord);
		} else if(insertId != null) {
			// insert with an identifier chosen by the script; it must not exist yet
			RecordIdentifier mIdentifier = new RecordIdentifier(insertId.asNumber().intValue(), RecordIdentifier.Source.User);
			if (BaseOccasioApplication.getSchema().getRecord(mEntity.getName(), mIdentifier) != null) {
				throw new JavaScriptBridgeException();
			}

			Record mRecord = new Record(mEntity, mIdentifier, dataMap);
			BaseOccasioApplication.getSchema().setRecord(mEntity.getName(), mRecord);
			addRelationData(mEntity, new RelationData(mRecord, recordJS), relationData);
			return new MergedRecord(mIdentifier, mRecord);
		} else {
			// No identifier was given, so the schema assigns one, and it is returned so the script
			// can learn it.
			RecordIdentifier mIdentifier = BaseOccasioApplication.getSchema().newUserIdentifier(mEntity);
			Record mRecord = new Record(mEntity, mIdentifier, dataMap);
			BaseOccasioApplication.getSchema().setRecord(mEntity.getName(), mRecord);
			addRelationData(mEntity, new RelationData(mRecord, recordJS), relationData);
			return new MergedRecord(mIdentifier, mRecord);
		}
	}


	/**
	 * Each entry names a collection that must be a user record collection; references resolve
	 * through getRecord, so "index" points at records merged in this same call. The first bad
	 * collection name or corrupt reference is printed and stops the remaining collections, leaving
	 * earlier ones already changed.
	 */
	private static void syncCollections(JavaScriptValue[] collections, Map<Entity, List<RelationData>> relationData) {
		if(collections == null || collections.length == 0) return;
		try {
			for (JavaScriptValue collection : collections) {
				Map<String, JavaScriptValue> collectionData = collection.asMap();
				String collectionName = JavaScriptUtil.getString(collectionData, "collection");
				Collection collectionObj = BaseOccasioApplication.getSchema().getCollection(collectionName);
				if (!(collectionObj instanceof UserRecordCollection)) {
					throw new CorruptPrimitive();
				}

				UserRecordCollection userCollectionObj = (UserRecordCollection) collectionObj;
				if (collectionData.containsKey("insert")) {
					JavaScriptValue[] jsRecords = JavaScriptUtil.getArray(collectionData, "insert");
					List<Record> insertRecords = getRecords(relationData, userCollectionObj.getEntity(), jsRecords);
					userCollectionObj.addAll(insertRecords);
				}
				// When both keys are present, insert is applied before replace.
				if (collectionData.containsKey("replace")) {
					JavaScriptValue[] records = JavaScriptUtil.getArray(collectionData, "replace");
					List<Record> replaceRecords = getRecords(relationData, userCollectionObj.getEntity(), records);
					userCollectionObj.setAll(replaceRecords);
				}
			}
		} catch (CorruptPrimitive corruptPrimitive) {
			corruptPrimitive.printStackTrace();
		}
	}

	/**
	 * Returns entity name mapped to an array of merged identifiers in the order of that entity's
	 * records; for example {entity:"Item", records:[{title:"a"}, {_id:4}]} gives {"Item":[new id,
	 * 4]}. An unknown entity throws CorruptPrimitive and a failed merge throws
	 * JavaScriptBridgeException, in both cases after earlier records were already written to the
	 * schema.
	 */
	private static Map<String, JavaScriptValue> updateEntities(JavaScriptValue[] updateRecords, final Set<Entity> mUpdatedEntity, Map<Entity, List<RelationData>> relationData) throws CorruptPrimitive, JavaScriptBridgeException {
		Map<String, JavaScriptValue> identifiers = new HashMap<>();
		// Notifies whatever entities are already in the set before this batch is merged.
		for(Entity entity : mUpdatedEntity) {
			Log.v(TAG, "mUpdatedEntity: " + entity.getName());
			entity.getUpdateManager().notifyUpdate();
		}

		if(updateRecords == null || updateRecords.length <= 0) {
			return identifiers;
		}

		for(JavaScriptValue entitySchema: updateRecords) {

			String entityName = JavaScriptUtil.getString(entitySchema.asMap(), "entity");
			Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
			if(entity == null) {
				throw new CorruptPrimitive();
			}
			mUpdatedEntity.add(entity);
			final JavaScriptValue[] recordJSList = JavaScriptUtil.getArray(entitySchema.asMap(), "records");
			if(recordJSList != null) {

				JavaScriptValue[] _ids = new JavaScriptValue[recordJSList.length];
				ArrayList<RelationData> relation = new ArrayList<>();
				for (int i = 0; i < recordJSList.length; i++) {
					JavaScriptValue recordJS = recordJSList[i];
					MergedRecord mergedRecord = mergeRecord(entity, recordJS, relationData);
					relation.add(new RelationData(mergedRecord.record, recordJS));
					_ids[i] = JavaScriptValueFactory.create(mergedRecord.id.mId);
				}
				// Replaces what addRelationData built with exactly this entry's records, so
				// "index" positions match its "records" array; a later entry for the same entity
				// replaces it again.
				relationData.put(entity, relation);
				identifiers.put(entityName, JavaScriptValueFactory.create(_ids));
			}
		}
		// Relations resolve only after every entity is merged, so an "index" reference may point
		// at records of an entity listed later in the payload.
		updateRelations(relationData, mUpdatedEntity);
		return identifiers;
	}

	/**
	 * Reads each merged object's keys again and uses those matching a relation name of its entity
	 * as relation values; other keys, such as attributes, are ignored here. Every related entity
	 * is marked as updated, and a relation without a target entity throws CorruptPrimitive.
	 */
	private static void updateRelations(Map<Entity, List<RelationData>> entitiesRelations, Set<Entity> mUpdatedEntity) throws CorruptPrimitive {
		for(Entity entity: entitiesRelations.keySet()) {
			List<RelationData> relationDataList = entitiesRelations.get(entity);
			Map<String, Relation> relations = entity.getRelations();
			for(RelationData relationData: relationDataList) {
				Map<String, JavaScriptValue> relationShips = relationData.data.asMap();
				if(relationShips != null && !relationShips.isEmpty()) {
					for(Map.Entry<String, JavaScriptValue> mRelationShip: relationShips.entrySet()) {
						String relationName = mRelationShip.getKey();
						JavaScriptValue mRecordObject = mRelationShip.getValue();
						Relation relation = relations.get(relationName);
						if(relation != null) {
							Entity mEntity = relation.getEntity();
							if(mEntity == null) {
								throw new CorruptPrimitive();
							}
							mUpdatedEntity.add(mEntity);
							if(relation.isMany()) {
								// A to-many value is an array of references; the LinkedHashSet
								// keeps their order and drops duplicates, unresolvable existing
								// records are skipped, and an empty array sets an empty set.
								JavaScriptValue[] records = mRecordObject.asArray();
								Set<Record> relatedRecords = new LinkedHashSet<>();
								if (records != null && records.length > 0) {
									for (JavaScriptValue user : records) {
										try {
											Record userRecord = getRecord(user, relation.getEntity(), entitiesRelations);
											relatedRecords.add(userRecord);
										} catch (Creator.InvalidPrimitive invalidPrimitive) {
											invalidPrimitive.printStackTrace();
										}
									}
								}
								relationData.record.setRelation(relationName, relatedRecords, true);
							} else {
								// A to-one value that is missing, undefined or has no type clears
								// the relation; otherwise it is set to a one-element list.
								if(mRecordObject == null || mRecordObject.isUndefined() || JavaScriptUtil.getString(mRecordObject.asMap(), "type") == null) {
									relationData.record.setRelation(relationName, null, true);
								} else {
									try {
										Record record = getRecord(mRecordObject, relation.getEntity(), entitiesRelations);
										relationData.record.setRelation(relationName, Arrays.asList(record), true);
									} catch (Creator.InvalidPrimitive invalidPrimitive) {
										invalidPrimitive.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns {identifiers: {...}}, or an empty map when no "entities" key is sent, and null when
	 * a CorruptPrimitive comes out of updateEntities, in which case deletions, collections, saving
	 * and notification are skipped.
	 */
	@Override
	public JavaScriptValue performAction(JavaScriptValue payload) throws JavaScriptBridgeException {
		Map<String, JavaScriptValue> map = payload.asMap();
		Set<Entity> mUpdatedEntity = new HashSet<>();
		Map<Entity, List<RelationData>> relationData = new HashMap<>();
		Map<String, JavaScriptValue> identifiers = new HashMap<>();

		if(map.containsKey("entities")) {
			final JavaScriptValue[] updateRecords = JavaScriptUtil.getArray(map, "entities");
			try {
				identifiers.put("identifiers",
						JavaScriptValueFactory.create(updateEntities(updateRecords, mUpdatedEntity, relationData)));
			} catch (CorruptPrimitive e) {
				e.printStackTrace();
				return null;
			}
		}

		final JavaScriptValue[] deleteRecords = map.containsKey("deleteEntities") ? JavaScriptUtil.getArray(map, "deleteEntities") : null;
		deleteEntities(deleteRecords, mUpdatedEntity);

		final JavaScriptValue[] collections = map.containsKey("collections") ? JavaScriptUtil.getArray(map, "collections") : null;
		syncCollections(collections, relationData);
		// Saved once, after all three kinds of change, and before any listener is notified.
		BaseOccasioApplication.getSchema().saveUserData();

		for(Entity entity : mUpdatedEntity) {
			entity.getUpdateManager().notifyUpdate();
		}
		return JavaScriptValueFactory.create(identifiers);
	}
}
