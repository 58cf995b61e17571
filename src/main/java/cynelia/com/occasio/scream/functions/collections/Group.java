/*
 * Splits a collection into groups by a key that a closure computes, and returns one struct per
 * distinct key. Each element of the collection from argument 0 is passed to the closure from
 * argument 1, and elements are gathered into lists keyed by the result in a HashMap. Each map
 * entry then becomes a Struct whose "Group" field holds the key and whose "Members" field holds
 * the grouped elements as a static collection. The structs are returned together as a static
 * collection.
 */
package cynelia.com.occasio.scream.functions.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Closure;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentNull;
import cynelia.com.occasio.scream.functions.DefinedFunctionArguments;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticCollection;
import cynelia.com.occasio.scream.schema.collections.StaticGenericCollection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Group implements Function {
    public static final String TYPE = "group";
    //creates a struct in the key of grouping and value of each item of grouped values

    @Override
    public Type.Any<?> execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) throws UnexpectedArgumentIndex, UnexpectedArgumentNull {

        Collection collection = (Collection) args.get(0);
        Closure keyFunction = (Closure) args.get(1);
        // HashMap groups keys by equals and hashCode, not isEqualTo, and its iteration order is
        // unspecified, so the output groups need not follow input order; within a group, elements
        // keep input order because each list is appended in scan order.
        Map<Type.Any, List<Type.Any>> map = new HashMap<>();
        StaticCollection staticValues = collection.staticValues(updatables);
        for (Object object : staticValues.getValues()) {
            Type.Any item = (Type.Any) object;
            //get the key for this item through the keyFunction being executed
            Type.Any key = (Type.Any) keyFunction.execute(new DefinedFunctionArguments(item), scope, updatables);

            // For items a, b, c with keys x, y, x, the map ends as x -> [a, c] and y -> [b].
            if (map.containsKey(key)) {
                List<Type.Any> values = map.get(key);
                values.add(item);
            } else {
                List<Type.Any> newValues = new ArrayList<>();
                newValues.add(item);
                map.put(key, newValues);
            }
        }

        //convert to output of list of structs
        List outerList = new ArrayList<>();

        Set<Type.Any> typeKeys = map.keySet();
        for (Type.Any typeKey : typeKeys) {
            HashMap<String, Type.Any> structValues = new HashMap<>();
            // "Group" and "Members" are the field names that callers read from each struct.
            structValues.put("Group", typeKey);
            //get children which are grouped with this type
            StaticGenericCollection childrenValues = new StaticGenericCollection<>((java.util.Collection) map.get(typeKey));
            structValues.put("Members", childrenValues);
            //add this struct to index in list
            outerList.add(new Struct(structValues));
        }
        //return all structs
        return new StaticGenericCollection<>(outerList);
    }

    @Override
    public void activateFunction() {
        FunctionRegistry.register(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionRegistry.unregister(this);
    }
}
