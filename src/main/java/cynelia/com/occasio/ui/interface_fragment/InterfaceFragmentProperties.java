/*
 * Holds the display settings of one interface, each read from its own key of a single JSON object
 * as a Property bound to a variable scope. Values are read optionally through an IUpdatables, and
 * absent values fall back to null or false. Only the title is registered with the base registry.
 * Instances come from a factory that keeps the JSON and builds a fresh set for each variable
 * scope.
 */
package cynelia.com.occasio.ui.interface_fragment;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertyRegistry;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.StatusBarStyle;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class InterfaceFragmentProperties extends PropertyRegistry {
    private final Property<ImageDataType> imageTitle;
    private final Property<Text> title;
    private final Property<StatusBarStyle> statusBarStyle;
    private final Property<Bool> statusBarFader;
    private final Property<Bool> navigationBarVisible;
    /**
     * Package-private so InterfaceFragment can read it directly when computing isReady.
     */
    final Property<Bool> forbidBackNavigation;

    public Property<ImageDataType> getImageTitle() {
        return imageTitle;
    }

    /**
     * Package-private, so code outside the package creates instances through
     * JsonPropertiesFactory; each property reads its own key, e.g. "forbid_back_navigation".
     */
    InterfaceFragmentProperties(JSONObject json, VariableScope variableScope) {
        statusBarStyle =    new Property<>(StatusBarStyle.CREATOR	, json, "status_bar_style"    , variableScope);
        statusBarFader =    new Property<>(Bool.CREATOR             , json, "status_bar_fader"    , variableScope);
        title =             new Property<>(Text.CREATOR             , json, "title"               , variableScope);
        imageTitle =        new Property<>(ImageDataType.CREATOR 	, json, "image_title"         , variableScope);
        navigationBarVisible = new Property<>(Bool.CREATOR          , json, "navigation_bar_visible"         , variableScope);
        forbidBackNavigation = new Property<>(Bool.CREATOR,json,"forbid_back_navigation",variableScope);
        register(title);
    }

    /**
     * Returns the text when the title has a value, otherwise null; the value is looked up twice
     * with the same updatables.
     */
    public String getTitle(IUpdatables updatables) {
        if(title.getOptionalValue(updatables) != null)
            return title.getOptionalValue(updatables).getText();
        return null;
    }

    /**
     * Any non-null image_title value counts, whatever image it holds.
     */
    public boolean hasImageTitle(IUpdatables updatables) {
        return imageTitle.getOptionalValue(updatables) != null;
    }

    /**
     * A missing navigation_bar_visible value counts as hidden.
     */
    public boolean isNavigationBarVisible(IUpdatables updatables) {
        if(navigationBarVisible.getOptionalValue(updatables) != null)
            return navigationBarVisible.getOptionalValue(updatables).getValue();
        return false;
    }

    public interface PropertiesFactory {
        InterfaceFragmentProperties create(VariableScope variableScope);
        /**
         * Keeps one JSON object and builds a new properties instance for each scope passed to
         * create.
         */
        class JsonPropertiesFactory implements PropertiesFactory {
            @Override
            public InterfaceFragmentProperties create(VariableScope variableScope) {
                return new InterfaceFragmentProperties(json, variableScope);
            }

            private final JSONObject json;
            public JsonPropertiesFactory(JSONObject json) {
                this.json = json;
            }
        }
    }
}
