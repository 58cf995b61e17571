/*
 * Holds a template id, checked at construction, and turns template definitions into
 * ViewTemplateProperties carrying that id.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ViewTemplateConstructor {

    public static final String TAG = "view_template_constructor";
    /**
     * Never -1 once construction succeeds, because the constructor throws in that case.
     */
    private int templateId;

    public ViewTemplateConstructor(int templateId) throws PresentationError.InvalidJSON {

        // -1 is treated as a missing or corrupt id and rejected as invalid JSON, so no instance
        // ever holds it.
        if (templateId == -1) {
            throw new PresentationError.InvalidJSON("Template ID missing or corrupt");
        }

        this.templateId = templateId;

    }

    /**
     * Each call builds a fresh properties object. The stored id is only used later, to look up the
     * template description.
     */
    public ViewTemplateProperties init(TemplateObjectDefinition templateObjectDefinition, VariableScope variableScope) {
        return new ViewTemplateProperties(templateObjectDefinition, variableScope, templateId);
    }

}
