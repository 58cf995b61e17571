/*
 * Keeps an in-memory store of Records for every Entity of a Schema, plus named Collections built
 * over those Records. The constructor loads Records from JSON in two passes: it first creates
 * every Record, then lets each one resolve its Relations against this Database. loadUserData later
 * adds user-created Records and fills user Collections in the same create-then-link order.
 * mergeDatabases folds a second Database of the same Schema into this one: it reconciles Global
 * Records by identifier, reorders to match the other side, rebuilds Relations and replaces static
 * Collections. executeSaveData debounces saving and hands map snapshots to SaveDataAsync, which
 * writes records.json and then collections.json.
 */
package cynelia.com.occasio.scream.schema;

import android.os.AsyncTask;
import android.util.Log;

import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.types.Disposable;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.CollectionDefinitions;
import cynelia.com.occasio.scream.schema.collections.CollectionFactory;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database
{
    /**
     * Timer of the most recently scheduled save; cancelling it stops a save that has not fired
     * yet, which is how repeated save requests collapse into one.
     */
    private Timer asyncTimer;
    private static final String TAG = "Database";

    /**
     * mergeDatabases compares this by reference, so two Databases can only merge when they share
     * the same Schema instance.
     */
    private final Schema mSchema;
    /**
     * Named Collections built by CollectionFactory in the constructor; mergeDatabases adds,
     * replaces and removes static entries here.
     */
    private final Map<String, Collection> mCollections;
    /**
     * Entity name to that Entity's Records keyed by identifier; the LinkedHashMap insertion order
     * is the Records' order, which mergeDatabases rewrites to match another Database.
     */
    private final Map<String, LinkedHashMap<RecordIdentifier, Record>> mRecords = new HashMap<>();

    /**
     * The constructor fills mRecords for every Schema entity, then links Relations, then builds
     * Collections; each later step reads what the earlier steps produced.
     */
    public Database(Schema schema, JSONObject recordsData, JSONArray collections) throws InvalidPrimitive, JSONException {
        mSchema = schema;

        // A null records dictionary fails construction outright, while a missing entry for a
        // single entity only logs a warning further down.
        if (recordsData == null) {
            String exceptionString = "Records dictionary not found";

            throw new JSONException(exceptionString);
        }

        //Populate mappings
        for (Map.Entry<String, Entity> entityEntry : schema.getEntities().entrySet()) {
            String entityName = entityEntry.getKey();
            Entity entity = entityEntry.getValue();

            // Insertion order follows the JSON array; if two entries share an identifier, the
            // later Record replaces the earlier one but keeps the first one's position.
            LinkedHashMap<RecordIdentifier, Record> results = new LinkedHashMap<RecordIdentifier, Record>();

            // optJSONArray yields null when the key is absent or its value is not an array, and
            // both cases fall into the warning branch.
            JSONArray recordsList = recordsData.optJSONArray(entityName);

            if (recordsList != null && recordsList.length() > 0)
            {
                int count = recordsList.length();

                for (int index = 0; index < count; index++)
                {
                    JSONObject recordData = recordsList.getJSONObject(index);
                    Record record = new Record(entity, recordData);

                    RecordIdentifier identifier = record.getIdentifier();
                    results.put(identifier, record);
                }
            }
            else
            {
                Log.v(TAG, "WARNING: Could not find any records for: " + entityName);
            }

            // Every Schema entity gets a map here, even an empty one, so later lookups by a Schema
            // entity name find a map rather than null.
            mRecords.put(entityName, results);
        }

        //Load relations
        //This is done separately because all things need to know all other things before they can connect
        //  together appropriately...
        for (String modelKey : schema.getEntities().keySet())
        {
            LinkedHashMap<RecordIdentifier, Record> entityRecords = mRecords.get(modelKey);
            if (entityRecords != null) {
                for (RecordIdentifier identifier : entityRecords.keySet()) {
                    Record record = entityRecords.get(identifier);
                    record.loadRelationsFirstPass(this);
                }
            }
        }

        // Collections are built only after every Record exists and has linked its Relations, and
        // they receive this Database, so they are created against fully loaded record maps.
        Map<String, JSONObject> jsonCollectionDefinitions = CollectionDefinitions.parseDefinitions(collections);
        mCollections = CollectionFactory.buildCollections(this, schema.getCollectionDefinitions(), jsonCollectionDefinitions);
        Log.v(TAG, "loadCollections done");
    }

    /**
     * Retrieve a Record in order to be assigned to some other Record
     *
     * @param entityName The name of the Entity the other Record belongs to
     * @param recordIdentifierPieces A JSONObject identifying the other Record's source and id
     * @return A Record to be assigned as a Relation on another Record
     */
    private Record getRecordForLoad(String entityName, JSONObject recordIdentifierPieces)
    {
        // The result is null in three cases: the entity name has no map, the source name does not
        // convert to a Source, or no Record has the resulting identifier. Callers drop or store
        // that null rather than fail.
        Log.v(TAG, "getRecordForLoad entityName: " + entityName + " reference: " + recordIdentifierPieces);

        //Attempt to assign the Record (a Record may be missing)
        if (mRecords.containsKey(entityName))
        {
            LinkedHashMap<RecordIdentifier, Record> collection = mRecords.get(entityName);

            // optString and optInt do not throw on missing keys, so an incomplete reference
            // reaches the null checks below instead of raising a JSONException; a missing "id"
            // reads as 0.
            String sourceName = recordIdentifierPieces.optString("source");
            RecordIdentifier.Source source = RecordIdentifier.fromString(sourceName);

            if (source != null)
            {
                int id = recordIdentifierPieces.optInt("id");
                RecordIdentifier identifier = new RecordIdentifier(id, source);

                //Is the expected Record actually there?  If not, it is ignored
                if (collection.containsKey(identifier))
                {
                    Record record = collection.get(identifier);
                    return record;
                }
            }
        }

        return null;
    }

    /**
     * Debounced save: each call cancels any pending save and schedules a new one 1000 ms out.
     * Three calls 200 ms apart therefore produce a single save, about one second after the last
     * call.
     */
    void executeSaveData(){
        // Cancelling first means only the newest snapshot is written, and it stops earlier Timers
        // from firing a save of their own.
        if (asyncTimer != null) {
            asyncTimer.cancel();
            asyncTimer = null;
        }

        // The save reads copies of the maps taken here, so changes made to them while it runs in
        // the background don't disturb it.
        final Map<String, LinkedHashMap<RecordIdentifier, Record>> records = new HashMap<>();
        // The copies are shallow: the outer map and each per-entity LinkedHashMap are new, but the
        // Record objects inside are the same instances the Database keeps using.
        for (Map.Entry<String, LinkedHashMap<RecordIdentifier, Record>> entry : mRecords.entrySet()) {
            records.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
        }
        final Map<String, Collection> collections = new HashMap<>(mCollections);

        // The new Timer runs the TimerTask on its own thread after the delay, and that task starts
        // the AsyncTask whose doInBackground performs the file writes.
        asyncTimer = new Timer();
        asyncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                (new SaveDataAsync(records, collections)).execute();
            }
        }, 1000);
    }

    /**
     * Returns null for an unknown key, and also for a static collection that a merge removed
     * because the other Database lacked it.
     */
    public Collection getCollection(String key)
    {
        return mCollections.get(key);
    }

    public Entity getEntity(String entityName)
    {
        return mSchema.getEntity(entityName);
    }

    /**
     * Scans every identifier of the entity in insertion order and returns the first whose id
     * matches, whatever its Source; a Global and a User Record with the same id resolve to
     * whichever was inserted first.
     */
    @Deprecated
    public Record getRecord(String entityName, int id)
    {
        HashMap<RecordIdentifier, Record> entityRecords = mRecords.get(entityName);
        Set<RecordIdentifier> keys = entityRecords.keySet();
        for (RecordIdentifier key : keys) {
            if (key.mId == id) {
                return entityRecords.get(key);
            }
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter this Database directly,
     * including the order that mergeDatabases relies on.
     */
    public LinkedHashMap<RecordIdentifier, Record> getRecords(String entityName)
    {
        return mRecords.get(entityName);
    }

    /**
     * The values view is also live, and iterates in the map's insertion order.
     */
    public java.util.Collection<Record> getRecordsCollection(String entityName) {
        return mRecords.get(entityName).values();
    }

    //TODO: Split this up somehow?
    public void loadUserData(JSONObject userRecords, JSONObject userCollections) {
        // Any exception in the body, checked JSONException included, is rethrown unchanged through
        // sneakyThrow. Entities processed before the failure keep the Records already placed into
        // mRecords.
        try {
            if (userRecords != null) {
                //Collect all Records so Relations can be loaded after the fact...
                List<LoadedRecord> loadedRecords = new ArrayList<>();

                // Create UserRecords, the collection to hold all records associated with the User
                for (Iterator<String> iterator = userRecords.keys(); iterator.hasNext();) {
                    String entityName = iterator.next();

                    // User data for entity names the Schema does not know is ignored.
                    Entity entity = mSchema.getEntity(entityName);
                    if (entity == null)
                    { continue; }

                    JSONArray entityUserRecordArray = userRecords.getJSONArray(entityName);
                    if (entityUserRecordArray == null || entityUserRecordArray.length() == 0)
                    { continue; }

                    int entityUserRecordArrayLength = entityUserRecordArray.length();

                    List<Record> records = new ArrayList<>(entityUserRecordArrayLength);

                    for (int i = 0; i < entityUserRecordArray.length(); i++) {
                        JSONObject recordData = entityUserRecordArray.getJSONObject(i);

                        // optInt gives 0 when "_id" is missing. Every Record built here gets
                        // Source.User, so its identifier never collides with a Global Record that
                        // has the same number.
                        int id = recordData.optInt("_id");
                        RecordIdentifier identifier = new RecordIdentifier(id, RecordIdentifier.Source.User);

                        //Persist the Identifier
                        mSchema.loadedUserIdentifier(entity, identifier);

                        //(Attributes)

                        HashMap<String, Type.Data> attributes = new HashMap<>();

                        // Each Schema attribute gets an entry in the map, null when the JSON lacks
                        // the key or its value cannot be converted, so the Record always carries
                        // the full attribute key set.
                        for (Map.Entry<String, Attribute> entryAttribute : entity.getAttributes().entrySet())
                        {
                            String key = entryAttribute.getKey();
                            Attribute value = entryAttribute.getValue();

                            Type.Data data = null;
                            Object primitive = recordData.opt(key);

                            if (primitive != null)
                            {
                                try {
                                    PrimitiveWrapper primitiveWrapper = PrimitiveWrapper.fromObject(primitive);

                                    // The attribute's declared data type builds the typed value
                                    // from the wrapped JSON primitive; the cast assumes
                                    // withPrimitive returns a Type.Data.
                                    data = (Type.Data) value.getDataType().withPrimitive(primitiveWrapper);
                                } catch (IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive e) {
                                    // A conversion failure is logged and the attribute is left
                                    // null; the Record is still created and loaded.
                                    Exception typeCreationException = new JSONException("Cannot create attribute: " + key + " with primitive value: " + primitive);
                                    Logger.logException(typeCreationException);
                                    data = null;
                                }
                            }

                            attributes.put(key, data);
                        }

                        Record record = new Record(entity, identifier, attributes);

                        records.add(record);
                        // The source JSON is kept beside the Record so the relation keys can be
                        // read in the second pass, after every entity's user Records exist.
                        loadedRecords.add(new LoadedRecord(record, recordData));
                    }

                    //Place Records into the collection...
                    if (mRecords.containsKey(entityName)) {
                        LinkedHashMap<RecordIdentifier, Record> collection =
                                mRecords.get(entityName);

                        for (Record r : records) {
                            collection.put(r.getIdentifier(), r);
                        }
                    } else {
                        LinkedHashMap<RecordIdentifier, Record> collection = new LinkedHashMap<>();

                        for (Record r : records) {
                            collection.put(r.getIdentifier(), r);
                        }

                        mRecords.put(entityName, collection);
                    }
                }

                //(Assign Relations after all Records are loaded...)

                for (LoadedRecord loadedRecord : loadedRecords)
                {
                    // This pass runs only after the loop above has placed the Records of every
                    // entity in userRecords, so a relation can point at a user Record of an entity
                    // that appears later in the JSON.
                    Relations relations = new Relations(loadedRecord.record.getEntity().getRelations());

                    for (Map.Entry<String, Relation> entityRelation : loadedRecord.record.getEntity().getRelations().entrySet()) {
                        String key = entityRelation.getKey();
                        Relation value = entityRelation.getValue();

                        Entity relationEntity = value.getEntity();

                        // For a to-many relation, each array element is an identifier object
                        // resolved through getRecordForLoad. Unresolved elements are dropped, and
                        // the LinkedHashSet drops duplicates while keeping array order.
                        if (value.isMany()) {
                            JSONArray userRecordsData = loadedRecord.recordData.optJSONArray(key);
                            if (userRecordsData != null) {
                                LinkedHashSet<Record> records = new LinkedHashSet<>();
                                for (int i = 0; i < userRecordsData.length(); i++) {
                                    Record relatedRecord = getRecordForLoad(relationEntity.getName(), userRecordsData.getJSONObject(i));
                                    if (relatedRecord != null) {
                                        records.add(relatedRecord);
                                    }
                                }
                                // Only relation keys present in the JSON are set; absent keys keep
                                // whatever the fresh Relations object starts with.
                                relations.setMany(key, records);
                            }
                        } else {
                            JSONObject userRecordData = loadedRecord.recordData.optJSONObject(key);
                            // For a to-one relation, a reference that does not resolve is stored
                            // as null rather than skipped.
                            if (userRecordData != null)
                            { relations.setSingle(key, getRecordForLoad(relationEntity.getName(), userRecordData)); }
                        }
                    }

                    // All of a Record's relation changes are applied in one call, after every key
                    // for that Record has been processed.
                    loadedRecord.record.modifyRelations(relations);
                }
            } else {
                Log.v(TAG, "loadUserData(), no user data found");
            }

            //(Collections)

            if (userCollections != null) {
                for (Iterator<String> iterator = userCollections.keys(); iterator.hasNext(); ) {
                    String collectionKey = iterator.next();
                    // The value is read as an array before the collection type is checked, so a
                    // non-array value aborts the whole load even when no matching user collection
                    // exists.
                    JSONArray collectionRecords = userCollections.getJSONArray(collectionKey);

                    Collection baseCollection = mCollections.get(collectionKey);
                    // Unknown keys give null, which fails instanceof, so only existing
                    // UserRecordCollections are filled.
                    if (!(baseCollection instanceof UserRecordCollection)) {
                        continue;
                    }

                    UserRecordCollection collection = (UserRecordCollection)baseCollection;

                    List<Record> records = new ArrayList<>();
                    // Each entry is resolved against this collection's entity; entries that do not
                    // resolve are left out instead of stored as null.
                    for (int i = 0; i < collectionRecords.length(); i++) {
                        Record referencedRecord = getRecordForLoad(
                                collection.getEntity().getName(),
                                collectionRecords.getJSONObject(i));

                        if (referencedRecord != null) {
                            records.add(referencedRecord);
                        }
                    }

                    // setAll is given the whole resolved list in one call.
                    collection.setAll(records);
                }
            } else {
                Log.v(TAG, "loadUserData(), no collections data found");
            }

            Log.v(TAG, "loadUserData complete");
        } catch (Throwable throwable) {
            // Written as a throw so the compiler treats this path as ending; sneakyThrow itself
            // always throws and never returns a value.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Merge another Database into this Database.  The merge tries to be fancy with preserving Record
     * identity and preserving the ordering of records...  The 'other' Database ends up superseding the
     * existing copies of the Records in this Database and so is considered more "the truth".
     *
     * @param other The Database to merge into this one
     */
    public void mergeDatabases(Database other)
    {
        //Since Records have Entity references, make sure we didn't get sent a Database for the wrong Schema...
        if (mSchema != other.mSchema)
        { throw new RuntimeException("Multiple Schemas!"); }

        //There are two stages, [a] handling untouchable Records, the ones directly spawned from the server;
        // and [b] User records (which have been created for later sync)
        List<Entity> entitiesChanged = new ArrayList<>();

        // Stage [a] compares only Global identifiers. User Records are never added, removed or
        // updated here; they only take part in the reordering below.
        for (Map.Entry<String, Entity> mapEntry : mSchema.getEntities().entrySet())
        {
            String entityName = mapEntry.getKey();
            Entity entity = mapEntry.getValue();

            //[a] First, compare junk...
            Set<RecordIdentifier> removalCache;
            {
                // removalCache holds this Database's Global identifiers; the name reflects its
                // role as the starting set that the removals are derived from.
                removalCache = new LinkedHashSet<>();

                HashMap<RecordIdentifier, Record> localRecords = getRecords(entityName);
                if (localRecords != null)
                {
                    for (RecordIdentifier identifier : localRecords.keySet())
                    {
                        if (identifier.getSource() == RecordIdentifier.Source.Global)
                        { removalCache.add(identifier); }
                    }
                }
            }

            Set<RecordIdentifier> insertionSet;
            {
                // insertionSet holds the other Database's Global identifiers, in the other's
                // order.
                insertionSet = new LinkedHashSet<>();
                HashMap<RecordIdentifier, Record> otherRecords = other.getRecords(entityName);

                if (otherRecords != null)
                {
                    for (RecordIdentifier identifier : otherRecords.keySet())
                    {
                        if (identifier.getSource() == RecordIdentifier.Source.Global)
                        { insertionSet.add(identifier); }
                    }
                }
            }

            //[NEW]
            List<RecordIdentifier> listAdditions = new ArrayList<>(insertionSet);
            // With local Global ids {1,2,3} and other {2,3,4}, the lists below become additions
            // [4], removals [1] and updates [2,3]. Addition order follows the other Database.
            listAdditions.removeAll(removalCache);

            //[REMOVED]
            List<RecordIdentifier> listRemovals = new ArrayList<>(removalCache);
            listRemovals.removeAll(insertionSet);

            //[UPDATED]
            List<RecordIdentifier> listUpdates = new ArrayList<>(removalCache);
            listUpdates.retainAll(insertionSet); //Intersecting junk!

            // Additions are new Record instances carrying the other's attributes, so no Record
            // object moves between Databases. They start without relations, which stage [b] fills
            // because they exist in both Databases by then.
            for (RecordIdentifier identifier : listAdditions)
            {
                Record otherRecord = other.getRecord(entityName, identifier);
                if (otherRecord == null)
                { continue; }

                //Create a copy of the Record that will be integrated into the existing Database
                Record record = new Record(entity, identifier, otherRecord.getAttributes(DefaultUpdatables.INSTANCE));
                // setRecord appends the new Record after the existing entries; the reordering step
                // below moves it into place.
                setRecord(entityName, record);
            }

            for (RecordIdentifier identifier : listRemovals)
            { removeRecord(entityName, identifier); }

            // Removals have already run through removeRecord, which also clears relations and
            // notifies the JavaScript environment. For each update, the local Record object is
            // kept and only its attributes are overwritten, so outside references to it stay
            // valid.
            for (RecordIdentifier identifier : listUpdates)
            {
                Record otherRecord = other.getRecord(entityName, identifier);
                if (otherRecord == null)
                { continue; }

                Record existingRecord = getRecord(entityName, identifier);
                if (existingRecord == null)
                { continue; }

                existingRecord.setAttributes(otherRecord.getAttributes(DefaultUpdatables.INSTANCE));
            }

            //(Records added/removed, check for reordering)

            boolean reordered = false;

            //Merge the Records by order
            LinkedHashMap<RecordIdentifier, Record> localRecords = mRecords.get(entityName);
            // The comparison covers every identifier of both sides, User ones included, so a User
            // Record that exists on one side only counts as a reorder.
            List<RecordIdentifier> localIdentifiers = new LinkedList<>(localRecords.keySet());

            LinkedHashMap<RecordIdentifier, Record> otherRecords = other.mRecords.get(entityName);
            List<RecordIdentifier> otherIdentifiers = new LinkedList<>(otherRecords.keySet());

            // The entity is added to the changed list when it was reordered, gained Records or
            // lost Records. Updates that change only attributes do not trigger a notification.
            if (!localIdentifiers.equals(otherIdentifiers)) {
                reordered = true;

                List<Object> list = new LinkedList<>(localRecords.entrySet());
                // Entries are sorted by their index in the other Database's order. An entry the
                // other lacks gets index -1 and moves to the front; because Collections.sort is
                // stable, such entries keep their relative order. For example, local [U1,G2,G4]
                // against other [G4,G2] becomes [U1,G4,G2].
                Collections.sort(list, (Object o1, Object o2) -> {
                    Map.Entry e1 = (Map.Entry<RecordIdentifier, Record>)o1;
                    int indexLeft = otherIdentifiers.indexOf(e1.getKey());

                    Map.Entry e2 = (Map.Entry<RecordIdentifier, Record>)o2;
                    int indexRight = otherIdentifiers.indexOf(e2.getKey());

                    if (indexLeft > indexRight) {
                        return 1;
                    } else if (indexLeft < indexRight) {
                        return -1;
                    }

                    return 0;
                });

                // A LinkedHashMap cannot be reordered in place, so it is cleared and refilled in
                // the sorted order. The same map object is kept, so references from getRecords
                // stay valid.
                localRecords.clear();
                for (Object o : list) {
                    Map.Entry e = (Map.Entry<RecordIdentifier, Record>)o;
                    localRecords.put((RecordIdentifier)e.getKey(), (Record)e.getValue());
                }
            }

            //Did this Entity change?
            if (reordered || listAdditions.size() > 0 || listRemovals.size() > 0)
            { entitiesChanged.add(entity); }
        }
        //[a] Done handling global changes...

        //[b] Ok, have to step back through the list of Records and update all the Relations associated
        // with global Records...  Here's a regret in the form of text...
        for (Map.Entry<String, Entity> entityEntry : mSchema.getEntities().entrySet())
        {
            // Stage [b] runs after stage [a] has finished for every entity, so Global Records
            // added for any entity can already be found when relations are resolved.
            String entityName = entityEntry.getKey();
            Entity entity = entityEntry.getValue();

            LinkedHashMap<RecordIdentifier, Record> localRecords = getRecords(entityName);
            if (localRecords == null)
            { continue; }

            for (Map.Entry<RecordIdentifier, Record> recordEntry : localRecords.entrySet())
            {
                RecordIdentifier identifier = recordEntry.getKey();
                Record record = recordEntry.getValue();

                //Only work with Global Records for this part...
                if (identifier.getSource() != RecordIdentifier.Source.Global)
                { continue; }

                // Only Global Records present in both Databases are relinked; local-only Global
                // Records were removed in stage [a].
                Record otherRecord = other.getRecord(entityName, identifier);
                if (otherRecord == null)
                { continue; }

                // A fresh Relations object is filled for every relation of the entity and then
                // replaces the Record's relations in one modifyRelations call.
                Relations newRelations = new Relations(entity.getRelations());

                for (Map.Entry<String, Relation> relationEntry : entity.getRelations().entrySet())
                {
                    String relationName = relationEntry.getKey();
                    Relation relation = relationEntry.getValue();

                    if (relation.isMany())
                    {
                        //Ok, from "other", get the relations we have saved
                        //  IMPORTANT, only track existing Relations that are User-made (joined Events that
                        //  went away for example). User relationships are treated differently than Global
                        //  relationships in terms of their makeup (only BAD SELLERS remove Global Identifiers
                        //  from an object).

                        Set<RecordIdentifier> oldRelationsSet = new LinkedHashSet<>();
                        {
                            // The Global targets come from the other Database, but only as
                            // identifiers; they are mapped to this Database's instances further
                            // down.
                            for (RecordIdentifier compareIdentifier : otherRecord.getRelationIdentifiers(relationName, new UpdatablesSet()))
                            {
                                if (compareIdentifier.getSource() == RecordIdentifier.Source.Global)
                                { oldRelationsSet.add(compareIdentifier); }
                            }
                        }

                        //And relations that are currently assigned to the local Record...
                        LinkedHashSet<Record> newMergedRelationRecords = new LinkedHashSet<>();
                        {
                            //(Retain Relations that are User records)
                            java.util.Collection<Record> relationRecords = record.getRelations(relationName, new UpdatablesSet());
                            if (relationRecords != null)
                            {
                                for (Record compareRecord : relationRecords)
                                {
                                    // Links to User Records are kept from the local side, because
                                    // the other Database's copy carries only the Global targets
                                    // that are used from it.
                                    if (compareRecord.getIdentifier().getSource() == RecordIdentifier.Source.User)
                                    { newMergedRelationRecords.add(compareRecord); }
                                }
                            }

                            //(Add Relations for any Global Records)
                            for (RecordIdentifier oldRelationIdentifier : oldRelationsSet)
                            {
                                // The merged set holds the kept User Records first, then the
                                // Global targets in the other's order. For example, local {U7,G1}
                                // and other {G2,G3} give {U7,G2,G3}.
                                Record oldRelationRecord = getRecord(relation.getEntity().getName(), oldRelationIdentifier);
                                if (oldRelationRecord != null)
                                {
                                    newMergedRelationRecords.add(oldRelationRecord);
                                } else {
                                    Log.d(TAG, "null newRelationRecord: " + relation.getEntity().getName() + ", id: " + oldRelationIdentifier);
                                }
                            }
                        }

                        newRelations.setMany(relationName, newMergedRelationRecords);
                    } else {
                        //Data just overwrites the Relation...
                        RecordIdentifier oldRelationIdentifier = otherRecord.getRelationIdentifier(relationName, new UpdatablesSet());
                        // The other's Global target takes priority. Otherwise a local User target
                        // is kept. Otherwise the relation becomes null; a local Global target is
                        // always dropped.
                        if (oldRelationIdentifier != null && oldRelationIdentifier.getSource() != RecordIdentifier.Source.Global)
                        { oldRelationIdentifier = null; }

                        Record newMergedRelationRecord = record.getRelationSingle(relationName, new UpdatablesSet());
                        // The local target is reduced to null unless it is a User Record, so it
                        // survives only as the fallback when the other side names no Global
                        // target.
                        if (newMergedRelationRecord != null && newMergedRelationRecord.getIdentifier().getSource() != RecordIdentifier.Source.User)
                        { newMergedRelationRecord = null; }

                        // If the other's Global target is missing here, the User fallback (or
                        // null) stays, and the miss is only logged.
                        if (oldRelationIdentifier != null)
                        {
                            Record oldRelationRecord = getRecord(relation.getEntity().getName(), oldRelationIdentifier);

                            if (oldRelationRecord != null)
                            {
                                newMergedRelationRecord = oldRelationRecord;
                            } else {
                                Log.d(TAG, "null newRelationRecord: " + relation.getEntity().getName() + ", id: " + oldRelationIdentifier);
                            }
                        }

                        // setSingle also runs when the result is null, so a to-one relation can be
                        // cleared by the merge.
                        newRelations.setSingle(relationName, newMergedRelationRecord);
                    }
                }

                //Write all of the Relations (this is "legal" because every Global Record is ALWAYS NEW on each
                //  sync operation, so we should never be accidentally blowing away any good copies of
                //  Relations.  Also, because relations may have changed, we DO need to take the liberty of
                //  "updating" them all...  thereby guaranteeing Global Identifiers will get applied down here.
                record.modifyRelations(newRelations);
            }
        }
        //[b] Done updating Global Relations...

        //Inform anybody that needs to know about relevant Entity changes
        for (Entity entity : entitiesChanged)
        { entity.getUpdateManager().notifyUpdate(); }

        //Static collections are replaced with content from the other collections stored
        Set<String> staticCollectionsSelf = new HashSet<>();
        // Only StaticRecordCollections take part from here on; user collections keep their
        // contents through a merge.
        for (Map.Entry<String, Collection> entry : mCollections.entrySet()) {
            if (entry.getValue() instanceof StaticRecordCollection) {
                staticCollectionsSelf.add(entry.getKey());
            }
        }

        Set<String> staticCollectionsOther = new HashSet<>();
        for (Map.Entry<String, Collection> entry : other.mCollections.entrySet()) {
            if (entry.getValue() instanceof StaticRecordCollection) {
                staticCollectionsOther.add(entry.getKey());
            }
        }

        //(Do Sets A/B/Intersect on the collections...)
        Set<String> aInverseB;
        {
            // aInverseB holds the static collection names that exist only in the other Database
            // and must be created here.
            aInverseB = new HashSet<>();
            aInverseB.addAll(staticCollectionsOther);
            aInverseB.removeAll(staticCollectionsSelf);
        }

        Set<String> bInverseA;
        {
            // bInverseA holds the static collection names that exist only here and are removed.
            bInverseA = new HashSet<>();
            bInverseA.addAll(staticCollectionsSelf);
            bInverseA.removeAll(staticCollectionsOther);
        }

        Set<String> intersectAB;
        {
            // intersectAB holds the static collection names present on both sides, whose contents
            // are replaced in place.
            intersectAB = new HashSet<>();
            intersectAB.addAll(staticCollectionsSelf);
            intersectAB.retainAll(staticCollectionsOther);

        }

        //(Process each set of collections...)

        for (String key : aInverseB) //(Yes, these Records needs to be sent into the Collection as copies... income)
        {
            //Placehold new Collections in this Database for missing Collections
            Collection collection = other.mCollections.get(key);
            // Each member of the other's collection is mapped to this Database's Record with the
            // same entity and identifier, so the new collection holds local instances. Members
            // with no local match are dropped, and duplicates are dropped in order.
            if (!(collection instanceof StaticRecordCollection)) {
                continue;
            }

            StaticRecordCollection staticCollection = (StaticRecordCollection)collection;

            Set<Record> mergeRecordsSet = new LinkedHashSet<>();
            for (Record mergingRecord : staticCollection.getValues()) {
                Record localRecord = getRecord(mergingRecord.getEntity().getName(), mergingRecord.getIdentifier());

                if (localRecord != null) {
                    mergeRecordsSet.add(localRecord);
                }
            }

            // A new StaticRecordCollection is built for the same entity and stored under the same
            // key.
            StaticRecordCollection record = new StaticRecordCollection(staticCollection.getEntity(), new ArrayList<>(mergeRecordsSet));
            mCollections.put(key, record);
        }

        for (String key : bInverseA)
        { mCollections.remove(key); } //Todo: Decide what to do with User collections that are local only

        for (String key : intersectAB)
        {
            // The existing collection object is kept and refilled, so references to it obtained
            // through getCollection stay valid.
            Collection collectionOther = other.mCollections.get(key);
            Collection collectionSelf = mCollections.get(key);
            if (!(collectionOther instanceof StaticRecordCollection && collectionSelf instanceof StaticRecordCollection)) {
                continue;
            }

            StaticRecordCollection staticCollectionOther = (StaticRecordCollection)collectionOther;
            StaticRecordCollection staticCollectionSelf = (StaticRecordCollection)collectionSelf;

            //TODO: Only worry about Records that apply to the Entity that is changing???
            Set<Record> mergeRecordsSet = new LinkedHashSet<>();
            for (Record mergingRecord : staticCollectionOther.getValues()) {
                Record localRecord = getRecord(mergingRecord.getEntity().getName(), mergingRecord.getIdentifier());

                if (localRecord != null) {
                    mergeRecordsSet.add(localRecord);
                }
            }

            // The other's order is preserved because mergeRecordsSet is a LinkedHashSet.
            staticCollectionSelf.setAll(mergeRecordsSet);
        }
    }


    /**
     * Returns false without side effects when the entity or identifier is unknown. Otherwise it
     * removes the entry, detaches the Record from its relations and notifies the JavaScript
     * environment, in that order.
     */
    public boolean removeRecord(String entityName, RecordIdentifier identifier)
    {
        if (!mRecords.containsKey(entityName))
        { return false; }

        if (mRecords.get(entityName).containsKey(identifier))
        {
            // The Record is taken out of the map before its relations are cleared.
            Record removedRecord = mRecords.get(entityName).remove(identifier);

            //Remove Record from relations
            removedRecord.removeAllRelations();

            //Ensure proper cleanup of Record (particularly, its Javascript Record instances)
            JavaScriptEnvironment.getInstance().notifyRecordDelete(entityName, identifier);

            return true;
        }

        return false;
    }

    /**
     * Does nothing when the entity has no map. Otherwise any existing Record with the same
     * identifier goes through full removal first, so a replaced Record moves to the end of the
     * order rather than keeping its place.
     */
    public void setRecord(String entityName, Record record) {
        if (mRecords.get(entityName) != null)
        {
            removeRecord(entityName, record.getIdentifier());
            mRecords.get(entityName).put(record.getIdentifier(), record);
        }
    }

    /**
     * The caller's map itself is stored, not a copy, and it fully replaces the entity's current
     * Records without the cleanup that removeRecord does.
     */
    public void setRecords(String entityName, LinkedHashMap<RecordIdentifier, Record> records) {
        mRecords.put(entityName, records);
    }

    /**
     * Returns null both for an unknown entity and for an unknown identifier.
     */
    public Record getRecord(String entityName, RecordIdentifier identifier)
    {
        HashMap<RecordIdentifier, Record> entityRecords = mRecords.get(entityName);

        if (entityRecords != null)
        { return entityRecords.get(identifier); }

        return null;
    }

    //Rethrows any Throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is unchecked and erased
        // at runtime, so the original Throwable is thrown unchanged with its checked type hidden
        // from the compiler.
        throw (T) thrown;
    }

    /**
     * Writes the snapshot handed over by executeSaveData. Records are written before collections,
     * and each file is deleted before it is rewritten.
     */
    public static class SaveDataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * This field and the next hold snapshot maps whose Record objects are shared with the live
         * Database.
         */
        private Map<String, LinkedHashMap<RecordIdentifier, Record>> records;
        private Map<String, Collection> collections;

        SaveDataAsync(Map<String, LinkedHashMap<RecordIdentifier, Record>> records,
                      Map<String, Collection> collections) {
            this.records = records;
            this.collections = collections;
        }

        /**
         * Serializes each UserRecordCollection under its key into collections.json.
         */
        void saveUserCollections() {
            //Save User collection data
            Set<Map.Entry<String, Collection>> allCollectionEntrySets = collections.entrySet();

            JSONObject collectionData = new JSONObject();
            boolean hasUserCollections = false;
            for (Map.Entry<String, Collection> collectionEntry : allCollectionEntrySets){
                String entitySpecifier = collectionEntry.getKey();
                Collection collection = collectionEntry.getValue();

                // Only UserRecordCollections are saved; static collections are skipped.
                if (collection instanceof UserRecordCollection){
                    try {
                        JSONArray collectionSaveData = new JSONArray();
                        for (Record value : ((UserRecordCollection) collection).getValues()) {
                            JSONObject collectionObject = value.convertToJSONCollectionItem();
                            collectionSaveData.put(collectionObject);
                        }

                        collectionData.put(entitySpecifier, collectionSaveData);
                        // An empty user collection still counts, so it is saved as an empty array.
                        hasUserCollections = true;
                    } catch (JSONException e) {
                        // A JSON failure skips only this collection and leaves it out of the saved
                        // file.
                        e.printStackTrace();
                    }
                }
            }

            String saveData = collectionData.toString();

            // The user directory is read when the save runs, not when it was scheduled.
            String saveFilePath = FileUtils.joinPaths(DataRepository.getUserDirectory().getDirectory(), "collections.json");
            File saveFile = new File(saveFilePath);

            //Write reusable (cleaned up) data into the user file...
            if (saveFile.exists())
            { saveFile.delete(); }

            //Dont write to the file unless atleast one user collection exists
            if (!hasUserCollections) {
                // The old file was already deleted above, so with no user collections the file
                // ends up absent instead of keeping stale data.
                Log.v(TAG, "No user collections to save, exiting");
                return;
            }

            Logger.logVerboseWithTag(TAG, "collectionData to Save == " + saveData);

            // The success flag is only logged; a failed write does not stop or retry anything.
            boolean savedSuccess = FileUtils.writeFile(saveData, saveFilePath);
            Logger.logVerboseWithTag(TAG, "collectionDataSaved == " + savedSuccess);
        }

        /**
         * Collects every Record whose own identifier reports a user creation, across all entities,
         * and writes them grouped by entity name into records.json. It then saves the collections.
         */
        void saveUserData()
        {
            JSONObject recordData = new JSONObject();

            for (Map.Entry<String, LinkedHashMap<RecordIdentifier, Record>> recordMapEntry : records.entrySet())
            {
                String entitySpecifier = recordMapEntry.getKey();

                HashMap<RecordIdentifier, Record> database = recordMapEntry.getValue();
                Set<RecordIdentifier> records = database.keySet();
                List<Record> userRecords = new ArrayList<>();

                for (RecordIdentifier rid : records) {
                    // The Record's own identifier is checked, not the map key, though the loaders
                    // key each Record by its own identifier.
                    if (database.get(rid).getIdentifier().isUserCreation()) {
                        userRecords.add(database.get(rid));
                    }
                }

                if (userRecords.size() > 0) {
                    try {
                        JSONArray userRecordData = new JSONArray();
                        for (Record record : userRecords) {
                            //Cleanup/dispose all Attributes with disposable stuff in them...
                            Map<String, Type.Data> attributes = record.getAttributes(DefaultUpdatables.INSTANCE);

                            // Every attribute that is Disposable is disposed before the Record is
                            // converted to JSON.
                            for (String attributeKey : attributes.keySet())
                            {
                                Type.Data data = record.getAttribute(attributeKey, new UpdatablesSet());
                                if (data instanceof Disposable)
                                { ((Disposable)data).dispose(); }
                            }

                            JSONObject recordObject = record.convertToJSONRecord();
                            // A Record that returns null here is left out of the file, while the
                            // rest of its entity still saves.
                            if (recordObject == null) {
                                continue;
                            }
                            userRecordData.put(recordObject);
                        }

                        // Entities with no user Records get no key at all, so an empty result
                        // saves as an empty JSON object.
                        recordData.put(entitySpecifier, userRecordData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Output the JSONObject into a file on disk...
            String saveData = recordData.toString();

            String saveFilePath = FileUtils.joinPaths(DataRepository.getUserDirectory().getDirectory(), "records.json");
            File saveFile = new File(saveFilePath);

            //Write reusable (cleaned up) data into the user file...
            if (saveFile.exists())
            { saveFile.delete(); }

            // records.json is always written, even when empty, unlike collections.json.
            boolean savedSuccess = FileUtils.writeFile(saveData, saveFilePath);
            Logger.logVerboseWithTag(TAG, "saveUserData, recordsData: " + saveData + ", userDataSaved? " + savedSuccess);

            // The collections file is written only after the records file.
            saveUserCollections();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the AsyncTask's background thread, so both file writes happen off the thread
            // that called execute.
            saveUserData();

            return null;
        }
    }

    //A freshly loaded user Record together with the JSON it was loaded from
    private class LoadedRecord {
        /**
         * Used only inside loadUserData, to defer relation linking until every user Record has
         * been created.
         */
        Record record;
        JSONObject recordData;

        private LoadedRecord(Record record, JSONObject recordData) {
            this.record = record;
            this.recordData = recordData;
        }
    }
}
