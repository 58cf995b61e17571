/*
 * A Record is one row of a schema entity. It holds attribute values, relations to other records
 * and optional computed properties, all keyed by a RecordIdentifier. The JSON constructor loads
 * only the attributes; loadRelationsFirstPass must run afterwards, once the database can resolve
 * related records, and it then drops the raw JSON. Public setters go through Attributes and
 * Relations and notify the JavaScript environment only when those report a change. Relation
 * setters can also write the inverse side on each related record. Script code reads values through
 * subscript, and parcels carry only the entity name and identifier.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.localization.Localisation;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Record implements Type.Member<Record>, Type.Data<Record, PrimitiveWrapper.String>, Comparable<Record> {

    private static final String TAG = "Record";

    public static final String TYPE = "Record";
    /**
     * The entity whose attribute, relation and computed-property definitions this record follows;
     * it is also part of equality and hashing.
     */
    private final Entity mEntity;
    private final RecordIdentifier mRecordIdentifier;
    private final Attributes mAttributes;
    private final Relations mRelations;
    private final ComputedProperties computedProperties;
    /**
     * Raw source JSON, kept only so loadRelationsFirstPass can read relation ids; it is null for
     * records built from an attribute map and after that pass has run.
     */
    private JSONObject mJson;


    /**
     * Builds a record from stored JSON, whose "_id" must be an int (getInt throws JSONException
     * otherwise); such records always get the Global source.
     */
    public Record(Entity entity, JSONObject json) throws cynelia.com.occasio.io.types.InvalidPrimitive, JSONException {
        mJson = json;
        mEntity = entity;
        mAttributes = new Attributes(mEntity);
        mRelations = new Relations(entity.getRelations());
        // Computed properties receive this record before construction ends, so they must not read
        // attributes while being built.
        computedProperties = getComputedProperties(this, entity.getComputedPropertyDefinitions());
        mRecordIdentifier = new RecordIdentifier(json.getInt("_id"), RecordIdentifier.Source.Global);

        // go through the entity's attributes, load any primitives from json available
        for(Map.Entry<String, Attribute> entry : entity.getAttributes().entrySet()) {
            String key = entry.getKey();
            Attribute attribute = entry.getValue();

            Type.Data primitiveWrapper = null;
            PrimitiveWrapper dataWrapper = null;
            // A missing key and an explicit JSON null both leave the attribute value null.
            if(json.has(key) && !json.isNull(key)) {
                Object value = json.get(key);
                // Object values are treated as localised primitives; scalars are wrapped directly.
                if(value instanceof JSONObject) {
                    dataWrapper = Localisation.getLocalisedPrimitive((JSONObject)value);
                } else {
                    dataWrapper = PrimitiveWrapper.fromObject(value);
                }
            }

            if(dataWrapper != null) {
                // The attribute's declared data type converts the raw wrapper into a typed value.
                primitiveWrapper = (Type.Data) attribute.getDataType().withPrimitive(dataWrapper);
                mAttributes.setAttribute(key, primitiveWrapper);
            }
            mAttributes.setAttribute(key, primitiveWrapper);
        }
    }

    /**
     * Builds a record from values that already exist; mJson stays null, so loadRelationsFirstPass
     * must not be called on such a record.
     */
    public Record(Entity entity, RecordIdentifier recordIdentifier, HashMap<String, Type.Data> attributes) {
        mEntity = entity;

        mAttributes = new Attributes(mEntity, attributes);
        mRelations = new Relations(entity.getRelations());
        computedProperties = getComputedProperties(this,entity.getComputedPropertyDefinitions());

        mRecordIdentifier = recordIdentifier;
    }

    /**
     * Writes the identifier's "source" and "id" and then "_id", so Global id 7 gives
     * {"source":"global","id":7,"_id":7}.
     */
    private JSONObject convertToJSONBase() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        mRecordIdentifier.addToJson(jsonObject);
        jsonObject.put("_id", mRecordIdentifier.getId());
        return jsonObject;
    }

    // True when the given records (e.g. the inverse side of a relation) contain this record
    private boolean inversionMatches(Collection<Record> records) {
        return records != null && records.contains(this);
    }

    private void removeRelation(String entityName, Record record) {
        mRelations.remove(entityName, record);
    }

    /**
     * Replaces one relation and returns whether the stored data changed. When the relation already
     * holds the same records, nothing is written, the inverse side is left alone and false is
     * returned.
     */
    private boolean setRelationInternal(String entityName, Collection<Record> records, boolean setReverse) {

        Relation relation = getEntity().getRelations().get(entityName);
        boolean dataChanged = false;

        if(!mRelations.hasRelations(entityName, records)) {

            if(relation.isMany()) {
                // A null collection is stored as an empty set, which clears a to-many relation.
                dataChanged = records != null ? mRelations.setMany(entityName, new LinkedHashSet<>(records), relation.getInvertedRelationName(), this) : mRelations.setMany(entityName, new LinkedHashSet<>(), relation.getInvertedRelationName(), this);
            } else {
                Record theRecord = null;
                if(records != null && records.size() > 0) {
                    if(records.size() > 1) {
                        Log.w(TAG, "Dropping relations due to single cardinality with multiple Records");
                    }
                    // For a single relation only the first record in iteration order is kept; null
                    // or empty input clears it.
                    theRecord = records.iterator().next();
                }
                dataChanged = mRelations.setSingle(entityName, theRecord, relation.getInvertedRelationName(), this);
            }

            // Inverse updates call setRelation with setReverse false, so they do not recurse back
            // into this record; each related record that changes sends its own change
            // notification.
            if(setReverse) {
                String invertedRelationName = relation.getInvertedRelationName();

                if(invertedRelationName != null && records != null) {
                    for(Record record : records) {
                        if(record != null) {
                            Relation invertedRelation = record.getEntity().getRelations().get(invertedRelationName);
                            if(invertedRelation != null) {
                                if(invertedRelation.isMany()) {

                                    LinkedHashSet<Record> invertedRecords = record.mRelations.getMany(invertedRelationName, new UpdatablesSet());
                                    if(invertedRecords == null) {
                                        invertedRecords = new LinkedHashSet<>();
                                    } else {
                                        // Works on a copy of the returned set, so the change
                                        // reaches the related record only through setRelation.
                                        invertedRecords = new LinkedHashSet<>(invertedRecords);
                                    }

                                    invertedRecords.add(this);
                                    record.setRelation(invertedRelationName, invertedRecords, false);
                                } else {
                                    // A single inverse relation is overwritten to point at this
                                    // record, replacing whatever it referred to before.
                                    record.setRelation(invertedRelationName, Collections.singletonList(this), false);
                                }
                            }
                        }
                    }
                }
            }
        }
        return dataChanged;
    }

    /**
     * Returns null when the key is not a relation, letting subscript fall through to computed
     * properties.
     */
    private Type.Any subscriptRelation(String key, IUpdatables updatables) {

        Relation relation = getEntity().getRelations().get(key);

        if(relation == null) {
            return null;
        }

        if(relation.isMany()) {
            LinkedHashSet<Record> records = mRelations.getMany(key, updatables);
            if(records != null) {
                // To-many relations always yield a collection, which is empty when nothing is
                // stored.
                return new StaticRecordCollection(relation.getEntity(), records);
            } else {
                return new StaticRecordCollection(relation.getEntity());
            }
        } else {
            // A single relation with no record returns null, so subscript then also tries computed
            // properties for the same key.
            Record record = getRelationSingle(key, updatables);
            return record;
        }
    }

    // Identifier only
    public JSONObject convertToJSONCollectionItem() throws JSONException {
        return convertToJSONBase();
    }

    // Identifier plus attributes and relations
    public JSONObject convertToJSONRecord() throws JSONException {
        JSONObject jsonObject = convertToJSONBase();
        mAttributes.addToJson(jsonObject);
        mRelations.addToJson(jsonObject, mEntity.getRelations());
        return jsonObject;
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        // Scripts see a handle built from entity name and identifier, not a copy of the attribute
        // values.
        return JavaScriptEnvironment.getInstance().createJavaScriptForRecord(mEntity.getName(), mRecordIdentifier);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Record) {
            Record record = (Record)o;
            return this.isEqualTo(record);
        }
        return false;
    }

    public Type.Data getAttribute(String attributeName, IUpdatables updatables) {
        return mAttributes.getAttribute(attributeName, updatables);
    }

    public HashMap<String, Type.Data> getAttributes(IUpdatables updatables) {
        return mAttributes.getAttributes(updatables);
    }

    public ComputedProperties getComputedProperties() {
        return computedProperties;
    }

    public Entity getEntity() {
        return mEntity;
    }

    public RecordIdentifier getIdentifier() {
        return mRecordIdentifier;
    }

    public RecordIdentifier getRelationIdentifier(String entityName, IUpdatables updatables) {
        Record inverseRecord = mRelations.getSingle(entityName, updatables);
        if(inverseRecord != null) {
            return inverseRecord.getIdentifier();
        }
        return null;
    }
    /**
     * Always returns a list, which is empty when the relation is unset or holds no records.
     */
    public Collection<RecordIdentifier> getRelationIdentifiers(String entityName, IUpdatables updatables) {

        List<RecordIdentifier> recordIdentifiers = new ArrayList<>();

        Collection<Record> records = mRelations.get(entityName, updatables);
        if(records == null || records.isEmpty()) {
            return recordIdentifiers;
        }

        for(Record record : records) {
            recordIdentifiers.add(record.getIdentifier());
        }

        return recordIdentifiers;
    }

    public Record getRelationSingle(String entityName, IUpdatables updatables) {
        return mRelations.getSingle(entityName, updatables);
    }

    public Collection<Record> getRelations(String key, IUpdatables updatables) {
        return mRelations.get(key, updatables);
    }

    @Override
    public int hashCode() {
        // Uses the same two values as isEqualTo, keeping hashing consistent with equals.
        return Objects.hash(mRecordIdentifier, mEntity);
    }


    /**
     * Resolves relation ids held in mJson into Record objects from the database. It needs every
     * target record already loaded, and it runs at most once per JSON-built record, because mJson
     * is cleared at the end. It sends no notifications.
     */
    public void loadRelationsFirstPass(Database database) {
        for(String relationName : mEntity.getRelations().keySet()) {
            Entity relationEntity = mEntity.getRelations().get(relationName).getEntity();
            // Relations whose target entity did not resolve are skipped.
            if(relationEntity == null) {
                continue;
            }

            // One relation record (non array)
            int identifier = mJson.optInt(relationName, -1);

            if(identifier != -1) {
                // Ids that the database cannot find are silently skipped, leaving the relation
                // unset.
                Record relationRecord = database.getRecord(relationEntity.getName(), identifier);
                if(relationRecord != null) {
                    LinkedHashSet<Record> records = new LinkedHashSet<>(Collections.singletonList(relationRecord));
                    // setReverse true also links this record into each target's inverse relation.
                    setRelationWithoutNotifications(relationName, records, true);
                }
            }

            // Relation array
            JSONArray relationIdentifiers = mJson.optJSONArray(relationName);
            if(relationIdentifiers != null) {
                LinkedHashSet<Record> records = new LinkedHashSet<>();

                for (int i = 0; i < relationIdentifiers.length(); i++) {
                    int recordId = relationIdentifiers.optInt(i, -1);

                    // -1 marks an entry that is not a valid id
                    if (recordId != -1) {
                        Record foundRecord = database.getRecord(relationEntity.getName(), recordId);
                        if (foundRecord != null) {
                            records.add(foundRecord);
                        }
                    }
                }
                // An empty JSON array still writes an empty relation.
                setRelationWithoutNotifications(relationName, records, true);
            }
        }

        // Releases the JSON; a second call would throw NullPointerException on mJson.
        mJson = null;

    }

    /**
     * Applies each relation in the given set, including inverse sides, and sends at most one
     * change notification for this record however many relations changed.
     */
    public void modifyRelations(Relations relations) {
        boolean dataChanged = false;

        for(String relationName : relations.keySet()) {
            Collection<Record> records = relations.get(relationName, new UpdatablesSet());
            if(!mRelations.hasRelations(relationName, records)) {
                boolean relationChanged = setRelationInternal(relationName, records, true);
                if(relationChanged) {
                    dataChanged = true;
                }
            }
        }

        if(dataChanged) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    // removes all relations and any inverse relations
    public void removeAllRelations() {
        // Inverse links are removed from the related records first, because the last step below
        // clears this record's own relation data.
        for(String relationName : mRelations.keySet()) {
            Relation relation = mEntity.getRelations().get(relationName);
            String inverseRelationName = relation.getInvertedRelationName();
            Collection<Record> records;

            // If there are no inverse relations
            if(inverseRelationName == null) {
                continue;
            }
            // Calls that take updatables here and elsewhere in this class pass a fresh
            // UpdatablesSet, which keeps the read from being tied to an existing listener set.
            records = mRelations.get(relationName, new UpdatablesSet());

            // If there are inverse relations
            if(records != null) {
                // remove all inverse relation related to this record
                removeInverseRelations(inverseRelationName, records);
            }
        }

        // Sends no change notification, unlike the other public mutators.
        mRelations.removeAllRelations();
    }

    // removes an inverse relation
    public void removeInverseRelations(String entityName, Collection<Record> records) {
        for(Record record : records) {
            if(record != null) {
                // Goes through the private removeRelation on the other record, so no notification
                // is sent for it.
                record.removeRelation(entityName, this);
            }
        }
    }

    /**
     * Notifies the script environment only when Attributes reports that the value actually
     * changed.
     */
    public void setAttribute(String attributeName, Type.Data primitive) {
        boolean dataChanged = mAttributes.setAttribute(attributeName, primitive);
        if(dataChanged) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    public void setAttributes(HashMap<String, Type.Data> attributes) {
        boolean dataChanged = mAttributes.setAttributes(attributes);
        if(dataChanged) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    public void setRelation(String entityName,
                            Collection<Record> records,
                            boolean setReverse) {
        boolean dataChanged = setRelationInternal(entityName, records, setReverse);
        if(dataChanged) {
            JavaScriptEnvironment.getInstance().notifyRecordChange(mEntity.getName(), getIdentifier());
        }
    }

    /**
     * Bulk-loading variant: it writes through the optimised setters without comparing against
     * current data and sends no notifications. With setReverse true it adds this record to each
     * related record's inverse relation using the same method.
     */
    public void setRelationWithoutNotifications(String entityName,
                                                LinkedHashSet<Record> records,
                                                boolean setReverse) {

        Relation relation = getEntity().getRelations().get(entityName);

        // A null collection becomes an empty set for a to-many relation, or a null record for a
        // single one.
        if(relation.isMany()) {

            if(records != null) {
                mRelations.setManyOptimised(entityName, records);
            } else {
                mRelations.setManyOptimised(entityName, new LinkedHashSet<>());
            }
        } else {

            Record theRecord = null;

            if(records != null && records.size() > 0) {
                if(records.size() > 1) {
                    Log.w(TAG, "Dropping relations due to single cardinality with multiple Records");
                }
                theRecord = records.iterator().next();
            }

            // We're using optimised: we're not populating the inverse side data.
            mRelations.setSingleOptimised(entityName, theRecord);
        }

        if(setReverse) {
            String invertedRelationName = relation.getInvertedRelationName();

            if (invertedRelationName != null && records != null) {
                for (Record record : records) {
                    if (record != null) {
                        Relation invertedRelation = record.getEntity().getRelations().get(invertedRelationName);
                        if (invertedRelation != null) {
                            if (invertedRelation.isMany()) {

                                // Here the set returned for the inverse relation is extended and
                                // written back, with no copy made first.
                                LinkedHashSet<Record> invertedRecords = record.mRelations.getMany(invertedRelationName, new UpdatablesSet());
                                if (invertedRecords == null) {
                                    invertedRecords = new LinkedHashSet<>();
                                }

                                invertedRecords.add(this);
                                record.setRelationWithoutNotifications(invertedRelationName, invertedRecords, false);
                            } else {
                                // A single inverse relation is replaced by this record alone.
                                record.setRelationWithoutNotifications(invertedRelationName, new LinkedHashSet<>(Collections.singletonList(this)), false);
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public Type.Any subscript(String key, IUpdatables updatables) {
        if(key.equals("id")) return new cynelia.com.occasio.io.types.data.individual.Number(mRecordIdentifier.getId());

        Type.Data primitive = getAttribute(key, updatables);
        // Null attributes fall through, so a key whose attribute is unset can still match a
        // relation or computed property.
        if(primitive != null) {
            return primitive;
        }

        Type.Any any = subscriptRelation(key, updatables);
        if(any != null) {
            return any;
        }

        if(computedProperties != null) {
            return computedProperties.subscript(key, updatables);
        }

        return null;
    }

    @Override
    public String toString() {
        return "RECORD - Entity: " + mEntity.getName() + " Identifier: " + mRecordIdentifier.getId();
    }


    /**
     * Rebuilds records from parcels, script values or string primitives. Each path looks the
     * record up in the global schema rather than reconstructing its data.
     */
    public static cynelia.com.occasio.io.types.Creator.Data<Record> CREATOR = new cynelia.com.occasio.io.types.Creator.Data<Record>() {

        @Override
        public Record createFromParcel(Parcel in) {
            // Reads in the same order writeToParcel writes: entity name, then identifier.
            String entityName = in.readString();
            RecordIdentifier recordIdentifier = ParcelUtils.readParcelable(in, RecordIdentifier.class);
            return BaseOccasioApplication.getSchema().getRecord(entityName, recordIdentifier);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }

        @Override
        public Record with(JavaScriptValue value) {
            Map<String, JavaScriptValue> map = value.asMap();

            String entityName;
            RecordIdentifier.Source source;
            int recordId;

            // TypeScript objects nest the data as {entity:{entityName}, identifier:{id, source}};
            // otherwise it is flat, as {id, source, entity}.
            if(JavaScriptEnvironment.getInstance().isTypeScript()) {
                Map<String, JavaScriptValue> entityMap = JavaScriptUtil.getMap(map, "entity");
                entityName = JavaScriptUtil.getString(entityMap, "entityName");

                Map<String, JavaScriptValue> identifierMap = JavaScriptUtil.getMap(map, "identifier");
                recordId = JavaScriptUtil.getNumber(identifierMap, "id").intValue();
                // Source strings are parsed by RecordIdentifier.fromString, which accepts
                // lowercase or capitalised names.
                source = RecordIdentifier.fromString(JavaScriptUtil.getString(identifierMap, "source"));
                return BaseOccasioApplication.getSchema().getRecord(entityName, new RecordIdentifier(recordId, source));

            } else {
                recordId = JavaScriptUtil.getNumber(map, "id").intValue();
                source = RecordIdentifier.fromString(JavaScriptUtil.getString(map, "source"));
                entityName = JavaScriptUtil.getString(map, "entity");
                return BaseOccasioApplication.getSchema().getRecord(entityName, new RecordIdentifier(recordId, source));
            }

        }

        @Override
        @SneakyThrows
        public Record withPrimitive(PrimitiveWrapper primitiveWrapper) {
            String value = ((PrimitiveWrapper.String)primitiveWrapper).getValue();
            // A null string value is reported as IncorrectPrimitiveType instead of corrupt data.
            if(value == null) throw new IncorrectPrimitiveType();

            String[] split = value.split(":");
            int recordId;
            String entityId;

            // A missing colon (split[1] out of range) or a non-numeric id both end up as
            // CorruptPrimitive.
            try {
                entityId = split[0];
                recordId = Integer.parseInt(split[1]);
            } catch(Exception e) {
                e.printStackTrace();
                throw new CorruptPrimitive();
            }

            Schema schema = BaseOccasioApplication.getSchema();
            Record record = schema.getRecord(entityId, recordId);
            // A well-formed reference to a record the schema does not hold is also treated as
            // corrupt.
            if(record == null) {
                throw new CorruptPrimitive();
            }

            return record;
        }

        @Override
        public Record cast(Type.Any any, VariableScope scope, IUpdatables updatables) {
            return TypeCasts.cast(this, any, scope, updatables);
        }
    };

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only entity name and identifier are written; createFromParcel must read them in this
        // order.
        out.writeString(getEntity().getName());
        ParcelUtils.writeParcelable(out, flags, getIdentifier());
    }

    /**
     * Returns null when the entity defines no computed properties; subscript checks for null
     * before using the result.
     */
    private static ComputedProperties getComputedProperties(Record record, Map<String, Node.Definition> definitions) {
        if(definitions != null) {
            return new ComputedProperties(definitions, record);
        } else {
            return null;
        }
    }

    // Orders by the hash codes of the identifiers
    @Override
    public int compareTo(Record record) {
        // Because hash codes are compared, the order does not follow numeric id values.
        return Integer.compare(this.getIdentifier().hashCode(), record.getIdentifier().hashCode());
    }

    @Override
    public PrimitiveWrapper.String getPrimitiveWrapper() {
        // Uses the identifier's letter-plus-id form, such as "g12".
        return new PrimitiveWrapper.String(getIdentifier().getDescription());
    }

    public Relations getRelations() {
        return mRelations;
    }

    @Override
    public boolean isEqualTo(Record record) {
        // Two records are equal when their ids, sources and entities all match, whatever their
        // attribute or relation contents.
        return record != null && record.getIdentifier().equals(this.getIdentifier())
                && Objects.equals(record.getEntity(), this.getEntity());
    }

}
