/*
 * Exposes an entity's computed properties to Java callers and to JavaScript. A root VariableScope
 * binds "Self" to the given Record. Each definition gets a ComputedPropertyHolder, and subscript
 * delegates to it so results are cached and dependencies tracked. For JavaScript, a lazily built
 * map gives each definition a separate Property in a scope constructed from the shared one,
 * wrapped in a native Rhino function that returns the property's current value without registering
 * updates.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PropertyDefinition;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCasts;
import cynelia.com.occasio.javascript.FunctionJavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

public class ComputedProperties {
    private final VariableScope variableScope;
    /**
     * Filled once in the constructor with the same keys as computedPropertyDefinitions, which lets
     * subscript check the definitions map and then fetch the holder.
     */
    private final Map<String, ComputedPropertyHolder> computedPropertyHoldersJ = new HashMap<String, ComputedPropertyHolder>();
    private final Map<String, Node.Definition> computedPropertyDefinitions;
    private final LazyLoader<Map<String, JavaScriptValue>> javascriptValue= new LazyLoader<Map<String, JavaScriptValue>>() {
        @Override
        protected Map<String, JavaScriptValue> getInstanceOf() {

            // These Property objects are separate from the holders, so JavaScript reads do not
            // share the holders' cached values.
            Map<String, Property<? extends Type.Any<?>>> computedProperties = getComputedProperties(computedPropertyDefinitions, new VariableScope(variableScope));
            Map<String, JavaScriptValue> result = new HashMap<>();

            for (Map.Entry<String, Property<? extends Type.Any<?>>> entry : computedProperties.entrySet()) {
                result.put(entry.getKey(), new FunctionJavaScriptValue(new JavaScriptFunction(new ComputedPropertyFunction(entry.getValue()))));
            }

            return result;
        }
    };

    /**
     * Rhino function taking no parameters; it ignores its arguments and this and returns the
     * wrapped property's value converted to a JavaScript value.
     */
    private static class ComputedPropertyFunction extends NativeFunction {
         private final Property<? extends Type.Any<?>> property;

        private ComputedPropertyFunction(Property<? extends Type.Any<?>> property) {
            this.property = property;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {

            // Read without an IUpdatables, so calls from script never subscribe to the property's
            // dependencies.
            Type.Any<?> value = property.getOptionalValueIgnoringUpdates();

            if (value != null) {
                JavaScriptValue value2 = value.createJavaScriptValue();

                if (value2 != null) {
                    return value2.asJavaScriptValue();
                } else {
                    // Both a null value and a value with no JavaScript form fall back to the value
                    // built by JavaScriptValueFactory.create() with no arguments.
                    return JavaScriptValueFactory.create().asJavaScriptValue();
                }
            } else {
                return JavaScriptValueFactory.create().asJavaScriptValue();
            }
        }

        @Override
        protected String getParamOrVarName(int index) {
            return null;
        }

        @Override
        protected int getParamCount() {
            // Reports zero parameters and zero variables to Rhino, matching getParamOrVarName
            // returning null for every index.
            return 0;
        }

        @Override
        protected int getParamAndVarCount() {
            return 0;
        }

        @Override
        protected int getLanguageVersion() {
            return Context.VERSION_ES6;
        }
    }

    public ComputedProperties(Map<String, Node.Definition> computedPropertyDefinitions, Record variables) {
        Map<String, Record> variablesMap = new HashMap<String, Record>();
        // Binding the Record under "Self" lets definitions refer to the owning record by that
        // name.
        variablesMap.put("Self", variables);
        // The scope has a null parent, so "Self" is the only binding it adds.
        this.variableScope = new VariableScope(null, variablesMap);
        this.computedPropertyDefinitions = computedPropertyDefinitions;

        for (String name : computedPropertyDefinitions.keySet()) {
            computedPropertyHoldersJ.put(name, new ComputedPropertyHolder(name, computedPropertyDefinitions.get(name), this.variableScope));
        }
    }

    private static Map<String, Property<? extends Type.Any<?>>> getComputedProperties(Map<String, Node.Definition> computedPropertyDefinitions, VariableScope variableScope) {
        Map<String, Property<? extends Type.Any<?>>> computedProperties = new HashMap<String, Property<? extends Type.Any<?>>>();

        for (Map.Entry<String, Node.Definition> entry : computedPropertyDefinitions.entrySet()) {
            // Each call builds a fresh Property from construct(); its Castable delegates to
            // TypeCasts.cast using the definition's name.
            computedProperties.put(entry.getKey(), new Property(new PropertyDefinition(
                    new Creator.Castable() {
                        @Override
                        public Object cast(Type.Any self, VariableScope variableScope, IUpdatables updatables) {
                            return TypeCasts.cast(this, self, variableScope, updatables);
                        }
                    }, entry.getValue().construct(), entry.getKey()
            ), variableScope));
        }

        return computedProperties;
    }

    public Map<String, JavaScriptValue> createJavaScriptValue() {
        return javascriptValue.get();
    }

    public Type.Any<?> subscript(String prop, IUpdatables updatables) {
        // Names without a definition return null and register nothing in updatables.
        if (computedPropertyDefinitions.keySet().contains(prop)) {
            // The holder adds itself to updatables, so the caller depends on the holder and is
            // notified when the cached value is cleared.
            final Type.Any<?> result = computedPropertyHoldersJ.get(prop).getComputedProperty(updatables);
            Logger.logVerboseWithTag("Scream Function Subscript for computed property: " + prop, "Result: " + result);
            return result;
        }
        return null;
    }
}
