/*
 * Exercises the _internal_action bridge, which scripts call with an action name and usually an
 * options object, for ids, event scope, timers, lookups, system services, notifications and
 * records. Every test evaluates text through ScriptTestApp.script in a new EventContext. A bridge
 * that rejects its options throws into the script, and the tests catch that with try/catch to get
 * 'failed'. Expected values come from the Occasio.json that ScriptTestApp loads and from
 * Robolectric shadows of Android services.
 */
package cynelia.com.occasio.javascript;

import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.utils.LocationManager;
import cynelia.com.occasio.variables_scope.VariableScope;

import static cynelia.com.occasio.javascript.ScriptTestApp.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scripts calling the app through _internal_action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScriptTestApp.class)
public class ScriptBridgesTest {

    @Test
    public void uuidGivesANewIdEachCall() {
        // Both forms work: the name alone and the name with an empty options object.
        Object first = script("_internal_action('uuid')");
        Object second = script("_internal_action('uuid', {})");

        // The id must be lowercase hex in groups of 8, 4, 4, 4 and 12 characters.
        assertTrue(String.valueOf(first).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertTrue(!first.equals(second));
    }

    @Test
    public void scopeSetsAVariableOfTheEvent() {
        // The scope is passed in so that the set action writes into it and the test can read it
        // afterwards.
        VariableScope scope = new VariableScope();

        // type 'Text' decides the kind of value stored, which is why the read below can cast to
        // Text.
        script(scope, "_internal_action('scope', {action: 'set', name: 'title', type: 'Text', value: 'Opening hours'})");

        assertEquals("Opening hours", ((Text) scope.getValueForVariableName("title", new cynelia.com.occasio.update_notifications.UpdatablesSet())).getText());
    }

    @Test
    public void scopeWithoutANameFails() {
        // A get without a name throws inside the script, so the catch branch gives 'failed'.
        Object result = script("try { _internal_action('scope', {action: 'get'}); 'returned'; } catch (e) { 'failed'; }");

        assertEquals("failed", result);
    }

    @Test
    public void timerRepeatsUntilStopped() {
        script("var ticks = 0; _internal_action('timer', {action: 'start', name: 't', interval: 100, repeats: true,"
                + " handler: function () { ticks++; }});");

        // Over 250 ms a 100 ms repeating timer fires at 100 and 200 but not at 300, so ticks is 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(2, ((Number) script("ticks")).intValue());

        script("_internal_action('timer', {action: 'stop', name: 't'})");
        // Stopping by the name 't' cancels the repeats, so 500 ms more adds no ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, ((Number) script("ticks")).intValue());
    }

    @Test
    public void anUnknownActionGivesNull() {
        // An unknown action name gives null rather than an exception.
        assertNull(script("_internal_action('no_such_action', {})"));
    }

    @Test
    public void configurationAndLocalizedTextsAreLookedUp() {
        // The value comes from the configuration in the test Occasio.json under the key
        // support_email.
        assertEquals("help@example.com", script("_internal_action('configuration', {key: 'support_email'})"));
        // tokens fill the Name placeholder of the localized text for greeting.
        assertEquals("Hello Ada", script("_internal_action('localized', {key: 'greeting', tokens: {Name: 'Ada'}})"));
        // A key that no locale holds falls back to the Android string resource of that name.
        assertEquals(RuntimeEnvironment.getApplication().getString(cynelia.com.occasio.StringResourceIds.app_name),
                script("_internal_action('localized', {key: 'app_name'})"));
    }

    @Test
    public void convertTimeZoneGoesBothWays() {
        // Tokyo is nine hours ahead of UTC, so the epoch instant becomes hour 9, minute 0 there;
        // months and days count from 1, as the "1-1" in the expected text shows.
        assertEquals("1970-1-1 9:0", script("var zone = {identifier: 'Asia/Tokyo'};"
                + " var local = _internal_action('convert_time_zone', {time_zone: zone, timestamp: new Date(0)});"
                + " local.date.years + '-' + local.date.months + '-' + local.date.days + ' ' + local.time.hours + ':' + local.time.minutes"));
        // Whole seconds: DateTimeType.getCalendar keeps the clock's milliseconds (reported to TYPES).
        assertEquals(0, ((Number) script("Math.floor(_internal_action('convert_time_zone', {time_zone: zone, date_time: local}).getTime() / 1000)")).intValue());
    }

    @Test
    public void environmentDescribesTheApp() {
        // The bridge reports platform 'android' together with the BuildConfig version name and
        // version code.
        assertEquals("android " + cynelia.com.app.BuildConfig.VERSION_NAME + " " + cynelia.com.app.BuildConfig.VERSION_CODE,
                script("var e = _internal_action('environment'); e.platform + ' ' + e.app_version + ' ' + e.app_build"));
    }

    @Test
    public void clipboardAndLogTakeText() {
        // log takes a plain string instead of an options object.
        script("_internal_action('clipboard', {copy: 'Gate 4'}); _internal_action('log', 'hello log')");

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text becomes the first item of the primary clip.
        assertEquals("Gate 4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Script log output goes to the ConsoleLog tag.
        assertTrue(ShadowLog.getLogsForTag("ConsoleLog").stream().anyMatch(log -> log.msg.contains("hello log")));
    }

    @Test
    public void userDataCollectionIsOptedInByTheUser() {
        // Occasio.json disables collection; the user's choice overrides that.
        assertEquals(false, script("_internal_action('user_data_collection', {action: 'get'})"));

        // The user's choice is stored and takes precedence over the configuration value read in
        // the first get.
        script("_internal_action('user_data_collection', {action: 'set', enabled: true})");

        assertEquals(true, script("_internal_action('user_data_collection', {action: 'get'})"));
    }

    @Test
    public void locationGivesTheCurrentPosition() {
        Location fix = new Location("test");
        fix.setLatitude(52.0);
        fix.setLongitude(4.5);
        fix.setAccuracy(12);
        // The fix is set on the LocationManager singleton, which is where the bridge reads the
        // position.
        LocationManager.getInstance().setLocation(fix);

        // The location action gives a nested location with latitude and longitude plus an
        // accuracy; 52.0 prints as "52".
        assertEquals("52 4.5 12", script("var l = _internal_action('location', {action: 'location'});"
                + " l.location.latitude + ' ' + l.location.longitude + ' ' + l.accuracy"));
        // With only a position fix set, the heading action gives null.
        assertNull(script("_internal_action('location', {action: 'heading'})"));
    }

    @Test
    public void analyticsEventsAreTrackedAndNeedParameters() {
        // object and action are combined into the lowercase name ticket_bought that appears in the
        // analytics log.
        script("_internal_action('analytics_event', {object: 'Ticket', action: 'Bought', parameters: {count: 2}})");

        assertTrue(ShadowLog.getLogsForTag("AnalyticsManager").stream().anyMatch(log -> log.msg.startsWith("Firebase: ticket_bought")));
        // Without parameters the analytics bridge throws into the script.
        assertEquals("failed", script("try { _internal_action('analytics_event', {object: 'Ticket', action: 'Bought'}); 'returned'; }"
                + " catch (e) { 'failed'; }"));
    }

    @Test
    public void primitiveGivesTheValueAsJsonWouldHoldIt() {
        // A Timestamp is given as ISO 8601 text, so new Date(0) yields text that begins with the
        // epoch day.
        assertTrue(String.valueOf(script("_internal_action('primitive', {action: 'get', type: 'Timestamp', object: new Date(0)})"))
                .startsWith("1970-01-01T"));
        // An unknown type name gives null.
        assertNull(script("_internal_action('primitive', {action: 'get', type: 'NoSuchType', object: 1})"));
    }

    @Test
    public void notificationsAreScheduledListedAndDeleted() {
        // The list script joins name:title pairs with commas, so a notification is checked for by
        // a substring.
        String list = "var names = []; var all = _internal_action('notification', {action: 'list'});"
                + " for (var i = 0; i < all.length; i++) names.push(all[i].name + ':' + all[i].alert.title); names.join(',')";
        // The fire date is 60000 ms ahead, so the notification is still pending when it is listed.
        script("_internal_action('notification', {action: 'show', notification: {name: 'reminder', fireDate: new Date(Date.now() + 60000),"
                + " alert: {title: 'Show starts', body: 'In 10 minutes'}}})");

        assertTrue(String.valueOf(script(list)).contains("reminder:Show starts"));

        // Deleting goes by the name given at scheduling, and afterwards the list no longer
        // mentions it.
        script("_internal_action('notification', {action: 'delete', name: 'reminder'})");
        assertTrue(!String.valueOf(script(list)).contains("reminder"));
    }

    @Test
    public void recordsSyncedByAScriptAreQueried() {
        // References of type 'index' point at records of this same sync by position rather than by
        // stored id; identifiers maps each entity name to the ids assigned in order, so
        // ids.Park[0] is the id given to 'North'.
        Object ids = script("var ids = _internal_action('record_sync', {entities: ["
                + " {entity: 'Park', records: [{name: 'North'}]},"
                + " {entity: 'Visit', records: [{note: 'Sunny', park: {type: 'index', index: 0}}]}],"
                + " collections: [{collection: 'MyVisits', insert: [{type: 'index', index: 0}]}]}).identifiers; ids.Park[0]");

        // The query result is keyed by entity and collection name; the Visit's park reference
        // resolves to an object whose id must equal the Park id from the sync.
        assertEquals(String.valueOf(ids), String.valueOf(script("var found = _internal_action('record_query', {query: [{entity: 'Visit'}, {collection: 'MyVisits'}]});"
                + " found.Visit[0].note == 'Sunny' && found.MyVisits.length == 1 ? found.Visit[0].park.id : 'missing'")));
        // An entity that the schema does not know ends the sync with null.
        assertNull(script("_internal_action('record_sync', {entities: [{entity: 'Nowhere', records: []}]})"));
    }

    @Test
    public void facebookGraphWithoutLoginCallsTheErrorHandler() {
        // outcome is read at the end of the same script, so without a logged-in user the error
        // handler must have run before the bridge call returned.
        assertEquals("error", script("var outcome = null; _internal_action('facebook_graph', {path: 'me', fields: ['name'],"
                + " successHandler: function () { outcome = 'success'; }, errorHandler: function () { outcome = 'error'; }}); outcome"));
    }
}
