/*
 * Turns a view definition and its variable scope into ActivityIndicatorProperties through the
 * ObjectConstructor.Definition contract. Every call builds a new properties object, and nothing is
 * cached between definitions.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ActivityIndicatorConstructor
    implements ObjectConstructor.Definition<ActivityIndicatorProperties> {

    /**
     * Public identifier string for this kind of object.
     */
    public static final String TYPE = "activity_indicator";

    @Override
    public ActivityIndicatorProperties init(final ViewObjectDefinition definition,
                                            final VariableScope scope)
    {
        return new ActivityIndicatorProperties(definition, scope);
    }
}
