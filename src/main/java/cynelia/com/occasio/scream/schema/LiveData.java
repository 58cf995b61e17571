/*
 * Parses a live-data JSON payload into per-entity patches and later applies them to a Database.
 * The constructor reads "entities", looks each name up in the application schema, skips unknown
 * ones, and converts every record's values into typed data through each Attribute's data type.
 * merge then either overwrites attributes of records already in the database ("attributes") or
 * hands the entity a whole new record set and notifies its observers ("replace"). The raw JSON is
 * kept only so toString can return it.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveData {

    /**
     * Wall-clock milliseconds taken after parsing succeeds, not a time read from the payload.
     */
    private final long date;
    private final JSONObject jsonObject;
    /**
     * Keyed by entity name; only entities the schema knows ever get an entry.
     */
    private final Map<String, EntityPatch> entityPatches = new HashMap<>();

    private enum MergeType {
        Replace("replace"),
        Attributes("attributes");

        private final String jsonKey;

        MergeType(String jsonKey) {
            this.jsonKey = jsonKey;
        }

        /**
         * Matches the JSON "type" string exactly and case-sensitively, so "replace" gives Replace;
         * any other string throws the unchecked EnumConstantNotPresentException, which the
         * constructor does not turn into JSONException.
         */
        public static MergeType jsonKeyValueOf(String jsonKey) {
            for (MergeType mergeType : MergeType.values()) {
                if (mergeType.jsonKey.equals(jsonKey))
                {
                    return mergeType;
                }
            }

            throw new EnumConstantNotPresentException(MergeType.class, jsonKey);
        }
    }

    private static class EntityPatch {
        private final MergeType mergeType;
        private final Collection<RecordPatch> recordPatches;

        private EntityPatch(MergeType mergeType, Collection<RecordPatch> recordPatches) {
            this.mergeType = mergeType;
            this.recordPatches = recordPatches;
        }
    }

    private static class RecordPatch {
        private final RecordIdentifier recordIdentifier;
        /**
         * A key mapped to null means the payload sent JSON null for that attribute, while an
         * absent key means the attribute was not sent, so an Attributes merge leaves it untouched.
         */
        private final HashMap<String,Type.Data> attributes;

        private RecordPatch(JSONObject jsonObject, Entity entity) throws JSONException {
            // "_id" is required; every patched record is identified as coming from the Global
            // source.
            final int recordId = jsonObject.getInt("_id");
            this.recordIdentifier = new RecordIdentifier(recordId, RecordIdentifier.Source.Global);

            attributes = new HashMap<>();
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                Attribute<?> attribute = entity.getAttribute(key);

                // Keys the entity does not declare as attributes are dropped, "_id" included
                // unless the entity has an attribute of that name.
                if (attribute == null) {
                    continue;
                }

                // For JSON null, value stays null and is still stored below, so a merge clears
                // that attribute.
                final boolean isNull = jsonObject.isNull(key);
                Type.Data value = null;
                if (!isNull) {
                    Object object = jsonObject.get(key);
                    if (object != null) {
                        try {
                            //noinspection unchecked
                            Attribute<Type.Data> dataAttribute = (Attribute<Type.Data>) attribute;
                            PrimitiveWrapper primitive = PrimitiveWrapper.fromObject(object);
                            // The raw JSON value is wrapped and handed to the attribute's declared
                            // data type; a mismatch becomes a JSONException naming the attribute,
                            // entity, record id, error and raw value, and it aborts the whole
                            // LiveData construction.
                            value = dataAttribute.getDataType().withPrimitive(primitive);
                        } catch (CorruptPrimitive | IncorrectPrimitiveType | InvalidPrimitive corruptPrimitive) {
                            corruptPrimitive.printStackTrace();
                            throw new JSONException(String.format("WARNING (Error: %4$s) withPrimitive: Attribute %1$s could not be loaded for %2$s %3$d %5$s", key, entity.getName(), recordId, corruptPrimitive, object));
                        }
                    }
                }
                attributes.put(key, value);
            }
        }
    }

    public LiveData(JSONObject jsonObject) throws JSONException {
        this.jsonObject = jsonObject;

        JSONObject allEntitiesPatches = jsonObject.getJSONObject("entities");
        if (allEntitiesPatches != null) {
            Iterator<String> entityPatchIterator = allEntitiesPatches.keys();
            while (entityPatchIterator.hasNext()) {
                String entityName = entityPatchIterator.next();
                Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
                // Entities unknown to the schema are skipped without error, so their records never
                // reach merge.
                if (entity != null) {
                    Collection<RecordPatch> recordPatches = new ArrayList<>();
                    JSONObject entityPatchJsonObject = allEntitiesPatches.getJSONObject(entityName);
                    MergeType mergeType = MergeType.jsonKeyValueOf(entityPatchJsonObject.getString("type"));
                    JSONArray recordPatchesJsonObject = entityPatchJsonObject.getJSONArray("records");

                    for (int k = 0; k < recordPatchesJsonObject.length(); k++) {
                        JSONObject recordPatchJsonObject = recordPatchesJsonObject.getJSONObject(k);

                        recordPatches.add(new RecordPatch(recordPatchJsonObject, entity));
                    }

                    entityPatches.put(entityName, new EntityPatch(mergeType, recordPatches));
                }
            }
        }
        // Assigned only after every patch has parsed; any failure throws before this point.
        date = System.currentTimeMillis();
    }

    public long getDate() {
        return date;
    }

    public void merge(Database database) {
        Iterator<Map.Entry<String, EntityPatch>> iterator = entityPatches.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, EntityPatch> patchMapEntry = iterator.next();
            String entityName = patchMapEntry.getKey();
            EntityPatch entityPatch = patchMapEntry.getValue();
            switch (entityPatch.mergeType) {
                case Attributes:
                    for (RecordPatch r : entityPatch.recordPatches) {
                        // Attributes merge touches only records already in the database; a patch
                        // for a missing record is ignored rather than inserted, and every sent
                        // key, null included, is written. No entity-level notifyUpdate is issued
                        // on this branch.
                        Record record = database.getRecord(entityName, r.recordIdentifier);
                        if (record != null) {
                            for (Map.Entry<String, Type.Data> attribute:r.attributes.entrySet()) {
                                record.setAttribute(attribute.getKey(), attribute.getValue());
                            }
                        }
                    }
                    break;
                case Replace:
                    Entity entity = BaseOccasioApplication.getSchema().getEntity(entityName);
                    // LinkedHashMap keeps payload order; a repeated _id keeps its first position
                    // but takes the later record's attributes.
                    LinkedHashMap<RecordIdentifier, Record> records = new LinkedHashMap<>();
                    for (RecordPatch r : entityPatch.recordPatches) {
                        records.put(r.recordIdentifier, new Record(entity, r.recordIdentifier, r.attributes));
                    }
                    // The full set of new Records built from the patch goes to setRecords, so an
                    // empty "records" array hands over an empty map; the entity's observers are
                    // then notified once.
                    database.setRecords(entityName, records);
                    entity.getUpdateManager().notifyUpdate();
                    break;
            }
        }
    }

    @Override
    public String toString() {
        // Returns the raw payload, which is what the update log prints.
        return jsonObject.toString();
    }
}
