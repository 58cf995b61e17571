/*
 * Checks the schema the test app loads at start: collections and member paths are evaluated as
 * expressions, and records come from BaseOccasioApplication.getSchema(). The second test creates a
 * user record, saves it and waits for the save file. It then builds a fresh Schema from the same
 * Occasio.json and loads the user data, reading the record back as the next start would.
 */
package cynelia.com.occasio.scream;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.data_management.DataRepository;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.UpdatablesSet;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.scream.ScreamFunctionsTest.plain;
import static cynelia.com.occasio.scream.ScreamFunctionsTest.values;
import static cynelia.com.occasio.scream.ScreamTestApp.eval;
import static cynelia.com.occasio.scream.ScreamTestApp.variable;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schema and database loaded at start from Occasio.json and the data bundle, and the user's
 * records kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreamTestApp.class)
public class SchemaTest {

    /**
     * Each member name is applied to the previous result in turn, so ride, area, name reads the
     * name of the ride's area.
     */
    private static String member(String object, String... members) {
        return "{\"node\":\"member\",\"object\":" + object + ",\"members\":[\"" + String.join("\",\"", members) + "\"]}";
    }

    private static String collection(String name) {
        return "{\"node\":\"collection\",\"name\":\"" + name + "\"}";
    }

    @Test
    public void collectionsRelationsAndComputedPropertiesFromTheSchema() throws Exception {
        // OpenRides keeps the open rides, highest first; Featured holds the bundle's members.
        assertEquals(asList("Coaster", "Big Wheel"), values(eval(member(collection("OpenRides"), "name"))));
        assertEquals(asList("Coaster", "Big Wheel"), values(eval(member(collection("Featured"), "name"))));

        VariableScope scope = new VariableScope();
        // Ride 1 from the global source is bound to the variable "ride" so member paths can start
        // from it.
        scope.setVariableValueForName("ride", BaseOccasioApplication.getSchema().getRecord("Ride", new RecordIdentifier(1, RecordIdentifier.Source.Global)));
        // The area's name is localised in records.json; the app's locale picks it.
        assertEquals("North", plain(eval(scope, member(variable("ride"), "area", "name"))));
        // Going to the area and back through its rides lists that area's rides, the starting ride
        // included.
        assertEquals(asList("Big Wheel", "Log Flume"), values(eval(scope, member(variable("ride"), "area", "rides", "name"))));
        // label is a computed property; the expected text combines the ride's name with its area's
        // localised name.
        assertEquals("Big Wheel in North", plain(eval(scope, member(variable("ride"), "label"))));
    }

    @Test
    public void userRecordsAreSavedAndReadBackOnTheNextStart() throws Exception {
        Schema schema = BaseOccasioApplication.getSchema();
        Entity favourite = schema.getEntity("Favourite");
        // The save file is deleted first, so the polling loop below can only be satisfied by this
        // test's own save.
        File saved = new File(DataRepository.getUserDirectory().getDirectory(), "collections.json");
        saved.delete();

        HashMap<String, Type.Data> attributes = new HashMap<>();
        attributes.put("note", new Text("go early"));
        // The read-back below looks the record up as user id 1, so it expects newUserIdentifier to
        // hand out that id here.
        Record record = new Record(favourite, schema.newUserIdentifier(favourite), attributes);
        // The record is stored, related to the ride and added to MyFavourites, all before
        // saveUserData, so the save covers all three.
        schema.setRecord("Favourite", record);
        record.setRelation("ride", Collections.singletonList(schema.getRecord("Ride", new RecordIdentifier(1, RecordIdentifier.Source.Global))), true);
        ((UserRecordCollection) schema.getCollection("MyFavourites")).addAll(Collections.singletonList(record));
        schema.saveUserData();

        // The loop idles the main looper and polls for the file every 50 ms for up to ten seconds;
        // if the file never appears, the lookups below fail.
        long end = System.currentTimeMillis() + 10000;
        while (!saved.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        JSONObject occasio = new JSONObject(((BaseOccasioApplication) RuntimeEnvironment.getApplication()).getOccasioJson());
        // A new Schema built from the same entities and collections acts as the next start; the
        // favourite can only reach it through loadUserData.
        Schema next = new Schema(occasio.getJSONObject("entities"), occasio.getJSONArray("collections"));
        next.loadUserData();

        Record again = next.getRecord("Favourite", new RecordIdentifier(1, RecordIdentifier.Source.User));
        assertEquals("go early", plain(again.getAttribute("note", new UpdatablesSet())));
        // The saved relation leads back to the global ride, whose name comes from the bundle's
        // record.
        assertEquals("Big Wheel", plain(again.getRelationSingle("ride", new UpdatablesSet()).getAttribute("name", new UpdatablesSet())));
        // MyFavourites must hold exactly the restored record and nothing else.
        assertEquals(Collections.singletonList(again), ((UserRecordCollection) next.getCollection("MyFavourites")).getValues());
    }
}
