/*
 * A tab relation: a target id plus title, image and visibility properties read from JSON and bound
 * to a VariableScope. Its getters read current values without subscribing to updates and fall back
 * to defaults when a value is missing.
 */
package cynelia.com.occasio.storyboard.relations;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertyRegistry;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.image.description.ImageDescription;
import cynelia.com.occasio.storyboard.exceptions.StoryboardIncorrectJSON;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONException;
import org.json.JSONObject;

public class TabRelation extends Relation2<TabRelation.TabProperties> {
    private TabRelation(JSONObject json, TabProperties properties) throws StoryboardIncorrectJSON {
            super(properties);
            // 0 stands for a missing target, so 0 can never be used as a real target id.
            target = json.optInt("target", 0);
            if (0 == target) {
                throw new StoryboardIncorrectJSON("Relation target is missing or invalid");
            }
    }

    public static TabRelation create(JSONObject json, VariableScope scope) throws StoryboardIncorrectJSON, JSONException {
        // Properties are built first because the superclass constructor takes them; a missing
        // "properties" object throws JSONException here.
        TabProperties tabProperties = new TabProperties(json, scope);

        return new TabRelation(json, tabProperties);
    }

    public ImageDescription getTabImage() {
        if (!hasTabImage())
            return null;

        // hasTabImage has already confirmed that the value and its description are non-null, so
        // these calls cannot dereference null.
        return getOwner().image.getOptionalValueIgnoringUpdates().getImageDescription(DefaultUpdatables.INSTANCE);
    }

    public String getTabTitle() {
        // A missing title gives an empty string rather than null.
        if ((getOwner().title.getOptionalValueIgnoringUpdates() == null))
            return "";
        else
            return getOwner().title.getOptionalValueIgnoringUpdates().getText();
    }

    public boolean isVisible() {
        // With no visible value the tab counts as visible.
        if (getOwner().visible.getOptionalValueIgnoringUpdates() != null)
            return getOwner().visible.getOptionalValueIgnoringUpdates().getValue();

        return true;
    }

    public boolean hasTabImage() {
        return  getOwner().image != null && getOwner().image.getOptionalValueIgnoringUpdates() != null
                && getOwner().image.getOptionalValueIgnoringUpdates().getImageDescription(DefaultUpdatables.INSTANCE) != null;
    }

    public static class TabProperties extends PropertyRegistry {
        private final Property<Text> title;
        private final Property<ImageDataType> image;
        public final Property<Bool> visible;

        public TabProperties(JSONObject json, VariableScope variableScope) throws JSONException{
            JSONObject properties = json.getJSONObject("properties");
            title = new Property<>(Text.CREATOR, properties, "tab_title", variableScope);
            image = new Property<>(ImageDataType.CREATOR, properties, "tab_image", variableScope);

            // "visible" is read from the relation object itself, not from "properties"; when it is
            // absent, null is passed on to Property.
            JSONObject visibleJson = json.has("visible") ? json.getJSONObject("visible") : null;
            visible = new Property<>(Bool.CREATOR, "visible", visibleJson, variableScope);
            // Only visible is registered; title and image stay plain fields read directly by the
            // getters.
            register(visible);
        }
    }
}
