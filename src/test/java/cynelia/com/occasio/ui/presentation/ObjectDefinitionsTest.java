/*
 * Tests how ObjectDefinitionFactory turns JSON into object definitions. A label with a tag, one
 * action list and a forwarded event is parsed, then init publishes it under its name in a
 * VariableScope, where its text property can be read back. JSON with an unrecognised or absent
 * class, or a label without an id, raises PresentationError.InvalidJSON.
 */
package cynelia.com.occasio.ui.presentation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.region.beacon.manager.BeaconManager;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ViewsTestApp.class)
public class ObjectDefinitionsTest {

    @Test
    public void namedObjectIsPublishedToItsScope() throws Exception {
        // The select event holds one modal_pop action, and forward_events maps select to id 2; the
        // assertions below read both back.
        ObjectDefinition<?> definition = ObjectDefinitionFactory.createObjectDefinition(new JSONObject(
                "{\"class\":\"label\",\"id\":7,\"name\":\"title\",\"tag\":\"header\","
                        + "\"actions\":[{\"event\":\"select\",\"actions\":[{\"action\":\"modal_pop\",\"properties\":{}}]}],"
                        + "\"forward_events\":[{\"event\":\"select\",\"id\":2}],"
                        + "\"properties\":{\"text\":\"Hi\"}}"));
        assertEquals("header", definition.getTag());
        assertEquals(1, definition.actions().get("select").size());
        assertEquals(2, definition.getForwardEvents().get("select").getIndex());

        VariableScope scope = new VariableScope();
        // The name "title" is looked up only after init, which the test relies on to bind it in
        // this scope.
        definition.init(scope);
        // The bound value is an ObjectReference; subscripting "text" gives the Text built from
        // properties.text, so "Hi" comes back.
        ObjectReference reference = (ObjectReference) scope.getValueForVariableName("title", DefaultUpdatables.INSTANCE);
        assertEquals("Hi", ((Text) reference.subscript("text", DefaultUpdatables.INSTANCE)).getText());
    }

    @Test
    public void unknownClassIsRefused() {
        // Both inputs carry an id and properties, so the unrecognised class and then the absent
        // class key are each the sole cause of the refusal.
        assertThrows(PresentationError.InvalidJSON.class, () -> ObjectDefinitionFactory.createObjectDefinition(
                new JSONObject("{\"class\":\"teleporter\",\"id\":1,\"properties\":{}}")));
        assertThrows(PresentationError.InvalidJSON.class, () -> ObjectDefinitionFactory.createObjectDefinition(
                new JSONObject("{\"id\":1,\"properties\":{}}")));
    }

    @Test
    public void viewWithoutIdIsRefused() {
        // The class is valid here, so the absent id alone must cause the refusal.
        assertThrows(PresentationError.InvalidJSON.class, () -> ObjectDefinitionFactory.createObjectDefinition(
                new JSONObject("{\"class\":\"label\",\"properties\":{}}")));
    }

    @Test
    public void topLevelObjectsAreBuiltAtStart() {
        // The "objects" of views/Occasio.json hold a beacon_listener: built at start, it registers its beacon set.
        UUID uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        // The test builds nothing itself, so the filter must already have been registered while
        // Robolectric started ViewsTestApp.
        assertTrue(BeaconManager.getInstance().collectBeaconFilters(DefaultUpdatables.INSTANCE).stream()
                .anyMatch(filter -> uuid.equals(filter.getUuid())));
    }
}
