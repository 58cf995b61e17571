/*
 * Couples a property definition with the variable scope it is evaluated in. Every read evaluates
 * the definition again and records the updatables it depends on, so no value is cached here. The
 * static helpers treat a missing property or a null value as a match, so isTrue and isFalse both
 * return true in that case.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class Property<T> implements AnyProperty<T> {

    private final PropertyDefinition<T> definition;
    private final VariableScope scope;

    public Property(PropertyDefinition<T> definition, VariableScope scope) {
        this.definition = definition;
        this.scope = scope;
    }

    public Property(Creator.Castable<T> creator, JSONObject map, String scope, VariableScope variableScope) {
        this(new PropertyDefinition<>(creator, map, scope), variableScope);
    }

    public Property(Creator.Castable<T> creator, JSONObject map, String scope, VariableScope variableScope, boolean evalDefault) {
        this(new PropertyDefinition<>(creator, map, scope, evalDefault), variableScope);
    }

    public Property(Creator.Castable<T> creator, String key, JSONObject map, VariableScope variableScope) {
        this(new PropertyDefinition<>(creator, key, map), variableScope);
    }

    public interface ValueTest<T> {
        boolean test(T value);
    }

    /**
     * Returns the test result only when the property exists and evaluates to non-null, otherwise
     * true. Example: isTrue on a property evaluating to false returns false, while on a null
     * property it returns true.
     */
    public static <T> boolean matchesValue(Property<T> property, ValueTest<T> equals, IUpdatables observer) {
        if (property != null) {
            final T mbValue = property.getOptionalValue(observer);
            if (mbValue != null) {
                return equals.test(mbValue);
            }
        }
        return true;
    }

    public static boolean isFalse(Property<Bool> property, IUpdatables observer) {
        return matchesValue(property, value -> !value.getValue(), observer);
    }

    public static boolean isTrue(Property<Bool> property, IUpdatables observer) {
        return matchesValue(property, Bool::getValue, observer);

    }

    public boolean isOptional() {
        return definition.isEmpty();
    }

    @Override
    public String getName() {
        return definition.getName();
    }

    @Override
    public T getOptionalValue(IUpdatables updatables) {
        // Passes updatables down so the definition can record what the result depends on.
        return definition.evaluate(scope, updatables);
    }

    @Override
    public T getOptionalValueIgnoringUpdates() {
        return PropertyValues.getValueIgnoringUpdates(this);
    }
}
