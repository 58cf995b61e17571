/*
 * Gives every parsed action an optional "enabled" condition read from the action's JSON. isEnabled
 * evaluates the condition once against the given scope. createPerformer binds it to the scope as a
 * Property and passes it to the subclass's createActionPerformer.
 */
package cynelia.com.occasio.actions;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.update_notifications.DefaultUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

/**
 * Base class for all Actions that can be conditionally enabled by {@code enabledDefinition}.
 */
public abstract class ConditionalAction extends Action2
{
    public ConditionalAction(final JSONObject actionDefinition)
    {
        // optJSONObject returns null when "enabled" is absent, so the key is optional.
        enabledDefinition = new PropertyDefinition<>(Bool.CREATOR, "enabled", actionDefinition.optJSONObject("enabled"));
    }

    @Override
    public final boolean isEnabled(final VariableScope variableScope) {
        final Bool enabled = enabledDefinition.evaluate(new VariableScope(variableScope), DefaultUpdatables.INSTANCE);

        // A null evaluation result counts as enabled, so only a Bool holding false disables the
        // action.
        return enabled == null || enabled.getValue();
    }

    @Override
    public final ActionPerformer createPerformer(final VariableScope variableScope) {
        return createActionPerformer(new Property<>(enabledDefinition, variableScope), variableScope);
    }

    public abstract ActionPerformer createActionPerformer(final Property<Bool> enabledProperty, final VariableScope variableScope);


    private final PropertyDefinition<Bool> enabledDefinition;
}
