/*
 * Represents a callable value made of captured named values, parameter names and a body node.
 * execute copies the captured map, binds each parameter name to the argument at the same index,
 * and evaluates the body in a new VariableScope built from the caller's scope and those bindings.
 * writeToParcel and CREATOR carry the three parts through a Parcel, with the map carried as a
 * Bundle. Two closures never compare equal.
 */
package cynelia.com.occasio.io.types.any;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeDefaults;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.Callable;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import cynelia.com.occasio.utils.ParcelUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Closure implements Type.Any<Closure>, Callable {

    public static final Parcelable.Creator<Closure> CREATOR = new cynelia.com.occasio.io.types.Creator<Closure>() {
        @Override
        public Closure createFromParcel(Parcel in) {
            // A null Bundle comes back as an empty map rather than null, so execute can always
            // copy it.
            Map<String, Type.Any<?>> funcs = readParcelMap(in);
            // A null array written by writeStringArray comes back as null, which execute treats as
            // zero parameters.
            String[] params = in.createStringArray();
            Node body = ParcelUtils.readParcelable(in, Node.class);
            return new Closure(funcs, params, body);
        }

        @Override
        public Closure[] newArray(int size) {
            return new Closure[size];
        }
    };

    /**
     * Named values visible to the body; execute copies this map rather than changing it.
     */
    private final Map<String, Type.Any<?>> functions;
    private final String[] paramNames;
    private final Node body;

    public Closure(final Map<String, Type.Any<?>> functions,
                   final String[] paramNames,
                   final Node body) {
        super();
        this.functions = functions;
        this.paramNames = paramNames;
        this.body = body;
    }

    private static Map<String, Type.Any<?>> readParcelMap(final Parcel parcel) {
        final Bundle bundle =
                parcel.readBundle(Type.Any.class.getClassLoader());
        final Map<String, Type.Any<?>> functions = new HashMap<String, Type.Any<?>>();
        if (bundle != null) {
            final Set<String> keys = bundle.keySet();
            for (final String key : keys) {
                final Type.Any<?> _function = bundle.getParcelable(key);
                functions.put(key, _function);
            }
        }
        return functions;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Type.Any<?> execute(final IFunctionArguments args,
                                     final VariableScope scope,
                                     final IUpdatables updatables) throws UnexpectedArgumentIndex {
        // Parameters are put after the captured values, so a parameter with the same name as a
        // captured entry hides it. For example, captured {f} and parameters {a, b} give {f, a:
        // argument 0, b: argument 1}.
        Map<String, Type.Any<?>> vars = new HashMap<>(functions);
        final int numParams = paramNames == null ? 0 : paramNames.length;
        for (int argIndex = 0; argIndex < numParams; ++argIndex) {
            vars.put(paramNames[argIndex], args.getOptional(argIndex));
        }
        // The body runs in a fresh VariableScope built from the caller's scope and vars, and its
        // value is the call's result.
        return body.value(new VariableScope(scope, vars), updatables);
    }

    @Override
    public int describeContents() {
        return TypeDefaults.typeHash(this);
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        return null;
    }

    /**
     * Activation and deactivation have no effect on a closure.
     */
    @Override
    public void activateFunction() {

    }

    @Override
    public void deactivateFunction() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order that CREATOR reads it back
        final Bundle bundle = new Bundle();
        // A null map writes an empty Bundle, so it reads back as an empty map.
        if (functions != null) {
            for (final Map.Entry<String, Type.Any<?>> entry : functions.entrySet()) {
                bundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);
        // writeStringArray accepts null, which pairs with the null handling in execute.
        dest.writeStringArray(paramNames);
        ParcelUtils.writeParcelable(dest, flags, body);
    }

    @Override
    public boolean isEqualTo(final Closure value) {
        // functions can't be equal to each other obviously
        return false;
    }
}
