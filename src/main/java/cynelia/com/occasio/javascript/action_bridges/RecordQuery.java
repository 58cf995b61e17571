/*
 * Answers a JavaScript query against the application schema. Each map in the "query" array names
 * either an entity (optionally with an id and source) or a collection path, and the matching
 * records come back as a list under that name in one result map. generateRecord flattens a record
 * into a map of its id and source, attributes, relations and computed properties. Relations are
 * stored as id/source references built by foreignRecord, so related records are referenced, not
 * nested.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtil;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.schema.ComputedProperties;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Relation;
import cynelia.com.occasio.update_notifications.UpdatablesSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordQuery extends JavaScriptBridge {
    public static final String TAG = "RecordQuery";

    public static final String TYPE = "record_query";

    /**
     * Builds the small {id, source} reference map for a related record. A null record gives the
     * factory's no-argument value instead of a map.
     */
    public static JavaScriptValue foreignRecord(Record record) {
        if (record != null) {
            HashMap<String, JavaScriptValue> recordMap = new HashMap<>();
            recordMap.put("id", JavaScriptValueFactory.create(record.getIdentifier().getId()));
            recordMap.put("source", JavaScriptValueFactory.create(record.getIdentifier().getSourceAsString()));
            return JavaScriptValueFactory.create(recordMap);
        } else {
            return JavaScriptValueFactory.create();
        }
    }

    private static Map<String, JavaScriptValue> generateRecord(Record record) {
        Map<String, JavaScriptValue> recordMap = new HashMap<>();

        // Identity goes under "_id" and "_source". An attribute or relation with the same name
        // would overwrite these keys, since later puts replace earlier ones.
        recordMap.put("_id", JavaScriptValueFactory.create(record.getIdentifier().getId()));
        recordMap.put("_source", JavaScriptValueFactory.create(record.getIdentifier().getSourceAsString()));

        // For every attribute
        for (String attrName : record.getEntity().getAttributes().keySet()) {
            // Put JS value of attribute in the map, using name as key
            Type.Any typed = record.getAttribute(attrName, new UpdatablesSet());
            // A missing attribute value becomes the no-argument factory value instead of being
            // left out, so every attribute name appears as a key.
            if (typed == null) {
                recordMap.put(attrName, JavaScriptValueFactory.create());
            } else {
                recordMap.put(attrName, typed.createJavaScriptValue());
            }
        }

        // For each relation
        for (Map.Entry<String, Relation> entry : record.getEntity().getRelations().entrySet()) {
            String relationName = entry.getKey();
            Relation relation = entry.getValue();

            // A to-many relation becomes an array of references, which is empty when no related
            // records exist. A to-one relation becomes one reference, or the empty value.
            if (relation.isMany()) {
                Collection<Record> foreignRecords = record.getRelations(relationName, new UpdatablesSet());

                List<JavaScriptValue> returnRecords = new ArrayList<>();

                // If we have any foreign records, for each..
                if (foreignRecords != null && foreignRecords.size() > 0) {
                    for (Record foreignRecord : foreignRecords) {
                        // add a reference to the foreign record
                        returnRecords.add(foreignRecord(foreignRecord));
                    }
                }

                recordMap.put(relationName, JavaScriptValueFactory.create(returnRecords));
            } else {
                Record foreignRecord = record.getRelationSingle(relationName, new UpdatablesSet());

                recordMap.put(relationName, foreignRecord(foreignRecord));
            }
        }

        ComputedProperties computedProperties = record.getComputedProperties();
        if (computedProperties != null) {
            // Computed properties are added last, so one that shares a name with an attribute or
            // relation replaces it in the map.
            recordMap.putAll(computedProperties.createJavaScriptValue());
        }

        return recordMap;
    }

    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        Map<String, JavaScriptValue> params = parameters.asMap();

        // Array of entities/collections to query
        JavaScriptValue[] query = JavaScriptUtil.getArray(params, "query");

        // A missing or empty query returns the no-argument value, not an empty map.
        if (query != null && query.length > 0) {
            // Map of entities/collections with all of the records under each key
            Map<String, JavaScriptValue> returnValues = new HashMap<>();

            for (JavaScriptValue row : query) {
                // Get JavaScript map from array
                if (row == null || row.isUndefined()) continue;
                Map<String, JavaScriptValue> entity = row.asMap();

                // A row may hold both "entity" and "collection"; both branches then run and both
                // lists go into the result.
                if (entity.containsKey("entity")) {
                    // Get the entity name from the map
                    String entityName = JavaScriptUtil.getString(entity, "entity");
                    if (entityName != null) {

                        List<JavaScriptValue> records = new ArrayList<>();

                        // An unknown entity name still puts an empty list under that name.
                        if (BaseOccasioApplication.getSchema().getEntity(entityName) != null) {
                            if (entity.containsKey("id")) {
                                // The default of -1 sends absent or negative ids to the branch
                                // that lists every record of the entity. For example, id -1 gives
                                // idnumber -1, which fails the > -1 test. intValue also truncates
                                // a fractional id, so 3.7 looks up record 3.
                                Number id = JavaScriptUtil.getNumber(entity, "id", -1);

                                if (id != null) {
                                    int idnumber = id.intValue();
                                    if (idnumber > -1) {
                                        RecordIdentifier.Source source = RecordIdentifier.fromString(JavaScriptUtil.getString(entity, "source"));

                                        RecordIdentifier identifier = new RecordIdentifier(idnumber, source);

                                        // Get the record
                                        Record record = BaseOccasioApplication.getSchema().getRecord(entityName, identifier);

                                        // When no record matches, the result is an empty list, not
                                        // an error.
                                        if (record != null) {
                                            records.add(JavaScriptValueFactory.create(generateRecord(record)));
                                        }
                                    } else {
                                        for (Map.Entry<RecordIdentifier, Record> pair : BaseOccasioApplication.getSchema().getRecords(entityName).entrySet()) {
                                            records.add(JavaScriptValueFactory.create(generateRecord(pair.getValue())));
                                        }
                                    }
                                }
                            } else {
                                for (Map.Entry<RecordIdentifier, Record> pair : BaseOccasioApplication.getSchema().getRecords(entityName).entrySet()) {
                                    records.add(JavaScriptValueFactory.create(generateRecord(pair.getValue())));
                                }
                            }
                        }
                        // Rows are processed in order, so if two rows name the same entity, the
                        // later list replaces the earlier one.
                        returnValues.put(entityName, JavaScriptValueFactory.create(records));
                    }
                }
                // If collection
                if (entity.containsKey("collection")) {
                    // Get the collection path
                    String collectionPath = JavaScriptUtil.getString(entity, "collection");

                    // If it's there...
                    if (collectionPath != null) {
                        List<JavaScriptValue> records = new ArrayList<>();

                        // Find the collection within the schema and go through its values
                        for (Type.Any obj : (List<Type.Any>) BaseOccasioApplication.getSchema().getCollection(collectionPath).staticValues(new UpdatablesSet()).getValues() ) {

                            // Only Record values are emitted; other values in the collection are
                            // left out.
                            if (obj instanceof Record) {
                                records.add(JavaScriptValueFactory.create(generateRecord((Record)obj)));
                            }

                        }

                        // Results are keyed by the path string itself, so an entity and a
                        // collection with the same name in one query overwrite each other.
                        returnValues.put(collectionPath, JavaScriptValueFactory.create(records));
                    }
                }
            }

            // Return map containing all the records
            return JavaScriptValueFactory.create(returnValues);
        }

        return JavaScriptValueFactory.create();
    }
}
