/*
 * Holds one record's related records, one container per relation name, all fixed at construction
 * from the relation definitions. To-one relations use a single-record container and to-many
 * relations use an insertion-ordered set container. Readers call get, getSingle or getMany with an
 * IUpdatables. Setters cast the named container to the cardinality they expect. The setter
 * variants that take an inverse name pass the records dropped from the relation to
 * manageInverseRelations, which removes the given record from each dropped record's inverse
 * relation through Record.setRelation. addToJson writes every relation as an array of source/id
 * references, a single reference, or null.
 */
package cynelia.com.occasio.scream.schema;

import android.util.Log;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.utils.MapMerger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Relations  {
	private static final String TAG = Relations.class.getSimpleName();

	/**
	 * Created only to be logged as a warning by getSingle and getMany when the named relation has
	 * the other cardinality; it is never thrown here.
	 */
	public static class InvalidCardinalityException extends RuntimeException {	}

	/**
	 * Logged the same way when no container exists under the requested name.
	 */
	public static class UnknownRelationException extends RuntimeException {	}
	
	/**
	 * Builds a reference object with "source" and "id" from the record's identifier; on a
	 * JSONException the trace is printed and the partly filled object is still returned.
	 */
	private static JSONObject packRecordReference(Record record) {
		JSONObject json = new JSONObject();
		try {
			json.put("source", record.getIdentifier().getSource().toString());
			json.put("id", record.getIdentifier().mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Wraps one relation's value in a Container and adds collection views, so to-one and to-many
	 * relations can both be read as record collections.
	 */
	private static abstract class RelationContainer<T> extends Container<T> {

		private RelationContainer(T pValue) {
			super(pValue);
		}

		/**
		 * Compares the stored value with a collection, reading it without update tracking; a null
		 * and an empty collection both match an empty relation.
		 */
		public abstract boolean contains(Collection<Record> records);

		public abstract Collection<Record> get(IUpdatables updatable);

		/**
		 * Used by addToJson to read values without a caller-supplied IUpdatables.
		 */
		public Collection<Record> getIgnoringUpdates() {
			return this.get(DefaultUpdatables.INSTANCE);
		}

		public abstract void remove(Record record);

		/**
		 * To-one relation; a null value means no related record.
		 */
		private static class Single extends RelationContainer<Record> {

			private Single(Record pValue) {
				super(pValue);
			}

			@Override
			public boolean contains(Collection<Record> records) {
				// True when both sides are empty, or when the collection has exactly one element
				// equal to the stored record. For example, stored R matches [R] but not [R, S].
				return (this.getOptionalValueIgnoringUpdates() == null && (records == null || records.isEmpty())) ||
						(records != null && records.size() == 1 && records.iterator().next().equals(this.getOptionalValueIgnoringUpdates()));
			}

			@Override
			public Collection<Record> get(IUpdatables updatables) {
				// Returns a one-element list, or null rather than an empty list, unlike Many.get.
				if (getOptionalValue(updatables) != null) {
					return Collections.singletonList(getOptionalValue(updatables));
				}
				else {
					return null;
				}
			}

			@Override
			public boolean equals(Record a, Record b) {
				return (a == null && b == null) ||
						(a != null && a.equals(b));
			}

			@Override
			public void remove(Record record) {
				// Compares by reference, so an equal but distinct Record instance leaves the value
				// in place; unlike Many.remove, it makes no explicit postUpdate call.
				if (this.getOptionalValueIgnoringUpdates() == record) {
					setValue(null);
				}
			}
		}

		/**
		 * To-many relation kept as an insertion-ordered set; null and an empty set both mean no
		 * related records.
		 */
		private static class Many extends RelationContainer<LinkedHashSet<Record>> {

			private Many(LinkedHashSet<Record> pValue) {
				super(pValue);
			}

			@Override
			public boolean contains(Collection<Record> records) {
				// Either both sides are empty (null or with no elements), or both are present and
				// MapMerger.haveSameElements accepts them.
				return ((this.getOptionalValueIgnoringUpdates() == null || this.getOptionalValueIgnoringUpdates().isEmpty()) && (records == null || records.isEmpty())) ||
						(this.getOptionalValueIgnoringUpdates() != null && records != null && MapMerger.haveSameElements(records, this.getOptionalValueIgnoringUpdates()));
			}

			@Override
			public Collection<Record> get(IUpdatables updatables) {
				// Always returns a new list, empty when nothing is stored, so callers can change
				// it without touching the stored set.
				if (getOptionalValue(updatables) != null) {
					return new ArrayList<>(getOptionalValue(updatables));
				}
				else {
					return new ArrayList<>();
				}
			}

			@Override
			public boolean equals(LinkedHashSet<Record> set1, LinkedHashSet<Record> set2) {
				return (set1 == null && set2 == null) ||
						(set1 != null && set2 != null && MapMerger.haveSameElements(set2, set1));
			}

			@Override
			public void remove(Record record) {
				if (this.getOptionalValueIgnoringUpdates() != null) {
					// Removes from the stored set in place, so postUpdate is called by hand, and
					// only when something was actually removed.
					boolean didRemove = this.getOptionalValueIgnoringUpdates().remove(record);
					if (didRemove) {
						// A set that has become empty is replaced with null before the update is
						// posted.
						if (this.getOptionalValueIgnoringUpdates().isEmpty()) {
							this.setValue(null);
						}
						this.postUpdate();
					}
				}
			}
		}
	}

	/**
	 * Keyed by relation name in the order of the constructor's definition map; nothing adds or
	 * removes entries after construction, so the key set stays fixed.
	 */
	private final LinkedHashMap<String, RelationContainer> mRelations = new LinkedHashMap<>();

	/**
	 * Every relation starts as null, and the Relation's isMany decides which container kind it
	 * gets.
	 */
	public Relations(Map<String, Relation> relationsMap) {
		for (java.util.Map.Entry<String, Relation> entry : relationsMap.entrySet()) {
			if (entry.getValue().isMany()) {
				this.mRelations.put(entry.getKey(), new RelationContainer.Many(null));
			}
			else {
				this.mRelations.put(entry.getKey(), new RelationContainer.Single(null));
			}
		}
	}

	/**
	 * Writes one key per container, in insertion order. To-many relations are written as an array
	 * of references, skipping null records. To-one relations are written as a reference or null.
	 */
	public void addToJson(JSONObject json, Map<String, Relation> relationDefinitions) throws JSONException {
		if (mRelations != null) {

			for (Map.Entry<String, RelationContainer> relation : this.mRelations.entrySet()) {
				String relationName = relation.getKey();
				Collection<Record> value = (Collection<Record>) relation.getValue().getIgnoringUpdates();

				Relation relationDefinition = relationDefinitions.get(relationName);
				if (relationDefinition != null) {
					if (relationDefinition.isMany()) {
						// Write a blank array when there are no relations
						if ((value != null) && (value.size() > 0)) {
							JSONArray reversedRelationIds = new JSONArray();
							for (Record item : value) {
								if (item != null) {
									JSONObject obj = packRecordReference(item);
									reversedRelationIds.put(obj);
								}
							}

							json.put(relationName, reversedRelationIds);
						}
						else {
							json.put(relationName, new JSONArray());
						}
					}
					else {
						// A to-one value from Single.get is either null or a one-element list, so
						// its first element is the whole value.
						if ((value != null) && (value.size() > 0)) {
							if (value.iterator().next() != null) {
								JSONObject reversedRelationId = this.packRecordReference(value.iterator().next());
								json.put(relationName, reversedRelationId);
							}
							else {
								json.put(relationName, null);
							}
						}
						else {
							json.put(relationName, null);
						}
					}
				}
				else {
					// A relation missing from relationDefinitions is still written, as null, so
					// every container name appears in the JSON.
					json.put(relationName, null);
				}
			}
		}
	}

	/**
	 * Yields a one-element list or null for a to-one relation, a new list for a to-many relation,
	 * and null for an unknown name.
	 */
	public Collection get(String relationName, IUpdatables updatables) {
		RelationContainer container = mRelations.get(relationName);

		if (container != null) {
			return container.get(updatables);
		}
		else {
			return null;
		}
	}

	/**
	 * Unlike get, returns getOptionalValue's set directly; a to-one name or an unknown name logs a
	 * warning and yields null.
	 */
	public LinkedHashSet<Record> getMany(String relationName, IUpdatables updatables) {
		RelationContainer container = mRelations.get(relationName);
		if (container instanceof RelationContainer.Many) {
			return ((RelationContainer.Many) container).getOptionalValue(updatables);
		}
		else if (container != null) {
			Log.w(TAG, new InvalidCardinalityException());
			return null;
		}
		else {
			Log.w(TAG, new UnknownRelationException());
			return null;
		}
	}

	public Record getSingle(String relationName, IUpdatables updatables) {
		RelationContainer container = mRelations.get(relationName);
		if (container instanceof RelationContainer.Single) {
			return ((RelationContainer.Single) container).getOptionalValue(updatables);
		}
		else if (container != null) {
			Log.w(TAG, new InvalidCardinalityException());
			return null;
		}
		else {
			Log.w(TAG, new UnknownRelationException());
			return null;
		}
	}

	/**
	 * An unknown name matches only a null or empty collection, the same way an empty relation
	 * does.
	 */
	public boolean hasRelations(String name, Collection<Record> related) {
		if (mRelations.containsKey(name)) {
			return mRelations.get(name).contains(related);
		}

		return (related == null || related.isEmpty());
	}

	public Set<String> keySet() {
		return mRelations.keySet();
	}

	/**
	 * For each non-null record in records, removes record from that record's relation named
	 * inverseName. A null inverseName does nothing, and records whose entity has no such relation
	 * are skipped.
	 */
	public void manageInverseRelations(Collection<Record> records, String inverseName, Record record) {
		if (inverseName != null) {
			for (Record related : records) {
				if (related != null) {
					Entity relatedEntity = related.getEntity();

					Relation relation = relatedEntity.getRelations().get(inverseName);
					if (relation != null) {
						if (relation.isMany()) {
							LinkedHashSet<Record> relatedRecords = related.getRelations().getMany(inverseName, new UpdatablesSet());
							// Works on a copy, so the set returned by getMany is left unchanged
							// and the reduced set goes through setRelation.
							LinkedHashSet<Record> newRelatedRecords = relatedRecords == null ? new LinkedHashSet<Record>() : new LinkedHashSet<Record>(relatedRecords);
							newRelatedRecords.remove(record);
							related.setRelation(inverseName, newRelatedRecords, true);
						}
						else {
							// The to-one inverse is cleared even if it currently holds a record
							// other than record.
							related.setRelation(inverseName, null, true);
						}
					}
				}
			}
		}
	}

	/**
	 * An unknown name is logged, not thrown.
	 */
	public void remove(String relationName) {
		RelationContainer container = mRelations.get(relationName);
		if (container != null) {
			container.setValue(null);
		}
		else {
			Logger.logError("Relation with name: " + relationName + " is null");
		}
	}

	public void removeAllRelations() {
		for (RelationContainer relations : this.mRelations.values()) {
			relations.setValue(null);
		}
	}

	/**
	 * Throws ClassCastException for a to-one name, and NullPointerException for an unknown name,
	 * because the looked-up container is cast and used directly.
	 */
	public void setMany(String name, LinkedHashSet<Record> records) {
		LinkedHashSet<Record> oldValue = ((RelationContainer.Many)this.mRelations.get(name)).setValueReturnChanged(records);
		if (oldValue != null) {
			oldValue.removeAll(records);
		}
	}

	/**
	 * Same cast rules as setMany; it delegates to setValueChangedOptimised and does no inverse
	 * handling.
	 */
	public void setManyOptimised(String name, LinkedHashSet<Record> records) {
		RelationContainer.Many manyContainer = (RelationContainer.Many)this.mRelations.get(name);
		manyContainer.setValueChangedOptimised(records);
	}

	/**
	 * Same cast rules as setMany; the result of setValueReturnChanged is ignored.
	 */
	public void setSingle(String name, Record record) {
		((RelationContainer.Single)this.mRelations.get(name)).setValueReturnChanged(record);
	}

	public void setSingleOptimised(String name, Record record) {
		((RelationContainer.Single)this.mRelations.get(name)).setValueChangedOptimised(record);
	}

	/**
	 * When a previous record comes back, that record loses its inverse link to inverseRecord and
	 * the method returns true. Otherwise it returns true only if a record is now stored.
	 */
	public boolean setSingle(String name, Record record, String inverseName, Record inverseRecord) {
		Record oldValue = ((RelationContainer.Single)this.mRelations.get(name)).setValueReturnChanged(record);
		if (oldValue != null) {
			manageInverseRelations(Arrays.asList(oldValue), inverseName, inverseRecord);
			return true;
		}
		else {
			return this.getSingle(name, new UpdatablesSet()) != null;
		}
	}

	/**
     * @return true if the relation did change
     */
	public boolean setMany(String name, LinkedHashSet<Record> records, String inverseName, Record inverseRecord) {
		// A returned old set is reduced to the records no longer present. If that remainder has
		// the same elements as the current set, no change is reported; otherwise the dropped
		// records lose their inverse links. For example, old {A,B} and new {B,C} leave remainder
		// {A}, which differs from {B,C}, so A is updated and the method returns true.
		LinkedHashSet<Record> oldValue = ((RelationContainer.Many)this.mRelations.get(name)).setValueReturnChanged(records);
		if (oldValue != null) {
			oldValue.removeAll(records);
			if (MapMerger.haveSameElements(oldValue, this.getMany(name, new UpdatablesSet()))){
				return false;
			}
			else {
				manageInverseRelations(oldValue, inverseName, inverseRecord);
				return true;
			}
		}
		else {
			// With no old set returned, a change is reported only when a set is now stored.
			return this.getMany(name, new UpdatablesSet()) != null;
		}
	}

	/**
	 * Uses the container's own remove rules: a reference match for to-one, set removal for
	 * to-many.
	 */
	public void remove(String relationName, Record record) {
		RelationContainer container = mRelations.get(relationName);
		if (container != null) {
			container.remove(record);
		}
		else {
			Logger.logError("Relation with name: " + relationName + " is null");
		}

	}

	/**
	 * An unknown name logs one error for each element of removed.
	 */
	public void remove(String name, Collection<Record> removed) {
		RelationContainer container = mRelations.get(name);
		for (Record record : removed) {
			if (container != null) {
				container.remove(record);
			}
			else {
				Logger.logError("Relation with name: " + name + " is null");
			}
		}
	}
}
