/*
 * Expands a template instance into real view properties. The constructor looks up the template
 * description by id in the storyboard. init registers the template's own properties against a
 * private inner scope, links the instance's connections between the caller's outer scope and that
 * inner scope, and then lets the description build and initialise the actual properties on the
 * inner scope.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.property.NamedProperty;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.ui.view_templates.ViewTemplateDescription;
import cynelia.com.occasio.ui.view_templates.TemplateConnection;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewTemplateProperties extends IOccasioCompatibleProperties {
    private final TemplateObjectDefinition templateObjectDefinition;
    private final ViewTemplateDescription templateDescription;
    /**
     * Filled by init with one entry per connection in the instance definition.
     */
    private List<TemplateConnection> viewTemplateConnectionList = new ArrayList<>();
    private final VariableScope outerVariableScope;
    /**
     * Private scope for this template instance: template properties bind here, and connections
     * bridge it to the outer scope.
     */
    private final VariableScope innerVariableScope = new VariableScope();

    public ViewTemplateProperties(TemplateObjectDefinition templateObjectDefinition, VariableScope variableScope,
                                  int templateId) {
        super(templateObjectDefinition, variableScope);
        // May be null if the storyboard has no template with this id, which init then reports by
        // returning null.
        this.templateDescription = BaseOccasioApplication.getStoryboard().getTemplate(templateId);
        this.templateObjectDefinition = templateObjectDefinition;
        this.outerVariableScope = variableScope;
        // Records the instance's definition id as its template parent id.
        setTemplateParentId(templateObjectDefinition.getId());
    }

    @Override
    public IObject init(Parent parent, IObjectProperties properties) {

        // Returns null with nothing registered if the template description or the definition is
        // missing.
        if (templateDescription == null || templateObjectDefinition == null) {
            return null;
        }

        Map<String, Node.Definition> objectActionProperties = templateDescription.getProperties();
        // Every non-null property definition in the template becomes a NamedProperty evaluated in
        // the inner scope. Null entries are skipped.
        for (String key : objectActionProperties.keySet()) {

            Node.Definition property = objectActionProperties.get(key);
            if (property != null) {
                register(new NamedProperty(key, objectActionProperties.get(key), innerVariableScope));
            }
        }

        Map<String, Node.Definition> objectActionConnections = templateObjectDefinition.getConnections();

        if (objectActionConnections.size() > 0) {
            for (String key : objectActionConnections.keySet()) {
                // Each connection name and definition is paired with both scopes, so values can
                // cross between the instance's surroundings and the template's inside.
                viewTemplateConnectionList.add(
                        new TemplateConnection(key, objectActionConnections.get(key), outerVariableScope, innerVariableScope));
            }
        }

        // The properties argument is not used. The generated properties are initialised with this
        // object instead.
        return templateDescription.createProperties(innerVariableScope).init(parent, this);
    }
}
