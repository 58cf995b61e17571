/*
 * Turns a definition's JSON into a view definition or a template definition. It fails with
 * InvalidJSON when the object is null or has neither key.
 */
package cynelia.com.occasio.ui.presentation;

import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the kind of definition from its JSON: a "class" gives a view definition, otherwise a
 * "template" gives a template definition.
 */
public class ObjectDefinitionFactory {

    public static <P extends IObjectProperties<?>> ObjectDefinition<P> createObjectDefinition(JSONObject json) throws PresentationError.InvalidJSON, JSONException {
        if (json == null) {
            throw new PresentationError.InvalidJSON("Object definition missing");
        }
        // The "class" key is checked first, so JSON holding both "class" and "template" becomes a
        // view definition.
        if (json.has("class")) {
            return new ViewObjectDefinition(json);
        } else if (json.has("template")) {
            return new TemplateObjectDefinition(json);
        }
        // Reached only when neither key is present, so the one message covers every such case.
        throw new PresentationError.InvalidJSON("View class missing, corrupt or view type could not be found");
    }
}
