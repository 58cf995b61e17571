/*
 * Builds a template-based UI object from JSON. The constructor reads an integer "template" id and
 * parses each entry of the "connections" array, turning its "value" into a node definition keyed
 * by its "connection" string. init later passes the id and this definition to a
 * ViewTemplateConstructor. getConnections exposes the parsed map.
 */
package cynelia.com.occasio.ui.presentation.object_definitions;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.templates.ViewTemplateConstructor;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateObjectDefinition extends ObjectDefinition
{
    private int templateId;
    /**
     * Uses HashMap.put, so a repeated connection name keeps only the last parsed entry.
     */
    private Map<String, Node.Definition> connections = new HashMap<>();

    public TemplateObjectDefinition(@NonNull JSONObject json) throws PresentationError.InvalidJSON, JSONException
    {
        super(json);

        templateId = json.getInt("template");

        // getInt and getJSONArray throw JSONException when a key is absent, so both "template" and
        // "connections" are required.
        JSONArray connections = json.getJSONArray("connections");
        for (int i = 0; i < connections.length(); i++)
        {
            JSONObject connection = connections.getJSONObject(i);
            try
            {
                // Only node-parsing failures are caught and logged, and that connection is
                // skipped, so the map can hold fewer entries than the array. A missing
                // "connection" or "value" key still throws JSONException out of the constructor.
                this.connections.put(connection.getString("connection"), NodeDefinitionParser.parse(connection.getJSONObject("value")));
            }
            catch (UnknownNodeType | IncorrectPrimitiveType | CorruptPrimitive exception)
            {
                Logger.logException(exception);
            }
        }
    }

    @NonNull
    public Map<String, Node.Definition> getConnections()
    {
        return connections;
    }

    @Override
    public IObjectProperties init(VariableScope variableScope)
    {
        try
        {
            return new ViewTemplateConstructor(templateId).init(this, variableScope);
        }
        catch (PresentationError.InvalidJSON InvalidJSON)
        {
            InvalidJSON.printStackTrace();
            Logger.logException(InvalidJSON);
        }

        // Reached only when template construction throws InvalidJSON, so callers of init must
        // handle null.
        return null;
    }
}
